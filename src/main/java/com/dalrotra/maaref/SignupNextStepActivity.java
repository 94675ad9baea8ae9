/*
 * Second step of sign-up: shows the username, email and name of the user that SessionManager
 * returns, and posts them with the stored password to the sign-up service when confirmed. On
 * success, the user returned by the server is saved in a new login session, the current sessions
 * screen opens and this screen closes. On a failed result or a network error, the screen stays
 * open with a toast.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.model.User;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The sign-up's second step: shows the entries that the first step stored and sends them. */
public class SignupNextStepActivity extends AppCompatActivity {
    SessionManager session;
    SweetAlertDialog pDialog;
    User user;
    /**
     * Read once in onCreate. It is used both in the request parameters and when the login session
     * is created again on success.
     */
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_next_step);
        Utilities.action_bar(this, getString(R.string.signup), "other");
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        session = new SessionManager(this);
        // getUserDetails must return a user here, because the entries text below calls its getters
        // directly.
        user = session.getUserDetails();
        password = session.getPassword();

        TextView entries = (TextView) findViewById(R.id.signup_entries);
        entries.setText(getString(R.string.hint_username) + ": " + user.getUsername() + "\n"
                + getString(R.string.hint_email) + ": " + user.getEmail() + "\n"
                + getString(R.string.hint_name) + ": " + user.getName());
        Button confirm = (Button) findViewById(R.id.confirm_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupTask();
            }
        });
    }

    public void signupTask() {
        // The dialog is hidden on every path: success, false success, JSON error and network
        // error.
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/Webservises/signup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            pDialog.hide();
                            if (result.getBoolean("success")) {
                                // Stores the user JSON from the response, not the locally entered
                                // data, together with the password read in onCreate.
                                session.createLoginSession(result.getJSONObject("user").toString(), password);
                                startActivity(new Intent(getApplicationContext(), StCurrentSessionActivity.class));
                                // finish removes this step, so Back from the sessions screen does
                                // not return to it.
                                finish();
                            } else {
                                // A false "success" keeps this screen, so the user can confirm
                                // again.
                                Toast.makeText(getApplicationContext(), R.string.signup_failed, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            pDialog.hide();
                            e.printStackTrace();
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
            // Volley calls getParams to form-encode the POST body. The values come from the user
            // and password read in onCreate.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", user.getUsername());
                params.put("password", password);
                params.put("email", user.getEmail());
                params.put("name", user.getName());
                return params;
            }
        };
        Volley.newRequestQueue(this).add(postRequest);
    }
}
