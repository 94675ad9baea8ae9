package com.dalrotra.maaref.model;

import java.util.List;

/** A question of a session's final exam, with its proposals in order. */
public class QuestionExam {
    private String question;
    private List<ReponseQE> reponseqe;

    public String getQuestion() {
        return question;
    }

    public List<ReponseQE> getReponseqe() {
        return reponseqe;
    }
}
