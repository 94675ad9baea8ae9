package com.dalrotra.maaref.model;

/** The proposal a student chose for one question of a session's exam. */
public class UserExamResponses {
    private ReponseQE reponseqe;

    public ReponseQE getreponseqe() {
        return reponseqe;
    }
}
