/*
 * Shows the lessons and chapters of one training session, loaded from a POST web service for the
 * logged-in user and the session id passed in the launching intent. onCreate binds the views and
 * listeners, then calls getSessionDataTask, whose response fills the shared session field and the
 * flat data list the adapter displays. The contact and question buttons do nothing until that
 * response has set session. regretTask posts a withdrawal for the user's first training record and
 * closes the screen when the server reports success, with pDialog shared as the progress indicator
 * for both requests.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.LessonsAdapter;
import com.dalrotra.maaref.model.Chapitre;
import com.dalrotra.maaref.model.Lesson;
import com.dalrotra.maaref.model.Sessions;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StDourousActivity extends AppCompatActivity{

    ListView listView;
    /**
     * Null until getSessionDataTask's response is parsed; the contact, question and regret actions
     * all read it.
     */
    Sessions session;
    LessonsAdapter adapterlist;
    ImageButton tawasol_btn, exam_btn,post_question_btn;
    private FrameLayout regret_wrapper;
    FrameLayout exam_btn_wrapper;
    List<Chapitre> chapitres = new ArrayList<>();
    /**
     * Mixed Lesson and Chapitre objects in display order, shared by reference with the adapter, so
     * rows appear once it is filled and notifyDataSetChanged is called.
     */
    List<Object> data = new ArrayList<>();
    private ImageButton regret_btn;
    /**
     * Both come from the launching intent's extras; they are forwarded to child screens, and
     * session_id is also sent as the trainning_id parameter.
     */
    String title , session_id;
    SessionManager sessionManager;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dourous);

        // Not cancelable, so the user cannot dismiss it while a request is in flight; each
        // response and error path hides it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);

        sessionManager = new SessionManager(this);

        Intent i = getIntent();
         title = i.getStringExtra("session_title");
         session_id = i.getStringExtra("session_id");

        exam_btn = (ImageButton) findViewById(R.id.exam_btn);
        exam_btn_wrapper = (FrameLayout) findViewById(R.id.exam_btn_wrapper);
        post_question_btn = (ImageButton) findViewById(R.id.post_question_btn);
        tawasol_btn = (ImageButton) findViewById(R.id.tawasol_btn);
        regret_btn = (ImageButton) findViewById(R.id.regret_btn);
        regret_wrapper = (FrameLayout) findViewById(R.id.regret_wrapper);
        listView = (ListView) findViewById(R.id.listView);
        adapterlist = new LessonsAdapter(this, data);
        listView.setAdapter(adapterlist);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // A lesson row holds a Lesson, so the cast throws for it and the catch below
                    // swallows it, leaving lesson rows with no action on tap.
                    Chapitre chapitre = (Chapitre) data.get(position);
                    Intent i = new Intent(getApplicationContext(), ChapitreActivity.class);
                    Gson gson = new Gson();
                    // The chapter travels as a Gson JSON string because the intent carries it as a
                    // string extra.
                    String chapitre_json = gson.toJson(chapitre);
                    i.putExtra("chapitre_json", chapitre_json);
                    i.putExtra("session_id", session_id);
                    i.putExtra("session_title", title);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // Tapping does nothing until getSessionDataTask installs a listener that opens the exam,
        // which it does only when an exam is active and not yet taken.
        exam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tawasol_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Session data has not arrived yet, so there is nothing to pass on.
                if (session == null) return;
                Intent i = new Intent(getApplicationContext(), ContactProfActivity.class);
                Gson gson = new Gson();
                i.putExtra("session", gson.toJson(session));
                startActivity(i);
            }
        });
        post_question_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (session == null) return;
                Intent i = new Intent(getApplicationContext(), PostQuestionActivity.class);
                Gson gson = new Gson();
                i.putExtra("session", gson.toJson(session));
                startActivity(i);
            }
        });

        regret_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                regretTask();
            }
        });
        Utilities.action_bar(this, "الدروس", "other");

        // Called last because the response handler writes to the views and fields set up above.
        getSessionDataTask();
    }


     /**
      * Fetches the session for the current user, then flattens its lessons and chapters into data
      * and decides whether the regret and exam buttons are shown.
      */
     public void getSessionDataTask() {
        //showing the progress dialog
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://api.example/Webservises/getTrainningSesssion",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);

                             Gson gson = new Gson();
                            // The parsed JSONObject is turned back into text for Gson, so
                            // malformed JSON already fails at the JSONObject constructor and
                            // reaches the JSONException handler.
                            session = gson.fromJson(String.valueOf(result), Sessions.class);
                            pDialog.hide();


                            // Becomes true if any chapter of any lesson has at least one user
                            // test; if none does, the regret option is offered.
                            boolean hasusertests = false;
                            // Each lesson is added before its chapters, so lesson A with chapters
                            // a1, a2 and lesson B with b1 gives data [A, a1, a2, B, b1].
                            for (Lesson l : session.getMatiere().getLessons()) {
                                data.add(l);
                                for (Chapitre c : l.getChapitres()) {
                                    if (c.getUser_tests().size() > 0)
                                        hasusertests = true;
                                    chapitres.add(c);
                                    data.add(c);
                                }
                            }
                            if (!hasusertests)
                                regret_wrapper.setVisibility(View.VISIBLE);


                            // The exam is offered when it is active and either there is no
                            // training record or the first record has no exam; the
                            // short-circuiting or keeps get(0) from running on an empty list.
                            if (session.getActiveexam() &&
                                    (session.getUser_trainning().size() <= 0 ||
                                        session.getUser_trainning().get(0).getUser_exam().size() <= 0 )) {
                                exam_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(StDourousActivity.this, StExamActivity.class);
                                        i.putExtra("trainning_id", session_id);
                                        startActivity(i);
                                    }
                                });
                            } else {
                                exam_btn_wrapper.setVisibility(View.GONE);
                            }
                            // The empty message appears only when there are no lessons at all;
                            // lessons without chapters still show as rows.
                            if (session.getMatiere().getLessons().size() == 0) {
                                TextView empty = (TextView) findViewById(R.id.emptyData);
                                empty.setText("لا توجد دروس");
                                empty.setVisibility(View.VISIBLE);
                            }
                            // One refresh after all additions, rather than one per item.
                            adapterlist.notifyDataSetChanged();

                            pDialog.hide();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.hide();
                        // Any Volley failure, including a timeout or an error status, shows the
                        // same internet error message.
                        Toast.makeText(getApplicationContext(),
                                R.string.internetError, Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", ""+sessionManager.getUserDetails().getId());
                params.put("trainning_id", session_id);

                return params;
            }
        };

        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());

        rq.add(postRequest);
    }

    /**
     * Posts a withdrawal for the user's first training record; on a true success flag the activity
     * finishes, otherwise the screen stays open.
     */
    public void regretTask() {
        //showing the progress dialog
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://api.example/Webservises/deleteinscription",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Hidden before the flag is checked, so the dialog closes whether the
                            // server agrees or refuses.
                            pDialog.hide();
                            // getBoolean throws JSONException if success is missing or not a
                            // boolean, which lands in the catch below.
                            if (result.getBoolean("success")) {
                                finish();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.hide();
                        Toast.makeText(getApplicationContext(),
                                R.string.internetError, Toast.LENGTH_LONG).show();

                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", ""+sessionManager.getUserDetails().getId());
                // Reads session when the body is built, so session must already be loaded and hold
                // at least one training record.
                params.put("usertrainning_id", ""+session.getUser_trainning().get(0).getId());

                return params;
            }
        };

        RequestQueue rq = Volley.newRequestQueue(getApplicationContext());

        rq.add(postRequest);
    }
}
