/*
 * Holds the texts describing a subject, each kept as the string given, along with a video link,
 * its lecturer as a User and its lessons. The class exposes getters only and has no setters or
 * logic.
 */
package com.dalrotra.maaref.model;

import java.util.List;

/** The subject a session teaches, with its lecturer and its lessons. */
public class Matiere {
    private String name;
    private String image;
    private String description;
    private String method;
    private String output;
    private String input;
    private String marajaa;
    private String faq;
    private String videolink;
    private User user;
    /**
     * Each lesson holds its chapters, and each chapter holds the tests the logged-in user took, so
     * this list is the root of the subject's course tree.
     */
    private List<Lesson> lessons;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getMethod() {
        return method;
    }

    public String getOutput() {
        return output;
    }

    public String getInput() {
        return input;
    }

    public String getMarajaa() {
        return marajaa;
    }

    public String getFaq() {
        return faq;
    }

    public String getVideolink() {
        return videolink;
    }

    public User getUser() {
        return user;
    }

    public List<Lesson> getLessons() {
        return lessons;
    }
}
