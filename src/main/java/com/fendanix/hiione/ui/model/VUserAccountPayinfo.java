/*
 * A bound pay account (name, account, phone, type) that can be sent as a Parcel or by Java
 * serialization. The parcel carries four strings in a fixed order.
 */
package com.fendanix.hiione.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A bound pay (Alipay) account. Travels as a Parcel inside PayAccountInfoModel and alone.
 */
public class VUserAccountPayinfo implements Parcelable, Serializable {

    private String payName;
    private String payAccount;
    private String phone;
    private String payType;

    /**
     * Reads payName, payAccount, phone, then payType, the order writeToParcel uses.
     */
    protected VUserAccountPayinfo(Parcel in) {
        payName = in.readString();
        payAccount = in.readString();
        phone = in.readString();
        payType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay payName, payAccount, phone, payType to match the Parcel constructor.
        // If two lines are swapped, each value is read into the wrong field with no error.
        dest.writeString(payName);
        dest.writeString(payAccount);
        dest.writeString(phone);
        dest.writeString(payType);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    public String getPayName() {
        return payName;
    }

    public String getPayAccount() {
        return payAccount;
    }

    public String getPhone() {
        return phone;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * The Parcelable framework looks CREATOR up by name to rebuild instances, so it must stay
     * public static final and keep this exact name.
     */
    public static final Creator<VUserAccountPayinfo> CREATOR = new Creator<VUserAccountPayinfo>() {
        @Override
        public VUserAccountPayinfo createFromParcel(Parcel in) {
            return new VUserAccountPayinfo(in);
        }

        @Override
        public VUserAccountPayinfo[] newArray(int size) {
            // Returns an array of nulls of the asked size for the Parcel to fill.
            return new VUserAccountPayinfo[size];
        }
    };
}
