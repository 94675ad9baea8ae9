/*
 * Lists the user's current training sessions and opens the lessons screen for the one tapped. The
 * list is reloaded on every onResume: listsessions is cleared, the user id is posted, and each
 * element of the JSON array reply becomes a UserTrainning appended to it. listsessions also backs
 * CurrentSessionAdapter, so a tapped position maps straight to its entry. The tap passes the
 * session's id and name as string extras to StDourousActivity.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.CurrentSessionAdapter;
import com.dalrotra.maaref.model.Sessions;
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

import org.json.JSONArray;
import org.json.JSONException;

public class StCurrentSessionActivity extends AppCompatActivity {

    SessionManager sessionManager;
    SweetAlertDialog pDialog;

    Sessions session;
    /**
     * Shared by reference with the adapter. It is cleared in onResume and refilled by the response
     * callback.
     */
    List<UserTrainning> listsessions = new ArrayList<UserTrainning>();

    CurrentSessionAdapter adapterlist;
    ListView listView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_session);
        Utilities.action_bar(this, getString(R.string.title_current_sessions), "inner_student");

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);

        listView = (ListView) findViewById(R.id.listView);
        adapterlist = new CurrentSessionAdapter(this, listsessions);
        listView.setAdapter(adapterlist);

        // Built with the application context. It is read when the request parameters are
        // assembled.
        sessionManager = new SessionManager(getApplicationContext());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes directly into listsessions, the list the adapter displays.
                UserTrainning userTrainning = listsessions.get(position);

                Intent i = new Intent(StCurrentSessionActivity.this, StDourousActivity.class);
                // The "" + concatenation makes both extras strings. A null name would arrive as
                // the text "null".
                i.putExtra("session_id", "" + userTrainning.getTrainning_session().getId());
                i.putExtra("session_title", "" + userTrainning.getTrainning_session().getName());


                startActivity(i);


            }
        });


    }

    /**
     * onResume also runs after onCreate, so this is where the first load happens. Clearing first
     * means returning from another screen refetches the list rather than appending duplicates.
     */
    @Override
    public void onResume() {
        super.onResume();

        listsessions.clear();
        getSessionsTask();

    }


    public void getSessionsTask() {
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/Webservises/currentcourses",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray result = new JSONArray(response);

                            for (int i = 0; i < result.length(); i++) {

                                Gson gson = new Gson();
                                UserTrainning userTrainning = gson.fromJson(String.valueOf(result.getJSONObject(i)), UserTrainning.class);

                                listsessions.add(userTrainning);

                            }

                            // The empty view is made visible only here, when the reply holds zero
                            // entries.
                            if(listsessions.size() == 0){
                                TextView emptyDataView = (TextView) findViewById(R.id.empty);
                                emptyDataView.setVisibility(View.VISIBLE);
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

                // With no stored user details, "-1" is sent as the user id instead of calling
                // getId on null.
                if (sessionManager.getUserDetails() != null) {

                    params.put("user_id", "" + sessionManager.getUserDetails().getId());

                } else {
                    params.put("user_id", "-1");
                }


                return params;

            }
        };

        // A new request queue is created on each refresh.
        Volley.newRequestQueue(getApplicationContext()).add(postRequest);
    }

}
