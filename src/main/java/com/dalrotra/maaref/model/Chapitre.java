package com.dalrotra.maaref.model;

import java.util.List;

/** A chapter of a lesson; user_tests holds the logged-in user's taken tests of it. */
public class Chapitre {
    private int id;
    private String title;
    private List<UserTest> user_tests;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<UserTest> getUser_tests() {
        return user_tests;
    }
}
