/*
 * Lists a student's messages for one session and posts new ones to the web service, reloading the
 * list after each successful send. onCreate builds the progress dialog, decodes the session from
 * the "session" extra, lets start() create the adapter, attaches it, then loads the list. The
 * overridable hooks start, listName, sendName, add, putSent and clear decide what is listed and
 * what is sent. A subclass can therefore reuse the same load and send flow with other endpoints
 * and models. params() supplies the user id and session id that both requests share.
 */
package com.dalrotra.maaref;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.MessageAdapter;
import com.dalrotra.maaref.model.Message;
import com.dalrotra.maaref.model.Sessions;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The student's messages with a session's lecturer, and the form that sends a new one. */
public class ContactProfActivity extends AppCompatActivity {
    SweetAlertDialog pDialog;
    SessionManager sessionManager;
    Sessions session;
    EditText title, text;
    BaseAdapter adapterlist;
    /**
     * Backing list of the adapter made in start(). listTask refills this same list in place, so
     * the adapter always sees it.
     */
    ArrayList<Message> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        sessionManager = new SessionManager(this);
        session = new Gson().fromJson(getIntent().getStringExtra("session"), Sessions.class);
        Utilities.action_bar(this, session.getName(), "other");
        title = (EditText) findViewById(R.id.titre_msg);
        text = (EditText) findViewById(R.id.editText4);
        // start() must run after title and text are found, because a subclass's start() touches
        // them. It must also run before setAdapter, which takes the adapter that start() creates.
        start();
        ((ListView) findViewById(R.id.listView)).setAdapter(adapterlist);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is required only while it is visible, so a subclass that hides it can
                // send with the text alone.
                if (TextUtils.isEmpty(text.getText().toString())
                        || (title.getVisibility() == View.VISIBLE && TextUtils.isEmpty(title.getText().toString()))) {
                    Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                } else {
                    sendTask();
                }
            }
        });
        listTask();
    }

    void start() {
        adapterlist = new MessageAdapter(messages, this, R.drawable.sadaicon);
    }

    String listName() {
        return "messages";
    }

    String sendName() {
        return "sendmessage";
    }

    void add(Gson gson, String json) {
        messages.add(gson.fromJson(json, Message.class));
    }

    void putSent(Map<String, String> params) {
        params.put("title", title.getText().toString());
        params.put("message", text.getText().toString());
    }

    void clear() {
        messages.clear();
    }

    /**
     * Builds a new map on each call, so sendTask can add its own fields without changing the map
     * that listTask sends.
     */
    Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", "" + sessionManager.getUserDetails().getId());
        params.put("trainning_id", "" + session.getId());
        return params;
    }

    void listTask() {
        post(listName(), params(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray result = new JSONArray(response);
                    Gson gson = new Gson();
                    // Clearing happens only after the response parses as an array, so a response
                    // that is not an array keeps the previous entries.
                    clear();
                    for (int i = 0; i < result.length(); i++) {
                        add(gson, String.valueOf(result.getJSONObject(i)));
                    }
                    adapterlist.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.hide();
            }
        });
    }

    void sendTask() {
        Map<String, String> params = params();
        putSent(params);
        post(sendName(), params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On success both fields are emptied and the list is reloaded from the server,
                // rather than adding the sent item locally. When "success" is false, the typed
                // text stays so the user can retry.
                pDialog.hide();
                try {
                    if (new JSONObject(response).getBoolean("success")) {
                        title.setText("");
                        text.setText("");
                        listTask();
                    } else {
                        Toast.makeText(getApplicationContext(), "فشل في إرسال الرسالة  حاول مجددا", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every request goes through Utilities.post with the shared progress dialog. name is appended
     * to the fixed web service path, for example "messages" or "sendmessage".
     */
    void post(String name, Map<String, String> params, Response.Listener<String> listener) {
        Utilities.post(this, pDialog, "https://api.example/Webservises/" + name, params, listener);
    }
}
