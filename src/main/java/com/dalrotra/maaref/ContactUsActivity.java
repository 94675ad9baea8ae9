/*
 * Contact form that sends a user's message to the server. onCreate pre-fills the name from the
 * stored session and the email from a device account, then wires the send button. On send, the
 * email is checked with isValidEmailAddress and every field must be non-empty. The values are then
 * copied into fields that a POST request reads when it is built. With a user in the session,
 * contactUS_STTask sends the user id instead of name and email; otherwise contactUSTask sends the
 * form as typed. Both requests share one progress dialog and close the screen only when the server
 * reports success.
 */
package com.dalrotra.maaref;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {
    /**
     * Progress dialog shown for the whole request by both send methods and hidden in every
     * callback path.
     */
    private SweetAlertDialog pDialog;
    /**
     * Snapshot of the form taken on the send click; the getParams overrides read these rather than
     * the EditTexts.
     */
    private String name,email,titre,description;
    SessionManager sessionManager;
    /**
     * Kept as a field so the click handler and the valid_mail_inscription watcher can reach the
     * same view.
     */
    EditText mail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        Utilities.action_bar(this, getString(R.string.title_activity_contact_us),"other");

        EditText nam = (EditText) findViewById(R.id.name_user);
        sessionManager = new SessionManager(this);
        // Name is pre-filled only when a user is stored; a guest starts with an empty name field.
        if(sessionManager.getUserDetails()!=null){
            User user = sessionManager.getUserDetails();
            nam.setText(user.getName());
        }
         mail = (EditText) findViewById(R.id.user_mail);
         // The watcher is attached before the email is pre-filled below, so a pre-filled address
         // is already coloured by its validity.
         mail.addTextChangedListener(valid_mail_inscription);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                mail.setText(possibleEmail);
            }
        }
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("جاري إرسال الرسالة …");
        pDialog.setCancelable(false);


        ImageButton btn_contact_us = (ImageButton) findViewById(R.id.send_msg);
        btn_contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText nam = (EditText) findViewById(R.id.name_user);
                EditText title = (EditText) findViewById(R.id.titre_msg);
                EditText descript = (EditText) findViewById(R.id.editText4);

                // The email format test runs first, so a bad address is flagged on the field
                // itself instead of producing the generic toast.
                if (!isValidEmailAddress(mail.getText().toString())) {
                    mail.setError(getResources().getString(R.string.error_invalid_email));
                } else if (TextUtils.isEmpty(nam.getText().toString()) || TextUtils.isEmpty(mail.getText().toString()) || TextUtils.isEmpty(title.getText().toString()) || TextUtils.isEmpty(descript.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                } else {
                    // Copy the values now; getParams runs later, when Volley builds the request
                    // body.
                    name=nam.getText().toString();
                    email=mail.getText().toString();
                    titre=title.getText().toString();
                    description=descript.getText().toString();
                    // The session decides which endpoint is used and so which parameters are sent.
                    if(sessionManager.getUserDetails()!=null){
                        contactUS_STTask();
                    }else {
                        contactUSTask();
                    }
                }
            }
        });


    }


        private void contactUS_STTask(){
        pDialog.show();
        // POST for a stored user; the server answer is expected to be a JSON object with a boolean
        // "success".
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/contactus_st", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    pDialog.hide();
                    // getBoolean throws JSONException when "success" is missing or not a boolean,
                    // which lands in the catch below and shows the connection error.
                    if (result.getBoolean("success")) {
                        Toast.makeText(getApplicationContext(), " شكرا لتواصلكم معنا لقد تم إرسال الرسالة  بنجاح", Toast.LENGTH_LONG).show();
                        // Only success closes the screen; a false result leaves the form filled so
                        // the user can retry.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "فشل في إرسال الرسالة  حاول مجددا", Toast.LENGTH_LONG).show();
                    }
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
                // Requires a stored user, which holds because this method is called only when
                // getUserDetails is non-null.
                User user=sessionManager.getUserDetails();
                params.put("user_id", user.getId()+""); // user_id
                params.put("title", titre);
                params.put("message", description);
                return params;
            }
        };
            // A new request queue is created on each send.
            Volley.newRequestQueue(this).add(postRequest);
    }


    public void contactUSTask(){
        pDialog.show();
        // Guest variant: same response handling as contactUS_STTask, but the body carries the
        // typed name and email.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/contactus", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result;
                try {
                    result = new JSONObject(response);
                    pDialog.hide();
                    if (result.getBoolean("success")) {
                        Toast.makeText(getApplicationContext(), " شكرا لتواصلكم معنا لقد تم إرسال الرسالة  بنجاح", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "فشل في إرسال الرسالة  حاول مجددا", Toast.LENGTH_LONG).show();
                    }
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
                params.put("name", name);
                params.put("email", email);
                params.put("title", titre);
                params.put("message", description);
                return params;
            }
        };

        Volley.newRequestQueue(this).add(postRequest);
    }

    TextWatcher valid_mail_inscription = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isValidEmailAddress(s.toString())) {
                // Recolours the field on each keystroke: normal text colour while the address
                // matches, red otherwise.
                mail.setTextColor(getResources().getColor(R.color.textColor));
            } else {
                mail.setTextColor(getResources().getColor(R.color.red));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    public boolean isValidEmailAddress(String email) {
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(".+@.+\\.[a-zA-Z]+");
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }
}
