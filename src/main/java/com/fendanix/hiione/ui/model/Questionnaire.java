/*
 * Questionnaire attached to an article: answer id, article id, status, company and its list of
 * QuestionProblem entries. It is parcelled field by field in one fixed order.
 */
package com.fendanix.hiione.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Questionnaire implements Parcelable,Serializable {

    private int answerId;
    private int articleId;
    private int status;
    private String company;
    private List<QuestionProblem> problems;

    /**
     * Reads the three ints, then company, then the problems, mirroring writeToParcel; each nested
     * problem comes back through QuestionProblem.CREATOR.
     */
    protected Questionnaire(Parcel in) {
        answerId = in.readInt();
        articleId = in.readInt();
        status = in.readInt();
        company = in.readString();
        problems = in.createTypedArrayList(QuestionProblem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(answerId);
        dest.writeInt(articleId);
        dest.writeInt(status);
        dest.writeString(company);
        // Nested problems drop their data lists when parcelled, since QuestionProblem does not
        // write that field.
        dest.writeTypedList(problems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public List<QuestionProblem> getProblems() {
        return problems;
    }

    public void setProblems(List<QuestionProblem> problems) {
        this.problems = problems;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static final Creator<Questionnaire> CREATOR = new Creator<Questionnaire>() {
        @Override
        public Questionnaire createFromParcel(Parcel in) {
            return new Questionnaire(in);
        }

        @Override
        public Questionnaire[] newArray(int size) {
            return new Questionnaire[size];
        }
    };
}
