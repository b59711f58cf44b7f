/*
 * Event that carries a single answer string in a public field.
 */
package com.fendanix.hiione.ui.event;

public class AnswerQuestionEvent {

    public String answer;

    public AnswerQuestionEvent(String answer) {
        this.answer = answer;
    }
}
