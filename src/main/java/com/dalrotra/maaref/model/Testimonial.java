/*
 * Holds one testimonial: who gave it, their profession, picture and text, with an id and a
 * creation stamp, read through getters only.
 */
package com.dalrotra.maaref.model;

/** A testimonial; modified is shaped "yyyy-MM-dd HH:mm:ss". */
public class Testimonial {
    private int id;
    private String name;
    private String testimonial;
    private String image;
    private String profession;
    private String modified;
    private String created;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTestimonial() {
        return testimonial;
    }

    public String getImage() {
        return image;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Returned as the raw string; any shorter date shown for it has to be cut or parsed by the
     * caller.
     */
    public String getModified() {
        return modified;
    }

    public String getCreated() {
        return created;
    }
}
