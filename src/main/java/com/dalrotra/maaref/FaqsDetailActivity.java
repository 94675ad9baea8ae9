/*
 * Shows one frequently asked question and its answer, parsed with Gson from the JSON string that
 * FaqsActivity passes as the "Faqs" extra. Both texts go through Html.fromHtml, so markup in them
 * is rendered. Without that extra the views keep whatever the layout gives them.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.dalrotra.maaref.model.Faqs;
import com.dalrotra.maaref.utilities.Utilities;
import com.google.gson.Gson;

public class FaqsDetailActivity extends AppCompatActivity {
    Faqs faqs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqs_detail);
        Utilities.action_bar(this, getString(R.string.title_activity_faqs),"other" );
        Intent i = getIntent();
        // getExtras is checked first so a launch with no extras at all skips the parsing and
        // leaves the layout as it is.
        if (i.getExtras() != null && i.getStringExtra("Faqs") != null) {
            String faqJson = i.getStringExtra("Faqs");
            Gson gson = new Gson();
            faqs = gson.fromJson(faqJson, Faqs.class);

            TextView question = (TextView) findViewById(R.id.question);
            TextView response = (TextView) findViewById(R.id.response);
            question.setText(Html.fromHtml(faqs.getQuestion()));
            response.setText(Html.fromHtml(faqs.getResponse()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
