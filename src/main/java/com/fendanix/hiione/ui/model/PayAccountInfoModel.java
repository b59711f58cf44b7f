/*
 * Account payment summary that can travel both as a Parcel and through Java serialization: three
 * monetary doubles plus a list of VUserAccountPayinfo records.
 */
package com.fendanix.hiione.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PayAccountInfoModel implements Parcelable, Serializable {

    private double totalAmount;
    private double cumulativeAmount;
    private double canGetMoney;

    private List<VUserAccountPayinfo> vPayinfoList;

    /**
     * The only declared constructor; it must read the fields in the exact order writeToParcel
     * writes them: three doubles, then the typed list.
     */
    protected PayAccountInfoModel(Parcel in) {
        totalAmount = in.readDouble();
        cumulativeAmount = in.readDouble();
        canGetMoney = in.readDouble();
        // Rebuilds each element through VUserAccountPayinfo's CREATOR; a list written as null
        // comes back as null.
        vPayinfoList = in.createTypedArrayList(VUserAccountPayinfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(totalAmount);
        dest.writeDouble(cumulativeAmount);
        dest.writeDouble(canGetMoney);
        // Writing order here is the contract the Parcel constructor relies on, so add any new
        // field to both methods in the same position.
        dest.writeTypedList(vPayinfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCanGetMoney() {
        return canGetMoney;
    }

    public void setCanGetMoney(double canGetMoney) {
        this.canGetMoney = canGetMoney;
    }

    public double getCumulativeAmount() {
        return cumulativeAmount;
    }

    public void setCumulativeAmount(double cumulativeAmount) {
        this.cumulativeAmount = cumulativeAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<VUserAccountPayinfo> getvPayinfoList() {
        return vPayinfoList;
    }

    public void setvPayinfoList(List<VUserAccountPayinfo> vPayinfoList) {
        this.vPayinfoList = vPayinfoList;
    }

    public static final Creator<PayAccountInfoModel> CREATOR = new Creator<PayAccountInfoModel>() {
        @Override
        public PayAccountInfoModel createFromParcel(Parcel in) {
            return new PayAccountInfoModel(in);
        }

        @Override
        public PayAccountInfoModel[] newArray(int size) {
            return new PayAccountInfoModel[size];
        }
    };


}
