package com.dalrotra.maaref.model;

/** The proposal a student chose for one question of a chapter's test. */
public class UserTestResponses {
    private ReponseQT reponseqt;

    public ReponseQT getReponseqt() {
        return reponseqt;
    }
}
