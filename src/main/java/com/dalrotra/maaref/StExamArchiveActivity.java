/*
 * Reuses StTestArchiveActivity's loading for the final exam. start sets the title, shows the note
 * from the "exam_note" extra in the header and attaches an exam answers adapter. The request asks
 * "examarchive" by usertrainning_id alone.
 */
package com.dalrotra.maaref;

import android.content.Intent;

import com.dalrotra.maaref.adapter.ArchiveExamDetailAdapter;
import com.dalrotra.maaref.model.UserExamResponses;
import com.dalrotra.maaref.utilities.Utilities;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A finished session's final exam: its note and the student's answers. */
public class StExamArchiveActivity extends StTestArchiveActivity {
    List<UserExamResponses> examResponses = new ArrayList<>();

    @Override
    void start(Intent i) {
        Utilities.action_bar(this, getString(R.string.exam_answers), "other");
        // The extra arrives as a string and is parsed to an int for the note format; a non-numeric
        // value throws NumberFormatException.
        header.setText(getString(R.string.note, Integer.parseInt(i.getStringExtra("exam_note"))));
        adapterlist = new ArchiveExamDetailAdapter(this, examResponses);
    }

    @Override
    String name() {
        return "examarchive";
    }

    @Override
    Map<String, String> params() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("usertrainning_id", usertrainning_id);
        return params;
    }

    @Override
    void add(Gson gson, String json) {
        examResponses.add(gson.fromJson(json, UserExamResponses.class));
    }
}
