package com.dalrotra.maaref.model;

/** One test of a chapter taken by the user; the app only counts them. */
public class UserTest {
    private int note;
}
