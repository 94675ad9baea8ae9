package com.dalrotra.maaref.model;

/** A question a student posted on a session; vue is true once seen. */
public class Question {
    private String question;
    private boolean vue;

    public String getQuestion() {
        return question;
    }

    public boolean getVue() {
        return vue;
    }
}
