package com.dalrotra.maaref.model;

import java.util.List;

/** A user's registration to a session, with the exam once it is taken. */
public class UserTrainning {
    private int id;
    private Sessions trainning_session;
    private List<UserExam> user_exam;

    public int getId() {
        return id;
    }

    public Sessions getTrainning_session() {
        return trainning_session;
    }

    public List<UserExam> getUser_exam() {
        return user_exam;
    }
}
