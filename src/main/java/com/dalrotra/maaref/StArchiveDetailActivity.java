/*
 * Shows the lessons and chapters of one archived training session and links to its test and exam
 * archives. The UserTrainning arrives as JSON in the intent, and its session id is posted together
 * with the user id. The reply is parsed into a Sessions object, whose lessons and chapters are
 * flattened into data for LessonsAdapter. A chapter with tests opens StTestArchiveActivity. The
 * exam button opens StExamArchiveActivity only when the first user training has an exam; otherwise
 * its wrapper is hidden. The fields session and data are filled by the response callback and read
 * later by the click handlers.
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
import com.dalrotra.maaref.model.UserExam;
import com.dalrotra.maaref.model.UserTrainning;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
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

public class StArchiveDetailActivity extends AppCompatActivity {

    LessonsAdapter adapterlist;
    SweetAlertDialog pDialog;
    ListView listView;
    ImageButton exam_btn;
    FrameLayout exam_btn_wrapper;

    Sessions session;
    /**
     * Receives the same chapters that are added to data, in the same order.
     */
    List<Chapitre> chapitres = new ArrayList<Chapitre>();
    /**
     * Mixed list of Lesson and Chapitre objects in display order, with each lesson followed
     * directly by its chapters. For example, lesson A with chapters A1 and A2, then lesson B with
     * none, gives [A, A1, A2, B].
     */
    List<Object> data = new ArrayList<Object>();

    UserTrainning userTrainning;

    SessionManager sessionManager;

    String session_id;
    String title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_detail);

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);

        sessionManager = new SessionManager(this);

        Intent i = getIntent();
        Gson gson = new Gson();
        String usertrainning_json = i.getStringExtra("user_trainning_json");
        // Requires the "user_trainning_json" extra that StArchiveActivity sets. Both title and
        // session_id are taken from its trainning session.
        userTrainning = gson.fromJson(usertrainning_json, UserTrainning.class);
        title = userTrainning.getTrainning_session().getName();

        // Stored as a string because it is sent directly as a POST parameter.
        session_id = "" + userTrainning.getTrainning_session().getId();

        exam_btn = (ImageButton) findViewById(R.id.exam_btn);
        exam_btn_wrapper = (FrameLayout) findViewById(R.id.exam_btn_wrapper);


        listView = (ListView) findViewById(R.id.listView);

        adapterlist = new LessonsAdapter(this, data);
        listView.setAdapter(adapterlist);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try{
                    // For a lesson row this cast throws ClassCastException. The catch below only
                    // logs it, so tapping a lesson has no visible effect.
                    Chapitre chapitre = (Chapitre) data.get(position);
                    // A chapter with no user tests shows a toast instead of opening the test
                    // archive.
                    if(chapitre.getUser_tests().size() > 0) {
                        Intent i = new Intent(getApplicationContext(), StTestArchiveActivity.class);
                        Gson gson = new Gson();
                        String chapitre_json = gson.toJson(chapitre);
                        i.putExtra("chapitre_json", chapitre_json);
                        i.putExtra("chapitre_id", "" + chapitre.getId());
                        // The id of the UserTrainning record itself, which differs from the
                        // session id used in the request.
                        i.putExtra("usertrainning_id", "" + userTrainning.getId());
                        i.putExtra("session_title", title);
                        startActivity(i);
                    }
                    else{
                        Toast.makeText(getApplicationContext(), getString(R.string.empty_archive_test),
                                Toast.LENGTH_LONG).show();
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // Until the response arrives, tapping the exam button does nothing. The response handler
        // then either hides its wrapper or replaces this listener.
        exam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Utilities.action_bar(this, "الدروس", "other");

        // Started last, after the views and the adapter exist, so the callback can fill them.
        getSessionDataTask();
    }

    public void getSessionDataTask() {
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/Webservises/getTrainningSesssion",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject result = new JSONObject(response);

                            Gson gson = new Gson();
                            // The reply is a single JSON object, unlike the array returned by the
                            // archive list.
                            session = gson.fromJson(String.valueOf(result), Sessions.class);
                            pDialog.hide();

                            // The order of traversal fixes the display order: a lesson, then all
                            // of its chapters, then the next lesson.
                            for (Lesson lesson : session.getMatiere().getLessons()) {
                                data.add(lesson);
                                for (Chapitre chapitre : lesson.getChapitres()) {
                                    chapitres.add(chapitre);
                                    data.add(chapitre);
                                }
                            }

                            // exam

                            if (session.getUser_trainning().get(0).getUser_exam().size() == 0) {
                                exam_btn_wrapper.setVisibility(View.GONE);
                            } else {
                                exam_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent i = new Intent(StArchiveDetailActivity.this, StExamArchiveActivity.class);
                                        i.putExtra("usertrainning_id", "" + userTrainning.getId());
                                        // The note of the first exam is passed as a string,
                                        // alongside the training record id.
                                        i.putExtra("exam_note", "" + session.getUser_trainning().get(0).getUser_exam().get(0).getNote());
                                        startActivity(i);
                                    }
                                });
                            }

                            // The empty message is set and shown only when the subject has no
                            // lessons at all.
                            if(session.getMatiere().getLessons().size() == 0){
                                TextView empty = (TextView) findViewById(R.id.emptyData);
                                empty.setText("لا توجد دروس");
                                empty.setVisibility(View.VISIBLE);
                            }

                            adapterlist.notifyDataSetChanged();
                            pDialog.hide();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.hide();
                Toast.makeText(getApplicationContext(), R.string.internetError,
                        Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Two parameters are sent: the logged-in user's id and the session id taken from
                // the intent in onCreate.
                params.put("user_id", "" + sessionManager.getUserDetails().getId());
                params.put("trainning_id", session_id);
                return params;

            }
        };

        // Uses the application context for a new queue built just for this request.
        Volley.newRequestQueue(getApplicationContext()).add(postRequest);

    }

}
