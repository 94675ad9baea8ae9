/*
 * Loads the list of frequently asked questions from the server and opens one in FaqsDetailActivity
 * when tapped. onCreate starts FaqsTask and then binds a FaqsAdapter to listFaqs, the same list
 * that FaqsTask fills. The response arrives through Volley on the main thread after onCreate has
 * returned, so the adapter exists by the time items are appended and notifyDataSetChanged runs. A
 * tapped item is rebuilt as JSON text and passed as the "Faqs" extra.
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

import com.dalrotra.maaref.adapter.FaqsAdapter;
import com.dalrotra.maaref.model.Faqs;
import com.dalrotra.maaref.utilities.Utilities;
import com.android.volley.Request;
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

public class FaqsActivity extends AppCompatActivity {
    /**
     * Backing list for the adapter; it is filled in place so the adapter keeps seeing the same
     * instance.
     */
    ArrayList<Faqs> listFaqs;
    FaqsAdapter adapterlist;
    ListView listViewFaqs;
    SweetAlertDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs);
        Utilities.action_bar(this, getString(R.string.title_activity_faqs),"other" );
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("تحميل...");
        pDialog.setCancelable(false);
        listFaqs =  new ArrayList<>();
        listViewFaqs=(ListView) findViewById(R.id.listViewFaqs);
        // The request is only queued here; its callback runs later, after the adapter below has
        // been set.
        FaqsTask();
        adapterlist = new FaqsAdapter(this, listFaqs);
        listViewFaqs.setAdapter(adapterlist);
        listViewFaqs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listFaqs directly, as the adapter shows that list in order.
                Faqs faq=listFaqs.get(position);
                // Five fields are copied into a JSON string because the detail screen parses the
                // "Faqs" extra with Gson.
                JSONObject faqJson = new JSONObject();
                try {
                    faqJson.put("id", faq.getId());
                    faqJson.put("question", faq.getQuestion());
                    faqJson.put("response", faq.getResponse());
                    faqJson.put("modified", faq.getModified());
                    faqJson.put("created", faq.getCreated());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(getApplicationContext(), FaqsDetailActivity.class);
                i.putExtra("Faqs",faqJson.toString());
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

    public void FaqsTask(){
        pDialog.show();
        // POST with an empty body; the reply must be a JSON array of FAQ objects.
        StringRequest postRequest = new StringRequest(Request.Method.POST, "https://api.example/Webservises/faqs", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONArray result;
                try {
                    result = new JSONArray(response);
                    // Each array element is mapped onto a Faqs object and appended, keeping the
                    // server's order.
                    for (int i = 0; i < result.length(); i++) {
                        Gson gson = new Gson();
                        Faqs faqs = gson.fromJson(String.valueOf(result.getJSONObject(i)), Faqs.class);
                        listFaqs.add(faqs);
                    }
                    // The empty-state text stays visible when the array is empty; it is hidden
                    // once at least one item arrives.
                    if (listFaqs.size() > 0) {
                        TextView empty = (TextView) findViewById(R.id.emptyFaqs);
                        empty.setVisibility(View.GONE);
                    }
                    adapterlist.notifyDataSetChanged();
                    // On a JSON error, items parsed before the failure stay in listFaqs but the
                    // adapter is not notified here.
                    pDialog.hide();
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
                return params;
            }
        };
        // Adding request to volley request queue
        Volley.newRequestQueue(this).add(postRequest);
    }
}
