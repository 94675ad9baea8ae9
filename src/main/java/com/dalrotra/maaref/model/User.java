package com.dalrotra.maaref.model;

/** A user of the academy: a student, or the lecturer of a subject. */
public class User {
    private int id;
    private String name;
    private String username;
    private String email;
    private String image;
    private String c_v;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getC_v() {
        return c_v;
    }
}
