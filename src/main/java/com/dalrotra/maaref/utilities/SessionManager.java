package com.dalrotra.maaref.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalrotra.maaref.model.User;
import com.google.gson.Gson;

/** Keeps the logged-in user (as the JSON the web service gave) in the app's preferences. */
public class SessionManager {
    private static final String PREF_NAME = "maaref_session";
    private static final String KEY_USER = "user";
    private static final String KEY_PASSWORD = "password";

    private SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String userJson, String password) {
        pref.edit().putString(KEY_USER, userJson).putString(KEY_PASSWORD, password).apply();
    }

    /** The logged-in user, or null when nobody is logged in. */
    public User getUserDetails() {
        String userJson = pref.getString(KEY_USER, null);
        return userJson == null ? null : new Gson().fromJson(userJson, User.class);
    }

    public String getPassword() {
        return pref.getString(KEY_PASSWORD, null);
    }

    public void logoutUser() {
        pref.edit().clear().apply();
    }
}
