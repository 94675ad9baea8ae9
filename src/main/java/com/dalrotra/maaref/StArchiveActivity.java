/*
 * Shows the logged-in user's archived trainings as a list and opens the detail screen for the one
 * tapped. onCreate builds the progress dialog and the list, then UserTrainningTask posts the user
 * id, parses the JSON array reply into UserTrainning objects and appends them to userTrainnings.
 * That same list backs ArchiveDetailAdapter, so row positions match list indexes. A tap sends the
 * chosen item, serialised to JSON, to StArchiveDetailActivity.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.ArchiveDetailAdapter;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class StArchiveActivity extends AppCompatActivity {

    /**
     * Non-cancelable progress dialog, shown while the request runs and hidden on success, on a
     * parse failure or on a network error.
     */
    SweetAlertDialog pDialog;
    ArchiveDetailAdapter adapterlist;
    ListView listViewUserTrainning;

    /**
     * Shared by reference with the adapter: the response callback appends to it and the click
     * handler reads from it, so index i is always row i.
     */
    ArrayList<UserTrainning> userTrainnings;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_st_sijil);

        Utilities.action_bar(this, getString(R.string.archive), "inner_student");

        sessionManager = new SessionManager(this);

        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);

        userTrainnings = new ArrayList<UserTrainning>();

        listViewUserTrainning = (ListView) findViewById(R.id.listViewNews);

        // The request starts before adapterlist is assigned. This works because Volley delivers
        // responses on the main thread, so the callback cannot run until onCreate has returned and
        // the adapter exists.
        UserTrainningTask();

        adapterlist = new ArchiveDetailAdapter(this, userTrainnings);
        listViewUserTrainning.setAdapter(adapterlist);

        listViewUserTrainning.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into userTrainnings because the adapter displays that
                // exact list.
                UserTrainning userTrainning = userTrainnings.get(position);

                Gson gson = new Gson();
                // The whole object goes through the intent as a JSON string under
                // "user_trainning_json"; the detail screen rebuilds it with Gson under the same
                // key.
                String user_trainning_json = gson.toJson(userTrainning);

                Intent i = new Intent(getApplicationContext(), StArchiveDetailActivity.class);
                i.putExtra("user_trainning_json", user_trainning_json);
                startActivity(i);

            }
        });
    }

    /**
     * Returns true without inflating any items, so the options menu is shown but contains no
     * entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once from onCreate. It adds to userTrainnings rather than replacing its contents, so
     * each call's results are appended to any entries already in the list.
     */
    public void UserTrainningTask() {
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/Webservises/archive",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray result = new JSONArray(response);

                            for (int i = 0; i < result.length(); i++) {

                                Gson gson = new Gson();
                                // Each array element is turned back into a string and mapped by
                                // Gson onto UserTrainning; fields absent from the JSON keep their
                                // Java defaults.
                                UserTrainning userTrainning = gson.fromJson(String.valueOf(result.getJSONObject(i)), UserTrainning.class);

                                userTrainnings.add(userTrainning);

                            }


                            // The empty-state view is only ever hidden here. An empty array leaves
                            // it as the layout defines it.
                            if (userTrainnings.size() > 0) {
                                TextView emptyDataView = (TextView) findViewById(R.id.emptyNews);
                                emptyDataView.setVisibility(View.GONE);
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
                Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it builds the POST body, so the id is read from the
                // session at send time; the "" + turns the numeric id into a string.
                params.put("user_id", "" + sessionManager.getUserDetails().getId());

                return params;

            }
        };

        // A new request queue is created for this single request.
        Volley.newRequestQueue(this).add(postRequest);

    }

}
