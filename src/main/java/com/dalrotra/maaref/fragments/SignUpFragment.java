/*
 * Shows the sign-up form, prefills the e-mail with a matching device account, and checks the
 * fields locally when the button is pressed. If they pass, it asks the server whether the username
 * or e-mail is taken. If neither is, the entered details are saved as the logged-in user through
 * SessionManager and the next sign-up step is started. mActivity is set in onAttach and used by
 * onCreateView, the click handler and the request callbacks, so all of them depend on the fragment
 * being attached first.
 */
package com.dalrotra.maaref.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.SignupNextStepActivity;
import com.dalrotra.maaref.utilities.SessionManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** The sign-up form of SignUpActivity, shown inside the main menu. */
public class SignUpFragment extends Fragment {
	protected Activity mActivity;
	View view;
	/**
	 * The four fields are kept so that the click handler and the request read their text when they
	 * run, not when the view is built.
	 */
	EditText mEmailUser, name, username, password;
	SessionManager session;
	/**
	 * Replaced on each checkusernameandemailTask call; both request callbacks dismiss whatever
	 * this field holds at that moment.
	 */
	AlertDialog progressLogin;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_sign_up, container, false);
		// Needs mActivity, which onAttach has already set by the time the view is created.
		session = new SessionManager(mActivity);
		mEmailUser = (EditText) view.findViewById(R.id.mailUser);
		// The watcher is added before the prefill below, so a prefilled address is coloured too.
		mEmailUser.addTextChangedListener(valid_mail_inscription);
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(mActivity).getAccounts();
		// Each account name that is an address overwrites the field, so the last match in the list
		// is the one shown.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				mEmailUser.setText(account.name);
			}
		}
		name = (EditText) view.findViewById(R.id.nameUser);
		username = (EditText) view.findViewById(R.id.usernameUser);
		password = (EditText) view.findViewById(R.id.passwordUser);
		Button signup = (Button) view.findViewById(R.id.next_step_btn);
		signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and only the first failure is reported. First come an
				// empty field or a malformed e-mail, then a username or password under 6
				// characters, then one with anything but Latin letters or digits. For example,
				// username "ab" gives the length message and "abc_def" the Latin one.
				if (TextUtils.isEmpty(mEmailUser.getText().toString()) || !isValidEmailAddress(mEmailUser.getText().toString())
						|| TextUtils.isEmpty(name.getText().toString()) || TextUtils.isEmpty(username.getText().toString())
						|| TextUtils.isEmpty(password.getText().toString())) {
					Toast.makeText(mActivity, "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();
				} else if (username.getText().toString().length() < 6 || password.getText().toString().length() < 6) {
					Toast.makeText(mActivity, getResources().getString(R.string.lenthtext), Toast.LENGTH_SHORT).show();
				} else if (!username.getText().toString().matches("[A-Za-z0-9]+") || !password.getText().toString().matches("[A-Za-z0-9]+")) {
					Toast.makeText(mActivity, getResources().getString(R.string.latin), Toast.LENGTH_SHORT).show();
				} else {
					// Only input that passed all three checks reaches the server.
					checkusernameandemailTask();
				}
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		mActivity = act;
	}

	public void checkusernameandemailTask() {
		progressLogin = new SpotsDialog(mActivity, "تحميل");
		progressLogin.show();
		StringRequest postRequest = new StringRequest(Request.Method.POST, "https://backend.example/Webservises/checkusernameandemail",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							// The username is checked first, so when both are taken only its error
							// shows. A missing or non-boolean key throws JSONException, and so
							// does a body that is not JSON.
							if (result.getBoolean("usename_exist")) {
								Toast.makeText(mActivity, getString(R.string.username_error), Toast.LENGTH_LONG).show();
							} else if (result.getBoolean("email_exist")) {
								Toast.makeText(mActivity, getString(R.string.email_error), Toast.LENGTH_LONG).show();
							} else {
								JSONObject json_user = new JSONObject();
								json_user.put("username", username.getText().toString());
								json_user.put("password", password.getText().toString());
								json_user.put("email", mEmailUser.getText().toString());
								json_user.put("name", name.getText().toString());
								// The preferences are emptied before the new user is stored, so
								// only this sign-up's values remain. The stored JSON has no id, so
								// getUserDetails reads it back with id 0.
								session.logoutUser();
								session.createLoginSession(String.valueOf(json_user), password.getText().toString());
								startActivity(new Intent(mActivity, SignupNextStepActivity.class));
								getFragmentManager().popBackStack();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try so the dialog closes on every reply, including one
						// that failed to parse.
						progressLogin.dismiss();
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						progressLogin.dismiss();
						Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the body, so the fields' text at that time is
				// sent; only the username and e-mail go, not the password.
				Map<String, String> params = new HashMap<String, String>();
				params.put("username", username.getText().toString());
				params.put("email", mEmailUser.getText().toString());
				return params;
			}
		};
		// A new request queue is made for each check.
		Volley.newRequestQueue(mActivity).add(postRequest);
	}

	TextWatcher valid_mail_inscription = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit, setText included, and keeps the text red until the address is
			// valid.
			mEmailUser.setTextColor(getResources().getColor(isValidEmailAddress(s.toString()) ? R.color.transparent_black : R.color.red));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public boolean isValidEmailAddress(String email) {
		return Pattern.compile(".+@.+\\.[a-zA-Z]+").matcher(email).matches();
	}
}
