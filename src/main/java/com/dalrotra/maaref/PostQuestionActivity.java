/*
 * Reuses ContactProfActivity's load and send flow for a session's questions. The hooks swap the
 * endpoints, fill a Question list, hide the title field and send only the text, under "question".
 */
package com.dalrotra.maaref;

import android.view.View;

import com.dalrotra.maaref.adapter.QuestionAdapter;
import com.dalrotra.maaref.model.Question;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

/** The student's questions on a session, and the field that posts a new one. */
public class PostQuestionActivity extends ContactProfActivity {
    ArrayList<Question> questions = new ArrayList<>();

    @Override
    void start() {
        // Hiding the title also lifts the parent's title check on the send button, because that
        // check applies only to a visible title.
        title.setVisibility(View.GONE);
        text.setHint(R.string.post_question);
        adapterlist = new QuestionAdapter(questions, this, R.drawable.iconchaia);
    }

    @Override
    String listName() {
        return "questions";
    }

    @Override
    String sendName() {
        return "postquestion";
    }

    @Override
    void add(Gson gson, String json) {
        questions.add(gson.fromJson(json, Question.class));
    }

    @Override
    void putSent(Map<String, String> params) {
        params.put("question", text.getText().toString());
    }

    @Override
    void clear() {
        questions.clear();
    }
}
