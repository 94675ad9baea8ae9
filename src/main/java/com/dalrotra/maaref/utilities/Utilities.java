package com.dalrotra.maaref.utilities;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

public class Utilities {

    /** Puts the title on the screen's action bar; the splash ("no") shows none. */
    public static void action_bar(AppCompatActivity activity, String title, String type) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        if (type.equals("no")) {
            actionBar.hide();
        } else {
            actionBar.setTitle(title);
        }
    }
}
