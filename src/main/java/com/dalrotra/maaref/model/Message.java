package com.dalrotra.maaref.model;

/** A message between a student and a session's lecturer; vue is 1 once read. */
public class Message {
    private String titlereponse;
    private int vue;

    public String getTitlereponse() {
        return titlereponse;
    }

    public int isVue() {
        return vue;
    }
}
