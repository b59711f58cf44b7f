/*
 * Quiz question holding a title, the correct answer and its options, plus a separate data list of
 * MultipleItem wrappers around the options.
 */
package com.fendanix.hiione.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class QuestionProblem implements Parcelable,Serializable {

    private String title;
    private String correctAnswer;
    private List<QuestionProblemOption> options;
    private List<MultipleItem<QuestionProblemOption>> data;

    /**
     * Reads title, correctAnswer and options in the order writeToParcel writes them; data is not
     * in the parcel, so it is null on any instance built from a Parcel.
     */
    protected QuestionProblem(Parcel in) {
        title = in.readString();
        correctAnswer = in.readString();
        options = in.createTypedArrayList(QuestionProblemOption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(correctAnswer);
        // Options are written via writeTypedList and read back through
        // QuestionProblemOption.CREATOR.
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public List<MultipleItem<QuestionProblemOption>> getData() {
        return data;
    }

    public void setData(List<MultipleItem<QuestionProblemOption>> data) {
        this.data = data;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public List<QuestionProblemOption> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionProblemOption> options) {
        this.options = options;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static final Creator<QuestionProblem> CREATOR = new Creator<QuestionProblem>() {
        @Override
        public QuestionProblem createFromParcel(Parcel in) {
            return new QuestionProblem(in);
        }

        @Override
        public QuestionProblem[] newArray(int size) {
            return new QuestionProblem[size];
        }
    };


}
