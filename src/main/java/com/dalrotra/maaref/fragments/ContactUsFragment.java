/*
 * A contact form that collects a name, e-mail, title and message and posts them to a web service
 * through Volley. The name is prefilled from the stored session user and the e-mail from a device
 * account, and a text watcher colours the e-mail red while it fails the pattern check. On send,
 * the input is validated and copied into fields, then one of two endpoints is called depending on
 * whether a user is logged in. Both requests share a non-cancellable progress dialog and report
 * the JSON "success" flag in a toast.
 */
package com.dalrotra.maaref.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.R;
import com.dalrotra.maaref.model.User;
import com.dalrotra.maaref.utilities.SessionManager;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsFragment extends Fragment {
	protected Activity mActivity;
	View view;
	ViewGroup container;
	/**
	 * Created in onCreateView from mActivity, so onAttach must already have run; it is read again
	 * when the student request body is built.
	 */
	SessionManager sessionManager;
	EditText mail;
	private SweetAlertDialog pDialog;
	/**
	 * These four are filled from the form only after validation passes; getParams reads them when
	 * Volley builds the request body.
	 */
	private String email;
	private String name;
	private String titre;
	private String description;

	TextWatcher valid_mail_inscription = new android.text.TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			if (isValidEmailAddress(s.toString())) {
				mail.setTextColor(getResources().getColor(R.color.textColor));
			} else {
				mail.setTextColor(getResources().getColor(R.color.red));
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_contact_us, container, false);
		this.container = container;
		final EditText nam = (EditText) view.findViewById(R.id.name_user);

		sessionManager = new SessionManager(mActivity);
		// Only the name is prefilled from the session; a guest gets no prefill here.
		if(sessionManager.getUserDetails()!=null){
			User user = sessionManager.getUserDetails();
			nam.setText(user.getName());
		}

		mail = (EditText) view.findViewById(R.id.user_mail);
		mail.addTextChangedListener(valid_mail_inscription);

		// Prefill the mail field with an address found among the device accounts
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		AccountManager manager = AccountManager.get(mActivity);
		Account[] accounts = manager.getAccounts();
		// Every matching account overwrites the field, so the last e-mail-like account name in the
		// array is the one shown.
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				mail.setText(possibleEmail);
			}
		}

		// One dialog is built per view and shared by both send tasks; setCancelable(false) keeps
		// it open until a response or an error hides it.
		pDialog = new SweetAlertDialog(mActivity,
				SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		pDialog.setTitleText("جاري إرسال الرسالة …");
		pDialog.setCancelable(false);

		final ImageButton btn_contact_us = (ImageButton) view.findViewById(R.id.send_msg);
		btn_contact_us.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is read at click time, so the values sent are the ones typed just
				// before tapping send.
				final EditText nam = (EditText) view.findViewById(R.id.name_user);
				final EditText title = (EditText) view.findViewById(R.id.titre_msg);
				final EditText descript = (EditText) view.findViewById(R.id.editText4);

				// The e-mail pattern is checked before the empty-field check, so an empty e-mail
				// gets the field error instead of the toast, because "" does not match ".+".
				if (!isValidEmailAddress(mail.getText().toString())) {
					mail.setError(getResources().getString(R.string.error_invalid_email));
				} else if (TextUtils.isEmpty(nam.getText().toString()) || TextUtils.isEmpty(mail.getText().toString()) ||
						TextUtils.isEmpty(title.getText().toString()) || TextUtils.isEmpty(descript.getText().toString())) {
					Toast.makeText(mActivity, "يجب عليك إدخال جميع البيانات", Toast.LENGTH_SHORT).show();

				} else {
					name = nam.getText().toString();
					email = mail.getText().toString();
					titre = title.getText().toString();
					description = descript.getText().toString();

					// Logged-in users send through the student endpoint
					if(sessionManager.getUserDetails()!=null)
						contactUS_STTask();
					else
						contactUSTask();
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

	/**
	 * Posts the logged-in user's id with the title and message; the typed name and e-mail are not
	 * sent on this path. The response must be JSON with a boolean "success", and if parsing fails,
	 * including when that key is missing, the dialog is hidden and the internet-error toast is
	 * shown.
	 */
	private void contactUS_STTask() {
		pDialog.show();

		StringRequest postRequest = new StringRequest(Request.Method.POST,
				"https://api.service.example/Webservises/contactus_st",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							pDialog.hide();
							if (result.getBoolean("success")) {
								Toast.makeText(mActivity,
										" شكرا لتواصلكم معنا لقد تم إرسال الرسالة  بنجاح",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(mActivity,
										"فشل في إرسال الرسالة  حاول مجددا",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pDialog.hide();
							Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.hide();
				Toast.makeText(mActivity, R.string.internetError,
						Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				User user = sessionManager.getUserDetails();
				params.put("user_id", user.getId()+"");
				params.put("title", titre);
				params.put("message", description);

				return params;
			}
		};
		// Each send builds a new request queue and adds the request to it; Volley delivers both
		// listeners on the main thread.
		Volley.newRequestQueue(mActivity).add(postRequest);
	}

	/**
	 * The guest path posts the name, e-mail, title and message set in the click handler, with the
	 * same success and error handling as contactUS_STTask.
	 */
	public void contactUSTask() {
		pDialog.show();

		StringRequest postRequest = new StringRequest(Request.Method.POST,
				"https://api.service.example/Webservises/contactus",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							pDialog.hide();
							if (result.getBoolean("success")) {
								Toast.makeText(mActivity,
										" شكرا لتواصلكم معنا لقد تم إرسال الرسالة  بنجاح",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(mActivity,
										"فشل في إرسال الرسالة  حاول مجددا",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pDialog.hide();
							Toast.makeText(mActivity, R.string.internetError, Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				pDialog.hide();
				Toast.makeText(mActivity, R.string.internetError,
						Toast.LENGTH_LONG).show();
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
		Volley.newRequestQueue(mActivity).add(postRequest);
	}

	public boolean isValidEmailAddress(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
