package com.dalrotra.maaref.model;

/** A proposal of a test question; vraifaux is "1" for the right one. Equal when the ids are. */
public class ReponseQT {
    private int id;
    private String reponse;
    private String vraifaux;
    private QuestionTest questiontest;

    public int getId() {
        return id;
    }

    public String getReponse() {
        return reponse;
    }

    public String getVraifaux() {
        return vraifaux;
    }

    public QuestionTest getQuestiontest() {
        return questiontest;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReponseQT && ((ReponseQT) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
