/*
 * Reuses StTestActivity's screen, loading and submission for a session's final exam. The hooks
 * change the title and the load and save endpoints, and both requests are keyed by trainning_id
 * alone. addQuestions reads the QuestionExam model instead of QuestionTest.
 */
package com.dalrotra.maaref;

import android.widget.RadioGroup;

import com.dalrotra.maaref.model.QuestionExam;
import com.dalrotra.maaref.model.ReponseQE;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** A session's final exam: the chapter test's screen on the exam's questions. */
public class StExamActivity extends StTestActivity {

    @Override
    String title() {
        return getString(R.string.final_exam);
    }

    @Override
    String loadName() {
        return "getexam";
    }

    @Override
    Map<String, String> loadParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("trainning_id", trainning_id);
        return params;
    }

    @Override
    String saveName() {
        return "saveexam";
    }

    @Override
    Map<String, String> saveParams() {
        // Saving sends the same single field as loading. The parent's saveTask then adds user_id
        // and the joined answer ids.
        return loadParams();
    }

    @Override
    void addQuestions(JSONArray result) throws JSONException {
        Gson gson = new Gson();
        for (int i = 0; i < result.length(); i++) {
            QuestionExam question = gson.fromJson(String.valueOf(result.getJSONObject(i)), QuestionExam.class);
            RadioGroup group = addQuestion(question.getQuestion());
            for (ReponseQE reponse : question.getReponseqe()) {
                // The answer's id becomes the radio button's view id, which saveTask sends back as
                // the choice.
                addProposal(group, reponse.getId(), reponse.getReponse());
            }
        }
    }
}
