/*
 * Holds the mark one user got on a session's exam, read-only.
 */
package com.dalrotra.maaref.model;

public class UserExam {
    private int note;

    public int getNote() {
        return note;
    }
}
