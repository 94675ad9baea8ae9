/*
 * Shows one training session passed in as JSON through the "json_session" intent extra, and lets a
 * logged-in user register for it. onCreate parses the extra into a Sessions model, fills the
 * title, and embeds the subject's YouTube video when a video id can be extracted. It then calls
 * getSessionDataTask, which re-fetches the session from the server and sets the registration
 * button to match the user's state. Tapping the button calls subscribeTask, which opens
 * StCurrentSessionActivity on success. Both requests share one progress dialog and read the shared
 * session and sessionManager fields.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.model.Sessions;
import com.dalrotra.maaref.tabs.YoutubeFragment;
import com.dalrotra.maaref.utilities.Const;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs once per displayed session; the session field starts as the copy passed in by the caller
 * and is later replaced by the server's version.
 */
public class SessionActivity extends AppCompatActivity{
    private FrameLayout youtubeContainer;
    private LinearLayout pager_indicator;
    private YouTubePlayer.OnInitializedListener onInitializedListener;
    private ImageButton regret_btn,inscription_btn;
    private FrameLayout regret_wrapper,inscription_wrapper , Ikhtibarat_wrapper;
    private TextView inscription_btn_text;
    /**
     * Eight title/description maps describing the subject, built in onCreate from the parsed
     * session; only the one titled "image" also carries an image value.
     */
    private List<Map<String,String>> session_info = new ArrayList<>();
    YouTubePlayerSupportFragment youTubePlayerFragment;
    private int dotsCount;
    private ImageView[] dots;
    /**
     * Set first from the intent extra and overwritten inside getSessionDataTask's response, so
     * later reads such as subscribeTask's trainning_id use whichever copy arrived last.
     */
    Sessions session;
    SessionManager sessionManager;


    /**
     * One progress dialog shared by both network methods; each of their success, parse-failure and
     * error paths hides it again.
     */
    SweetAlertDialog pDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_session);
        // Made non-cancelable below so the user cannot dismiss it while a request is running; only
        // the request callbacks close it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        Intent i = getIntent();
        // Every later step in onCreate dereferences session, so the activity depends on the caller
        // always putting this JSON extra on the intent.
        String json_session = i.getStringExtra("json_session");


        //create gson instance
        Gson gson = new Gson();
        //convert json session to model class
        session = gson.fromJson(json_session, Sessions.class);
        //get user session
        sessionManager = new SessionManager(this);
        //set the action bar title
        Utilities.action_bar(this, getString(R.string.aldawra), "inner_student");
        //get inscription btn and wrapper
        inscription_btn = (ImageButton) findViewById (R.id.inscription_btn);
        inscription_wrapper = (FrameLayout) findViewById (R.id.inscription_wrapper);
        inscription_btn_text = (TextView) findViewById (R.id.inscription_btn_text);
        //creating data
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "تعريف المادة");
                put("description", session.getMatiere().getDescription());
            }
        });
        // Unlike the other entries, this one holds the lecturer's name as its description plus an
        // image value under the "image" key.
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "image");
                put("description", session.getMatiere().getUser().getName());
                put("image", session.getMatiere().getUser().getImage());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "عن المحاضر");
                put("description", session.getMatiere().getUser().getC_v());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "منهج المادة");
                put("description", session.getMatiere().getMethod());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "مخرجات المادة");
                put("description", session.getMatiere().getOutput());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "متطلبات المادة");
                put("description", session.getMatiere().getInput());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "مراجع/قراءات مقترحة");
                put("description", session.getMatiere().getMarajaa());
            }
        });
        session_info.add(new HashMap<String, String>() {
            {
                put("title", "سؤال وجواب حول المادةFAQ");
                put("description", session.getMatiere().getFaq());
            }
        });
        // Reversal puts the last-added entry first: with the eight entries added above, index 0
        // becomes the FAQ entry and index 7 the subject description entry.
        Collections.reverse(session_info);
        //get the youtube video code
        String youtube_video_code = Const.getidvideo(session.getMatiere().getVideolink());
        // When no id is found the youtube_container stays empty, because no fragment is ever
        // added.
        if(!youtube_video_code.equals("error")) {
            YoutubeFragment myFragment = YoutubeFragment.newInstance(youtube_video_code);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.youtube_container, myFragment)
                    .commit();
        }
        //call to the server for more data for this session
        //loading ascyn
        getSessionDataTask();
        TextView session_title = (TextView) findViewById(R.id.session_title);
        session_title.setText(session.getName());
        //handle inscription btn click
        inscription_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subscribeTask();
            }
        });
        //if user is not logged hidden the regret_wrapper and inscription_wrapper
        if(sessionManager.getUserDetails()==null){
            if(regret_wrapper != null) {
                regret_wrapper.setVisibility(View.GONE);
            }
            inscription_wrapper.setVisibility(View.GONE);
        }
    }

    /**********************************************get session data************************************************/
    public void getSessionDataTask() {
        // Posts the user id (when logged in) and the session id, then replaces the session with
        // the server's copy and sets the registration button's image and text.
        pDialog.show();
        //request type is Post
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/Webservises/getTrainningSesssion",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONObject result = new JSONObject(response);
                            //create gson instance
                            Gson gson = new Gson();
                            //convert json session to model class
                            session = gson.fromJson(String.valueOf(result), Sessions.class);
                            Log.d("session", session.toString());
                            //selon the value of inscription btn type edit image and btn title
                            if (sessionManager.getUserDetails() != null) {
                                // Three button states in priority order: a non-empty
                                // user_trainning list means already registered; otherwise a true
                                // status shows the btnno image and leaves the label unchanged;
                                // otherwise the add image and register label are shown.
                                if (session.getUser_trainning().size() > 0) {
                                    inscription_btn.setImageResource(R.drawable.btnsg);
                                    inscription_btn_text.setText(getString(R.string.mosajal));
                                } else if (session.getStatus()) {
                                    inscription_btn.setImageResource(R.drawable.btnno);
                                } else {
                                    inscription_btn.setImageResource(R.drawable.btnadd);
                                    inscription_btn_text.setText(getString(R.string.sajil));
                                }
                            }
                            //hide the progressbar
                            pDialog.hide();
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        //print the error
                        error.printStackTrace();
                        //hide the progress bar
                        pDialog.hide();
                        //show error message internet
                        Toast.makeText(getApplicationContext(),R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when building the POST body; user_id is sent only when a user
                // is logged in, so anonymous visitors send only trainning_id.
                Map<String, String> params = new HashMap<String, String>();
                //the user id is only known when a user is logged in
                if (sessionManager.getUserDetails() != null) {
                    params.put("user_id", ""+sessionManager.getUserDetails().getId());
                }
                // The "" + concatenation turns the numeric id into the string form the parameter
                // map needs.
                params.put("trainning_id", ""+session.getId());
                return params;
            }
        };
        //make the request
        Volley.newRequestQueue(getApplicationContext()).add(postRequest);
    }
    /**********************************************subscribe task************************************************/
    public void subscribeTask() {
        // Posts the current user and session ids to the subscribe endpoint and moves on to
        // StCurrentSessionActivity when the server reports success.
        pDialog.show();
        //request type is Post
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/Webservises/subscribe",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONObject result = new JSONObject(response);
                            //hide the progressbar
                            pDialog.hide();
                            // The response must contain a boolean "success" key; if it is missing,
                            // getBoolean throws JSONException and the internet error message is
                            // shown instead.
                            if(result.getBoolean("success")){
                                //create intent to next activity
                                Intent intent = new Intent(SessionActivity.this, StCurrentSessionActivity.class);
                                //start the activity
                                startActivity(intent);
                            } else {
                                // A well-formed reply with success false means the server refused
                                // the registration, which is reported with a different message
                                // than a network failure.
                                Toast.makeText(getApplicationContext(), R.string.signup_failed, Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        //print the error
                        error.printStackTrace();
                        //hide the progress bar
                        pDialog.hide();
                        //show error message internet
                        Toast.makeText(getApplicationContext(),R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike getSessionDataTask, user_id is read without a null check, so this request
                // depends on a logged-in user, which the hidden registration area in onCreate
                // ensures.
                params.put("user_id", ""+sessionManager.getUserDetails().getId());
                params.put("trainning_id", ""+session.getId());
                return params;
            }
        };
        //make the request
        Volley.newRequestQueue(getApplicationContext()).add(postRequest);
    }
}
