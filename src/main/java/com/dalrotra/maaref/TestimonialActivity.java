/*
 * Fetches testimonials from a web service with a Volley POST, parses the returned JSON array into
 * Testimonial objects with Gson, and shows them in a ListView through TestimonialAdapter. onCreate
 * builds the progress dialog before TestimonialTask shows it. The adapter is bound to the same
 * listTestimonial that the response listener later fills, so notifyDataSetChanged is enough to
 * refresh the rows. Tapping a row turns that Testimonial's fields back into a JSON string and
 * passes it as the "Testimonial" extra to TestimonialDetailActivity.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrotra.maaref.adapter.TestimonialAdapter;
import com.dalrotra.maaref.model.Testimonial;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestimonialActivity extends AppCompatActivity {
    /**
     * Shared by the adapter, the click listener and the response listener, and filled only by
     * onResponse, which appends on every successful response.
     */
    ArrayList<Testimonial> listTestimonial;
    ListView listViewTestimonial;
    TestimonialAdapter adapterlist;
    /**
     * Modal progress dialog that must be created before TestimonialTask calls show(); only the two
     * request listeners hide it.
     */
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial);

        Utilities.action_bar(TestimonialActivity.this, getString(R.string.title_activity_comment_detail),"other");

        //Initilise the Dialog Loading
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        // Not cancelable, so the dialog stays up until a listener hides it.
        pDialog.setCancelable(false);

        // Created before TestimonialTask runs, so the listener always has a list to append to.
        listTestimonial = new ArrayList<Testimonial>();

        listViewTestimonial = (ListView)findViewById(R.id.listViewTestimonial);

        //calling Testimonial Task
        TestimonialTask();

        //link data to the adapter
        adapterlist = new TestimonialAdapter(this, listTestimonial);

        //set up the adapter
        listViewTestimonial.setAdapter(adapterlist);

        //Handle item Click to open the detail Activity
        listViewTestimonial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes listTestimonial directly, which holds because the adapter was
                // built on this same list.
                Testimonial testimonial = listTestimonial.get(position);

                // Only these seven fields travel to the detail screen, which rebuilds the
                // Testimonial from this JSON with Gson, so a new field must also be put here to
                // reach it.
                JSONObject testimonialJson = new JSONObject();
                try {
                    testimonialJson.put("id", testimonial.getId());
                    testimonialJson.put("name", testimonial.getName());
                    testimonialJson.put("testimonial", testimonial.getTestimonial());
                    testimonialJson.put("image", testimonial.getImage());
                    testimonialJson.put("profession", testimonial.getProfession());
                    testimonialJson.put("modified", testimonial.getModified());
                    testimonialJson.put("created", testimonial.getCreated());

                } catch (JSONException e) {
                    // If a put fails, the partly filled object is still sent.
                    e.printStackTrace();
                }

                Intent i = new Intent(getApplicationContext(), TestimonialDetailActivity.class);
                i.putExtra("Testimonial", testimonialJson.toString());
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the dialog, then queues a POST with an empty body and returns right away. The
     * listeners run later on the main thread: the success path appends every element to
     * listTestimonial and notifies the adapter, and both paths hide the dialog. Any failure shows
     * the internetError toast.
     */
    public void TestimonialTask() {

        pDialog.show();
        String url = "https://backend.example/Webservises/testimonials";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a top-level JSON array; anything else lands in the
                            // catch below.
                            JSONArray result = new JSONArray(response);
                            for (int i= 0; i < result.length(); i++){
                                Gson gson = new Gson();
                                // Each element is turned back into a string and mapped onto
                                // Testimonial by field name.
                                Testimonial testimonial = gson.fromJson(String.valueOf(result.getJSONObject(i)), Testimonial.class);
                                listTestimonial.add(testimonial);
                            }

                            // With zero elements the empty-state view stays visible.
                            if (listTestimonial.size() > 0){
                                TextView emptyNews = (TextView)TestimonialActivity.this.findViewById(R.id.emptyNews);
                                emptyNews.setVisibility(View.GONE);
                            }

                            adapterlist.notifyDataSetChanged();
                            pDialog.hide();
                        } catch (JSONException e){
                            e.printStackTrace();
                            pDialog.hide();
                            Toast.makeText(getApplicationContext(), R.string.internetError, Toast.LENGTH_LONG).show();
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
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // A new request queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(postRequest);

    }
}
