/*
 * Holds one training session with its subject and users' registrations, exposed through getters
 * only.
 */
package com.dalrotra.maaref.model;

import java.util.List;

/** A training session, as the web service sends it. status true means registration is closed. */
public class Sessions {
    private int id;
    private String name;
    private boolean status;
    private boolean activeexam;
    private Matiere matiere;
    private List<UserTrainning> user_trainning;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getStatus() {
        return status;
    }

    public boolean getActiveexam() {
        return activeexam;
    }

    public Matiere getMatiere() {
        return matiere;
    }

    public List<UserTrainning> getUser_trainning() {
        return user_trainning;
    }

    @Override
    public String toString() {
        // A session named X with id 3 prints as Sessions{id=3, name=X, status=false,
        // activeexam=false}; the subject and the registrations are left out.
        return "Sessions{id=" + id + ", name=" + name + ", status=" + status + ", activeexam=" + activeexam + "}";
    }
}
