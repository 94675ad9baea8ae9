package com.dalrotra.maaref.model;

import java.util.ArrayList;

/** A category of sessions, as the main menu lists them. */
public class Category {
    private String title;
    private String image;
    private ArrayList<Sessions> sessions;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<Sessions> getSessions() {
        return sessions;
    }
}
