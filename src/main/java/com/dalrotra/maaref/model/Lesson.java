/*
 * A titled lesson and its chapters in the order given, exposed through getters only.
 */
package com.dalrotra.maaref.model;

import java.util.List;

public class Lesson {
    private String title;
    private List<Chapitre> chapitres;

    public String getTitle() {
        return title;
    }

    public List<Chapitre> getChapitres() {
        return chapitres;
    }
}
