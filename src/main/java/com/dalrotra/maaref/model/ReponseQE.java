package com.dalrotra.maaref.model;

/** A proposal of an exam question; vraifaux is "1" for the right one. Equal when the ids are. */
public class ReponseQE {
    private int id;
    private String reponse;
    private String vraifaux;
    private QuestionExam questionexam;

    public int getId() {
        return id;
    }

    public String getReponse() {
        return reponse;
    }

    public String getVraifaux() {
        return vraifaux;
    }

    public QuestionExam getQuestionexam() {
        return questionexam;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReponseQE && ((ReponseQE) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
