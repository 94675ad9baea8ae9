/*
 * Collects the first sign-up details (email, name, username, password), checks them on the device,
 * and asks the server whether the username or email is already taken. The email field is
 * pre-filled from device accounts, and its text colour is updated on every change through
 * valid_mail_inscription. On a clear server reply the details are stored as JSON through
 * SessionManager, and the user moves on to SignupNextStepActivity. Only one request is made, and
 * only after every local check passes.
 */
package com.dalrotra.maaref;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its field references as members so the click handler, the request callbacks and getParams
 * can all read the current text.
 */
public class SignUpActivity extends AppCompatActivity {
    /**
     * mEmailUser, name, username and password are read again when the request parameters are built
     * and when the user JSON is stored, so their text at that moment is what gets sent.
     */
    EditText mEmailUser ,name, username, password;
    SessionManager session ;
    private SweetAlertDialog pDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Utilities.action_bar(this, getString(R.string.signup), "other");
        //create session object
        session = new SessionManager(this);
        setContentView(R.layout.activity_sign_up);
        mEmailUser = (EditText) findViewById(R.id.mailUser);
        //verify the user email with regex if valid change mEmailText black if not red
        mEmailUser.addTextChangedListener(valid_mail_inscription);
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        // Every account name that matches the platform email pattern overwrites the field, so when
        // several match, the last one in the returned order is the one left shown.
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                mEmailUser.setText(possibleEmail);
            }
        }
        name = (EditText) findViewById(R.id.nameUser);
        username = (EditText) findViewById(R.id.usernameUser);
        password = (EditText) findViewById(R.id.passwordUser);
        Button signup = (Button) findViewById(R.id.next_step_btn);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //check if all the fields is fill
                if (!TextUtils.isEmpty(mEmailUser.getText().toString())&&isValidEmailAddress(mEmailUser.getText().toString())) {
                    if (!TextUtils.isEmpty(name.getText().toString())) {
                        if (!TextUtils.isEmpty(username.getText().toString())) {
                            if (!TextUtils.isEmpty(password.getText().toString())) {
                                // Both username and password need at least 6 characters and may
                                // use only ASCII letters and digits: "abc12" fails on length,
                                // "abc_123" fails on the underscore, "abc123" passes.
                                if(username.getText().toString().length()>=6&&password.getText().toString().length()>=6){
                                    boolean valid_username = username.getText().toString().matches("[A-Za-z0-9]+");
                                    boolean valid_password = password.getText().toString().matches("[A-Za-z0-9]+");
                                    if(valid_password&&valid_username) {
                                        //make the http to check un and email
                                        checkusernameandemailTask();
                                    }else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.latin), Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.lenthtext), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getApplicationContext(), "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Field rather than local so the response and error callbacks can dismiss the same dialog that
     * was shown.
     */
    AlertDialog progressLogin;
    /**********************************************Check email and username ************************************************/
    public void checkusernameandemailTask() {
        // A new spinner dialog is created on each call, so each tap that passes validation shows
        // its own dialog.
        progressLogin = new SpotsDialog(this,"تحميل");
        progressLogin.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/Webservises/checkusernameandemail",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        try {
                            JSONObject result = new JSONObject(response);
                            // The username flag ("usename_exist" as the server spells it) is
                            // checked first, so when both are taken only the username message
                            // appears.
                            if(result.getBoolean("usename_exist")) {
                                Toast.makeText(getApplicationContext(), getString(R.string.username_error), Toast.LENGTH_LONG).show();
                            }else if(result.getBoolean("email_exist")){
                                Toast.makeText(getApplicationContext(), getString(R.string.email_error), Toast.LENGTH_LONG).show();
                            }else {
                                // Reached only when both flags are false; the entered details are
                                // bundled into one JSON object for the next sign-up step.
                                JSONObject json_user = new JSONObject();
                                    json_user.put("username", username.getText().toString());
                                    json_user.put("password", password.getText().toString());
                                    json_user.put("email", mEmailUser.getText().toString());
                                    json_user.put("name", name.getText().toString());
                                    // Any existing stored user is cleared first, then the new
                                    // details are stored as a JSON string together with the plain
                                    // password.
                                    session.logoutUser();
                                    session.createLoginSession(String.valueOf(json_user), password.getText().toString());
                                    Intent i = new Intent(getApplicationContext(),SignupNextStepActivity.class);
                                    // Finishing before starting the next screen removes sign-up
                                    // from the back stack, so pressing back from the next step
                                    // does not return here.
                                    finish();
                                    startActivity(i);
                            }
                            progressLogin.dismiss();
                        }catch (JSONException e) {
                            // A reply missing either flag or not valid JSON only closes the dialog
                            // and logs the trace; no message is shown to the user.
                            progressLogin.dismiss();
                            e.printStackTrace();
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
                        progressLogin.dismiss();
                        //show error message internet
                        Toast.makeText(getApplicationContext(),R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The server receives only username and email for this check; name and password
                // stay on the device until the next step.
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username.getText().toString());
                params.put("email", mEmailUser.getText().toString());
                return params;
            }
        };
        //make the request
        Volley.newRequestQueue(this).add(postRequest);
    }
    /**
     * Gives live feedback while typing: valid text turns semi-transparent black, anything else
     * red; it does not block input.
     */
    TextWatcher valid_mail_inscription = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            if(isValidEmailAddress(charSequence.toString())){
                mEmailUser.setTextColor(getResources().getColor(R.color.transparent_black));
            }else{
                mEmailUser.setTextColor(getResources().getColor(R.color.red));
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    // regular expression
    public boolean isValidEmailAddress(String email) {
        Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
        Matcher m = p.matcher(email);
        return m.matches();
    }
}
