/*
 * Shows one training session: inflates one of three layouts chosen by session_container, fills a
 * title and a list of titled detail entries from the session's subject, and embeds a YouTube
 * player when the subject's video link yields an id. Each resume posts the session id and user id
 * to the server, replaces session with the parsed reply and sets the subscribe button to its
 * registered or unregistered look. The subscribe button posts the same two ids and opens the
 * current-session screen on success. session must be assigned before the view is created, and
 * session_container must stay consistent because it picks the layout and every container id used
 * for child fragments.
 */
package com.dalrotra.maaref.tabs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.StCurrentSessionActivity;
import com.dalrotra.maaref.fragments.SessionDetailFragment;
import com.dalrotra.maaref.model.Sessions;
import com.dalrotra.maaref.utilities.Const;
import com.dalrotra.maaref.utilities.SessionManager;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionFragment extends Fragment {

    /**
     * Host activity stored in onAttach, which the fragment lifecycle runs before onCreateView; the
     * dialog, SessionManager, toasts and request queues all need it.
     */
    protected Activity mActivity;
    View view;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    private YouTubePlayer.OnInitializedListener onInitializedListener;

    private ImageButton session_information_btn;
    private ImageButton inscription_btn;
    private FrameLayout inscription_wrapper;
    private FrameLayout regret_wrapper;
    private  FrameLayout Ikhtibarat_wrapper;
    private TextView inscription_btn_text;
    /**
     * Must be non-null before onCreateView, which reads its name without a guard;
     * getSessionDataTask later replaces it with the server's copy.
     */
    public Sessions session;
    private FrameLayout youtubeContainer;
    YoutubeFragment myFragment;
    ViewGroup container;
    /**
     * "all" and "news" each select their own layout and container ids; any other value, including
     * this empty default, selects the categories layout.
     */
    String session_container = "";

    SweetAlertDialog pDialog;
    SessionManager sessionManager;

    /**
     * Entries handed to SessionDetailFragment; each map holds a title and a description, and the
     * lecturer entry also holds an image key.
     */
    private List<Map<String,String>> session_info =  new ArrayList<Map<String,String>>();
    boolean is_student = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // These branches must match the ones in the detail click handler and in onResume, since
        // each layout holds its own container ids.
        if (session_container.equals("all"))
            view = inflater.inflate(R.layout.activity_session_all, container, false);
        else if (session_container.equals("news"))
            view = inflater.inflate(R.layout.activity_session_news, container, false);
        else
            view = inflater.inflate(R.layout.activity_session, container, false);
        this.container = container;

        // One progress dialog is shared by both requests; it is not cancelable, so every response
        // and error path below must hide it.
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);

        sessionManager = new SessionManager(mActivity);

        session_information_btn = (ImageButton) view.findViewById(R.id.session_information_btn);
        inscription_btn = (ImageButton) view.findViewById(R.id.inscription_btn);
        inscription_wrapper = (FrameLayout) view.findViewById(R.id.inscription_wrapper);
        inscription_btn_text = (TextView) view.findViewById(R.id.inscription_btn_text);

        // Each entry sits in its own try, so a failure reading one field, such as a null subject
        // or lecturer, drops only that entry and the rest keep their order.
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "تعريف المادة");put("description",session.getMatiere().getDescription());}});
        } catch (Exception e) {
        }
        try {
            // Unlike the other entries, this one uses the literal title "image", puts the lecturer
            // name in description and adds an image key with the lecturer picture.
            session_info.add(new HashMap<String,String>(){{put("title", "image");put("description",session.getMatiere().getUser().getName());put("image",session.getMatiere().getUser().getImage());
            }});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "عن المحاضر");put("description",session.getMatiere().getUser().getC_v());}});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "منهج المادة");put("description",session.getMatiere().getMethod());}});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "مخرجات المادة");put("description",session.getMatiere().getOutput());}});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "متطلبات المادة");put("description",session.getMatiere().getInput());}});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "مراجع/قراءات مقترحة");put("description",session.getMatiere().getMarajaa());}});
        } catch (Exception e) {
        }
        try {
            session_info.add(new HashMap<String,String>(){{put("title", "سؤال وجواب حول المادةFAQ");put("description",session.getMatiere().getFaq());}});
        } catch (Exception e) {
        }



        TextView session_title = (TextView) view.findViewById(R.id.session_title);
        session_title.setText(session.getName());

        inscription_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribeTask();
            }
        });

        session_information_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail fragment receives a reference to this same list and is added over
                // this fragment rather than replacing it.
                SessionDetailFragment nextFrag = new SessionDetailFragment();
                nextFrag.session_info = session_info;
                FragmentManager fragManager = getFragmentManager();
                FragmentTransaction transaction = fragManager.beginTransaction();
                // Container choice mirrors the layout choice in onCreateView; with the default
                // empty session_container the categories container is used.
                if (session_container.equals("all"))
                    transaction.add(R.id.session_container_all, nextFrag);
                else if (session_container.equals("news"))
                    transaction.add(R.id.session_container_news, nextFrag);
                else
                    transaction.add(R.id.session_container_categories, nextFrag);
                // The back-stack entry lets a pop remove the detail fragment and show this one
                // again.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

        // Guests get no subscribe control, so subscribeTask, which reads the user id without a
        // null check, cannot be started by them from this button.
        if (sessionManager.getUserDetails() == null) {
            inscription_wrapper.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        this.mActivity = act;
    }

    @Override
    public void onResume() {
        Log.e("DEBUG", "onResume of HomeFragment");
        super.onResume();
        // Starts an asynchronous refresh; the video setup below still reads the session as it
        // stood before the reply arrives.
        getSessionDataTask();

        // Const.getidvideo returning "error" is treated as no usable video id, and then no player
        // fragment is created on this resume.
        String youtube_video_code= Const.getidvideo(session.getMatiere().getVideolink());



        if (!youtube_video_code.equals("error"))
        {if (session_container.equals("all")) {
            myFragment = YoutubeFragment.newInstance(youtube_video_code);
            getFragmentManager().beginTransaction().replace(R.id.youtube_container_all, myFragment).commit();
        }
        else
        if (session_container.equals("news")) {
            myFragment = YoutubeFragment.newInstance(youtube_video_code);
            getFragmentManager().beginTransaction().replace(R.id.youtube_container_news, myFragment).commit();

        }
        else {myFragment = YoutubeFragment.newInstance(youtube_video_code);
            getFragmentManager().beginTransaction().replace(R.id.youtube_container, myFragment).commit();

        }
        }





        // A view only receives key events while focused, so focus is taken before the listener is
        // set.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // Back key pops this fragment off the back stack
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press pops once instead of once for down and
                // again for up.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // The catch covers a null myFragment when no video was ever set up and an
            // IllegalStateException from the player; in both cases pausing is skipped.
            if (myFragment.activePlayer != null) {
                myFragment.activePlayer.pause();
            }
        }catch (IllegalStateException | NullPointerException e){}
    }

    /**
     * Shows the dialog, then posts the user and session ids; the reply replaces session and, for a
     * logged-in user, sets the subscribe button's image and label.
     */
    public void getSessionDataTask()
    {
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/getTrainningSesssion",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        Gson gson = new Gson();
                        // The whole reply becomes a new Sessions object, so later reads, including
                        // the id sent by subscribeTask, use the server's data.
                        session = gson.fromJson(String.valueOf(result), Sessions.class);
                        Log.d("session", session.toString());

                        if (sessionManager.getUserDetails() != null) {
                            // A non-empty user_trainning list means this user is already
                            // registered, giving the registered image and label; an empty list
                            // gives the add image and label.
                            if (session.getUser_trainning().size() > 0) {
                                inscription_btn.setImageResource(R.drawable.btnsg);
                                inscription_btn_text.setText(getString(R.string.mosajal));
                            } else {
                                inscription_btn.setImageResource(R.drawable.btnadd);
                                inscription_btn_text.setText(getString(R.string.sajil));
                            }
                        }

                        pDialog.hide();


                    } catch (JSONException e) {
                        // Malformed JSON takes the same path as a network failure: hide the dialog
                        // and show the internet error.
                        e.printStackTrace();
                        pDialog.hide();
                        Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
                }
            }
         )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Guests send -1 as user_id so the server still returns session data.
                if (sessionManager.getUserDetails() != null)
                    params.put("user_id", ""+sessionManager.getUserDetails().getId());
                else
                    params.put("user_id", "-1");
                // Volley calls getParams while building the request body, so session is read when
                // the request is sent, not when it is created.
                params.put("trainning_id", ""+session.getId());
                return params;
            }
        };

        // Each call builds its own Volley queue from the host activity.
        RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        requestQueue.add(postRequest);
    }

    /**
     * Posts the logged-in user's id with the session id; on a true success flag the
     * current-session activity is started, otherwise a signup-failed toast is shown.
     */
    public void subscribeTask()
    {
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/subscribe",
            new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject result = new JSONObject(response);
                        pDialog.hide();
                        // A reply without a boolean success field throws JSONException, so the
                        // user sees the internet error rather than the signup failure.
                        if (result.getBoolean("success"))
                        {
                            Intent intent = new Intent(mActivity,StCurrentSessionActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(mActivity, R.string.signup_failed, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        pDialog.hide();
                        Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    pDialog.hide();
                    Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
                }
            }
        )
        {

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // No null check on the user here; callers must ensure someone is logged in, as the
                // hidden subscribe wrapper does for guests.
                params.put("user_id", ""+sessionManager.getUserDetails().getId());
                params.put("trainning_id", ""+session.getId());
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        requestQueue.add(postRequest);
    }

}
