/*
 * Builds a vertical run of views from session_info, which the caller must set before the view is
 * created. Each entry adds a bold heading, or an image for an entry titled "image". The heading or
 * image is followed by the entry's description rendered as HTML.
 */
package com.dalrotra.maaref.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotra.maaref.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/** A session's details, one title and text per entry; the "image" entry is the lecturer. */
public class SessionDetailFragment extends Fragment {
    public List<Map<String, String>> session_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_detail, container, false);
        LinearLayout details = (LinearLayout) view.findViewById(R.id.details);
        Context context = inflater.getContext();
        for (Map<String, String> info : session_info) {
            // Every entry needs a "title" key, or equals throws NullPointerException. An image
            // entry names its file in the "image" key, which Picasso loads into a view resized to
            // 150 by 150.
            if (info.get("title").equals("image")) {
                ImageView image = new ImageView(context);
                Picasso.with(context).load("https://images.example/" + info.get("image")).resize(150, 150).into(image);
                details.addView(image);
            } else {
                TextView title = new TextView(context);
                title.setText(info.get("title"));
                title.setTypeface(null, Typeface.BOLD);
                title.setPadding(0, 24, 0, 0);
                details.addView(title);
            }
            TextView description = new TextView(context);
            // A missing description becomes an empty text view, so each entry still adds exactly
            // one description below its heading or image.
            description.setText(Html.fromHtml(info.get("description") == null ? "" : info.get("description")));
            details.addView(description);
        }
        return view;
    }
}
