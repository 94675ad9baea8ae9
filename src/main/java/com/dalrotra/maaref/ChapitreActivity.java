/*
 * Shows one chapter, decoded from JSON in the launching intent, under its session's title, and
 * opens StTestActivity for that chapter when the test button is pressed. The chapter, session id
 * and title read in onCreate are kept in fields so the click listener can pass them on.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dalrotra.maaref.model.Chapitre;
import com.dalrotra.maaref.utilities.Utilities;
import com.google.gson.Gson;

/** A chapter of a session's lessons, with the button to its test. */
public class ChapitreActivity extends AppCompatActivity {
    Chapitre chapitre;
    String session_id, title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapitre);
        Intent i = getIntent();
        chapitre = new Gson().fromJson(i.getStringExtra("chapitre_json"), Chapitre.class);
        session_id = i.getStringExtra("session_id");
        title = i.getStringExtra("session_title");
        Utilities.action_bar(this, title, "other");

        ((TextView) findViewById(R.id.session_title)).setText(title);
        ((TextView) findViewById(R.id.chapitre_title)).setText(Html.fromHtml(chapitre.getTitle()));
        findViewById(R.id.test_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ChapitreActivity.this, StTestActivity.class);
                i.putExtra("chapitre_id", "" + chapitre.getId());
                // The session id goes out under both "trainning_id" and "session_id";
                // StTestActivity reads "trainning_id" to load and save the test.
                i.putExtra("trainning_id", session_id);
                i.putExtra("session_title", title);
                i.putExtra("session_id", session_id);
                startActivity(i);
            }
        });
    }
}
