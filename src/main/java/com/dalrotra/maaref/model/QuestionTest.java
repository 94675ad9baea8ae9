package com.dalrotra.maaref.model;

import java.util.List;

/** A question of a chapter's test, with its proposals in order. */
public class QuestionTest {
    private String question;
    private List<ReponseQT> reponseqt;

    public String getQuestion() {
        return question;
    }

    public List<ReponseQT> getReponseqt() {
        return reponseqt;
    }
}
