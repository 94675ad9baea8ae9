/*
 * Loads the student's stored answers for one chapter test into a list, under a header that shows
 * the chapter title. onCreate reads usertrainning_id, lets start() set the title, header and
 * adapter, attaches the adapter, then runs getResponsesTask. getResponsesTask posts name() with
 * params() and passes each JSON element to add(). These hooks let a subclass show exam answers
 * through the same flow.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.ArchiveTestDetailAdapter;
import com.dalrotra.maaref.model.Chapitre;
import com.dalrotra.maaref.model.UserTestResponses;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/** A finished session's chapter test: the student's answers, the wrong in red, the right in green. */
public class StTestArchiveActivity extends AppCompatActivity {
    SweetAlertDialog pDialog;
    ListView listView;
    TextView header;
    BaseAdapter adapterlist;
    String usertrainning_id;
    /**
     * Backing list of the adapter made in start(); add() appends to it.
     */
    List<UserTestResponses> responses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_answers);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        usertrainning_id = getIntent().getStringExtra("usertrainning_id");
        listView = (ListView) findViewById(R.id.listView);
        header = (TextView) findViewById(R.id.header);
        // start must run after header is found, because it writes the header. It must run before
        // setAdapter, because it creates adapterlist.
        start(getIntent());
        listView.setAdapter(adapterlist);
        getResponsesTask();
    }

    void start(Intent i) {
        Utilities.action_bar(this, i.getStringExtra("session_title"), "other");
        // The chapter arrives as JSON in the "chapitre_json" extra and is used only for its HTML
        // title.
        Chapitre chapitre = new Gson().fromJson(i.getStringExtra("chapitre_json"), Chapitre.class);
        header.setText(Html.fromHtml(chapitre.getTitle()));
        adapterlist = new ArchiveTestDetailAdapter(this, responses);
    }

    String name() {
        return "testarchive";
    }

    Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usertrainning_id", usertrainning_id);
        // chapitre_id is read from the intent at call time, not kept in a field.
        params.put("chapitre_id", getIntent().getStringExtra("chapitre_id"));
        return params;
    }

    void add(Gson gson, String json) {
        responses.add(gson.fromJson(json, UserTestResponses.class));
    }

    public void getResponsesTask() {
        Utilities.post(this, pDialog, "https://backend.example/Webservises/" + name(), params(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONArray(response);
                            Gson gson = new Gson();
                            // getResponsesTask is called only from onCreate here, so entries are
                            // appended without clearing.
                            for (int i = 0; i < result.length(); i++) {
                                add(gson, String.valueOf(result.getJSONObject(i)));
                            }
                            adapterlist.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The dialog is hidden even when the response fails to parse.
                        pDialog.hide();
                    }
                });
    }
}
