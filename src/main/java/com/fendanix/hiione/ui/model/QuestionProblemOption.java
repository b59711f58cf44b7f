/*
 * Answer option for a question: a code, display text and an item type that BaseQuickAdapter
 * multi-item lists use to pick a row layout. It moves through a Parcel as two strings followed by
 * the type.
 */
package com.fendanix.hiione.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class QuestionProblemOption implements Parcelable, MultiItemEntity,Serializable {

    /**
     * The caller chooses the item type, which overrides the field's initial value of 2.
     */
    public QuestionProblemOption(int itemType) {
        this.type = itemType;
    }

    protected QuestionProblemOption(Parcel in) {
        code = in.readString();
        content = in.readString();
        // The type is read last, matching its position in writeToParcel.
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(content);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private String code;
    private String content;
    private int type = 2;

    @Override
    public int getItemType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Static accessor returning the same CREATOR as the field below.
     */
    public static Creator<QuestionProblemOption> getCREATOR() {
        return CREATOR;
    }

    public static final Creator<QuestionProblemOption> CREATOR = new Creator<QuestionProblemOption>() {
        @Override
        public QuestionProblemOption createFromParcel(Parcel in) {
            return new QuestionProblemOption(in);
        }

        @Override
        public QuestionProblemOption[] newArray(int size) {
            return new QuestionProblemOption[size];
        }
    };
}
