/*
 * Holds one FAQ entry: its question and answer, with an id and created and modified stamps. The
 * fields have no setter, so whatever fills them writes them directly.
 */
package com.dalrotra.maaref.model;

public class Faqs {
    private int id;
    private String question;
    private String response;
    private String modified;
    private String created;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getResponse() {
        return response;
    }

    public String getModified() {
        return modified;
    }

    public String getCreated() {
        return created;
    }
}
