package com.fendanix.hiione.ui.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A row of a question: the title row (title, correctAnswer, selAnswer) or an option row (t, sel).
 * Serializable because QuestionProblem holds a list of them.
 */
public class MultipleItem<T> implements MultiItemEntity, Serializable {

    private int itemType;
    private String title;
    private String correctAnswer;
    private T t;
    private boolean sel;
    private String selAnswer;

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public String getSelAnswer() {
        return selAnswer;
    }

    public void setSelAnswer(String selAnswer) {
        this.selAnswer = selAnswer;
    }
}
