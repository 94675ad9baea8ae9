/*
 * Loads a test's questions from the web service, builds one bold question label and one RadioGroup
 * of answers for each, and on send posts the checked answer ids and shows the returned note.
 * onCreate wires the send button and starts the load. addQuestions turns the response into views
 * through addQuestion and addProposal, and saveTask later reads the groups collected in choices.
 * The hooks title, loadName, loadParams, saveName, saveParams and addQuestions let a subclass run
 * this screen on other endpoints and models.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.model.QuestionTest;
import com.dalrotra.maaref.model.ReponseQT;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A chapter's test: its questions with one choice each; sends the choices and shows the note. */
public class StTestActivity extends AppCompatActivity {
    SweetAlertDialog pDialog;
    SessionManager sessionManager;
    LinearLayout questions_layout;
    /**
     * Holds one group per question in display order, filled by addQuestion; saveTask walks it to
     * collect the answers.
     */
    List<RadioGroup> choices = new ArrayList<>();
    /**
     * Both come from the launching intent as strings and are put into requests unchanged.
     */
    String trainning_id, chapitre_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_test);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        sessionManager = new SessionManager(this);
        Intent i = getIntent();
        trainning_id = i.getStringExtra("trainning_id");
        chapitre_id = i.getStringExtra("chapitre_id");
        // title() is a hook, so a subclass can replace the session title taken from the intent.
        Utilities.action_bar(this, title(), "other");
        questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTask();
            }
        });
        post(loadName(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    addQuestions(new JSONArray(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.hide();
            }
        }, loadParams());
    }

    String title() {
        return getIntent().getStringExtra("session_title");
    }

    String loadName() {
        return "gettest";
    }

    /**
     * Builds a new map on each call, so saveParams can extend it without changing a map already
     * sent.
     */
    Map<String, String> loadParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("chapitre_id", chapitre_id);
        return params;
    }

    String saveName() {
        return "savetest";
    }

    /**
     * For a chapter test this yields chapitre_id and trainning_id; saveTask then adds user_id and
     * reponses.
     */
    Map<String, String> saveParams() {
        Map<String, String> params = loadParams();
        params.put("trainning_id", trainning_id);
        return params;
    }

    void addQuestions(JSONArray result) throws JSONException {
        Gson gson = new Gson();
        for (int i = 0; i < result.length(); i++) {
            QuestionTest question = gson.fromJson(String.valueOf(result.getJSONObject(i)), QuestionTest.class);
            RadioGroup group = addQuestion(question.getQuestion());
            for (ReponseQT reponse : question.getReponseqt()) {
                addProposal(group, reponse.getId(), reponse.getReponse());
            }
        }
    }

    /**
     * The label and the group are appended in that order, so each group sits under its question.
     * The group is also recorded in choices for saveTask.
     */
    RadioGroup addQuestion(String question) {
        TextView text = new TextView(this);
        text.setText(Html.fromHtml(question));
        text.setTypeface(null, Typeface.BOLD);
        questions_layout.addView(text);
        RadioGroup group = new RadioGroup(this);
        questions_layout.addView(group);
        choices.add(group);
        return group;
    }

    void addProposal(RadioGroup group, int id, String reponse) {
        RadioButton button = new RadioButton(this);
        // The server's answer id becomes the button's view id. The group's checked id is therefore
        // the answer id, with no lookup needed.
        button.setId(id);
        button.setText(Html.fromHtml(reponse));
        group.addView(button);
    }

    void saveTask() {
        final List<String> chosen = new ArrayList<>();
        for (RadioGroup group : choices) {
            // -1 means nothing is checked, and unanswered questions are skipped. With three
            // questions where answers 12 and 40 are picked on two of them, reponses is "12,40".
            if (group.getCheckedRadioButtonId() != -1) {
                chosen.add("" + group.getCheckedRadioButtonId());
            }
        }
        Map<String, String> params = saveParams();
        params.put("user_id", "" + sessionManager.getUserDetails().getId());
        params.put("reponses", TextUtils.join(",", chosen));
        post(saveName(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("success")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.note, result.getInt("note")), Toast.LENGTH_LONG).show();
                        // On success the note is shown and the screen closes. On a false "success"
                        // it stays open with the choices kept for another try.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "فشل في إرسال الإجابات حاول مجددا", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Every request shares pDialog through Utilities.post; name is appended to the fixed web
     * service path.
     */
    void post(String name, Response.Listener<String> listener, Map<String, String> params) {
        Utilities.post(this, pDialog, "https://api.example/Webservises/" + name, params, listener);
    }
}
