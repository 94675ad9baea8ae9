/*
 * Gives screens two helpers. One sets up the support action bar from a type flag; the other sends
 * a form POST through Volley with a progress dialog showing. The success listener is the caller's,
 * so it has to hide the dialog itself, while the error path here hides it and shows the internet
 * error toast.
 */
package com.dalrotra.maaref.utilities;

import android.content.Context;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.R;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

public class Utilities {

    /** Puts the title on the screen's action bar; the splash ("no") shows none. */
    public static void action_bar(AppCompatActivity activity, String title, String type) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        // Any type other than "no" sets the title instead; type must not be null, as equals is
        // called on it.
        if (type.equals("no")) {
            actionBar.hide();
        } else {
            actionBar.setTitle(title);
        }
    }

    /** Posts the params to the url with the dialog shown; a failed call hides it and shows the internet error. */
    public static void post(final Context context, final SweetAlertDialog dialog, String url,
                            final Map<String, String> params, Response.Listener<String> listener) {
        dialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, listener,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // hide rather than dismiss keeps the dialog instance usable, so the caller
                        // can show it again on a later post.
                        dialog.hide();
                        Toast.makeText(context.getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is returned as it is, so entries it holds when Volley builds
                // the body are the ones sent.
                return params;
            }
        };
        // A new queue is made from the given context on each call.
        Volley.newRequestQueue(context).add(postRequest);
    }
}
