/*
 * Builds the main menu from a category list, fetched once from the web service, plus buttons that
 * start other activities or add fragments over the content. Tapping a category swaps the same
 * ListView to that category's sessions. It also replaces the list's click handler with one that
 * opens a SessionFragment. onResume shows the three student-only buttons only while SessionManager
 * returns a user. The categories list is shared by the adapter and by categoriesTask, which
 * appends to it and then notifies the adapter.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.Categories_list_Adapter;
import com.dalrotra.maaref.adapter.SessionsAdapter;
import com.dalrotra.maaref.fragments.BeStudentFragment;
import com.dalrotra.maaref.fragments.ContactUsFragment;
import com.dalrotra.maaref.model.Category;
import com.dalrotra.maaref.tabs.SessionFragment;
import com.dalrotra.maaref.utilities.SessionManager;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** The main menu: the categories of sessions, and the buttons to every other part of the app. */
public class MainMenuActivity extends AppCompatActivity {
    ArrayList<Category> categories = new ArrayList<>();
    Categories_list_Adapter adapterlist;
    ListView listView;
    SessionManager sessionManager;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        Utilities.action_bar(this, getString(R.string.app_name), "other");
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        sessionManager = new SessionManager(this);

        listView = (ListView) findViewById(R.id.listView);
        adapterlist = new Categories_list_Adapter(this, categories, "category");
        listView.setAdapter(adapterlist);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categories. This matches only while the category adapter is
                // attached; showSessions replaces this listener when it swaps the adapter.
                showSessions(categories.get(position));
            }
        });

        // Each Intent is built once here and reused by its listener on every click.
        openOnClick(R.id.menu_faqs, new Intent(this, FaqsActivity.class));
        openOnClick(R.id.menu_testimonials, new Intent(this, TestimonialActivity.class));
        openOnClick(R.id.menu_sessions, new Intent(this, StCurrentSessionActivity.class));
        openOnClick(R.id.menu_archive, new Intent(this, StArchiveActivity.class));
        openOnClick(R.id.menu_contacts, new Intent(this, StContactsActivity.class));
        // The about page uses the shared WebViewActivity; extras tell it which file name and title
        // to show.
        Intent about = new Intent(this, WebViewActivity.class);
        about.putExtra("filename", "about.html");
        about.putExtra("title", getString(R.string.menu_about));
        openOnClick(R.id.menu_about, about);
        // Contact, student and speaker open fragments inside main_content instead of starting
        // activities.
        findViewById(R.id.menu_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInContent(new ContactUsFragment());
            }
        });
        findViewById(R.id.menu_student).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBePage("student", "be_student.html", getString(R.string.be_student_title));
            }
        });
        findViewById(R.id.menu_speaker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBePage("speaker", "be_speaker.html", getString(R.string.be_speaker_title));
            }
        });
        // Started last, after the adapter is attached, so the response can notify it.
        categoriesTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked in onResume rather than onCreate, so the buttons update when the user comes back
        // from an activity that changed the stored user.
        int student = sessionManager.getUserDetails() != null ? View.VISIBLE : View.GONE;
        findViewById(R.id.menu_sessions).setVisibility(student);
        findViewById(R.id.menu_archive).setVisibility(student);
        findViewById(R.id.menu_contacts).setVisibility(student);
    }

    /**
     * intent is final so the anonymous listener can capture it.
     */
    void openOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    /**
     * The same fragment class serves both the student page and the speaker page. The two differ
     * only in the three public fields set here before the fragment is shown.
     */
    void showBePage(String who, String filename, String title) {
        BeStudentFragment fragment = new BeStudentFragment();
        fragment.who = who;
        fragment.filename = filename;
        fragment.title = title;
        showInContent(fragment);
    }

    /**
     * Uses add, not replace, so the menu stays underneath. The back-stack entry lets Back remove
     * the fragment again.
     */
    void showInContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * category is final so the new listener can index its sessions. position maps to
     * category.getSessions() because that same list feeds the new SessionsAdapter.
     */
    void showSessions(final Category category) {
        listView.setAdapter(new SessionsAdapter(this, category.getSessions()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SessionFragment fragment = new SessionFragment();
                // The session is handed over through a public field. The fragment is then added to
                // session_container_categories with a back-stack entry.
                fragment.session = category.getSessions().get(position);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.session_container_categories, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    public void categoriesTask() {
        // Shown here and hidden in both the success and the error callback.
        pDialog.show();
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/categories",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray result = new JSONArray(response);
                            Gson gson = new Gson();
                            for (int i = 0; i < result.length(); i++) {
                                // Appends to the existing list. Each element is turned back into a
                                // string so Gson can map it to a Category.
                                categories.add(gson.fromJson(String.valueOf(result.getJSONObject(i)), Category.class));
                            }
                            adapterlist.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        pDialog.hide();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        pDialog.hide();
                        // On the first load a network failure leaves the list empty and shows the
                        // internet error string.
                        Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
                    }
                });
        // A new request queue is created for this single request.
        Volley.newRequestQueue(this).add(postRequest);
    }
}
