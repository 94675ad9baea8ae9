/*
 * Lists the lessons and chapters of one training session and links each chapter to its test. The
 * session title and id arrive as intent extras; onCreate uses the id for the exam button and then
 * starts getSessionDataTask. That task posts the stored user id and the session id, maps the JSON
 * reply onto a Sessions object with Gson and calls buildActivity. buildActivity turns the lessons
 * and chapters into nested layouts whose arrow images open StTestActivity.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.model.Chapitre;
import com.dalrotra.maaref.model.Lesson;
import com.dalrotra.maaref.model.Sessions;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DourousIkthibaratActivity extends AppCompatActivity {

    /**
     * Holds lessons_layout, into which buildActivity appends one block per lesson.
     */
    ScrollView lessons_wrapper;
    LinearLayout lessons_layout;
    SweetAlertDialog pDialog;
    String title;
    Button exam_btn;
    /**
     * Filled only by the server response; buildActivity reads it, so it must not run before the
     * response arrives.
     */
    Sessions session;
    /**
     * Sent to the server, passed on as "trainning_id" to both the exam and the test screens, and
     * also as "session_id" to the test screen.
     */
    String session_id;
    SessionManager sessionManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dourous_ikthibarat);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        lessons_wrapper = (ScrollView) findViewById(R.id.lessons_wrapper);
        lessons_layout = (LinearLayout) findViewById(R.id.lessons_layout);
        sessionManager = new SessionManager(this);
        Intent i = getIntent();
        title = i.getStringExtra("session_title");
        session_id = i.getStringExtra("session_id");
        exam_btn = (Button) findViewById(R.id.exam_btn);
        exam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exam screen gets only the session id, under the key "trainning_id".
                Intent i = new Intent(DourousIkthibaratActivity.this,StExamActivity.class);
                i.putExtra("trainning_id",session_id);
                startActivity(i);
            }
        });
        Utilities.action_bar(this,title,"other");
        getSessionDataTask();
    }

    /**
     * Appends views to lessons_layout without removing earlier children, so each call adds another
     * full copy of the lessons.
     */
    public void buildActivity() {
        for (Lesson lesson : session.getMatiere().getLessons()) {
            // One vertical block per lesson: its title first, then one horizontal row per chapter.
            LinearLayout lesson_linearLayout = new LinearLayout(this);
            LinearLayout.LayoutParams params_w_wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lesson_linearLayout.setLayoutParams(params_w_wrap);
            lesson_linearLayout.setOrientation(LinearLayout.VERTICAL);
            TextView lesson_title = new TextView(this);
            lesson_title.setText(lesson.getTitle());
            lesson_linearLayout.addView(lesson_title);

            for (Chapitre chapitre : lesson.getChapitres()) {
                LinearLayout chapitre_linearLayout = new LinearLayout(this);
                chapitre_linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                chapitre_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                TextView chapter_title = new TextView(this);
                chapter_title.setText(chapitre.getTitle());
                // Width 0 with weight 3 against the arrow's weight 1 gives the chapter title three
                // quarters of the row width and the arrow one quarter.
                LinearLayout.LayoutParams params0 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 3);
                chapter_title.setLayoutParams(params0);

                ImageView test_button = new ImageView(this);
                test_button.setImageResource(R.drawable.arrow);
                LinearLayout.LayoutParams params1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1);
                test_button.setLayoutParams(params1);
                // The arrow, not the row, opens the chapter test.
                test_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chapter id is sent as a string along with the session title and id,
                        // so the test screen can return to this session.
                        Intent i = new Intent(DourousIkthibaratActivity.this,StTestActivity.class);
                        i.putExtra("chapitre_id",""+chapitre.getId());
                        i.putExtra("trainning_id",session_id);
                        i.putExtra("session_title",title);
                        i.putExtra("session_id", session_id);
                        startActivity(i);
                    }
                });
                chapitre_linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                // The arrow is added before the title, so it sits at the start of the row.
                chapitre_linearLayout.addView(test_button);
                chapitre_linearLayout.addView(chapter_title);
                lesson_linearLayout.addView(chapitre_linearLayout);
            }
            lessons_layout.addView(lesson_linearLayout);
        }
    }


    //get session information (contains information about  lessons and chapitre and related question) from server task
    public void getSessionDataTask() {
        pDialog.show();
        // The reply is expected to be a single JSON object matching the Sessions model, including
        // its matiere and lessons.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/getTrainningSesssion",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            Gson gson = new Gson();
                            // The parsed JSONObject is turned back into text so Gson can map it; a
                            // JSONException only means the reply was not a JSON object.
                            session = gson.fromJson(String.valueOf(result), Sessions.class);
                            // Views are built before the dialog is hidden, so the list is in place
                            // when the spinner goes away.
                            buildActivity();
                            pDialog.hide();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.hide();
                        Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Requires a user in the session; the id is sent as text.
                params.put("user_id", sessionManager.getUserDetails().getId() + "");
                params.put("trainning_id", session_id);
                return params;
            }
        };
        // Adding request to volley request queue
        Volley.newRequestQueue(this.getApplicationContext()).add(postRequest);
    }
}
