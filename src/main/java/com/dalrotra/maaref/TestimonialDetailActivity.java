/*
 * Shows one testimonial received from TestimonialActivity as a JSON string in the "Testimonial"
 * extra. The string is parsed back into a Testimonial with Gson. The image is loaded with Picasso,
 * and name, text, profession and date are filled through Html.fromHtml. When the extras or that
 * extra are missing, the views keep whatever the layout defines.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotra.maaref.model.Testimonial;
import com.dalrotra.maaref.utilities.Utilities;
import com.google.gson.Gson;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class TestimonialDetailActivity extends AppCompatActivity {
    Testimonial testimonial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testimonial_detail);

        Utilities.action_bar(TestimonialDetailActivity.this, getString(R.string.testimonials) ,"other");

        //get Intent from Intent's Activity
        Intent i = getIntent();

        //Check if Extras not null
        if (i.getExtras() != null)
            //Check if the Testimonial extra is not null
            if (i.getStringExtra("Testimonial") != null) {

                //get data from Intent
                String testimonialJson = i.getStringExtra("Testimonial");

                Gson gson = new Gson();

                //get data in Testimonial object
                testimonial = gson.fromJson(testimonialJson, Testimonial.class);

                //find the views
                TextView title = (TextView) findViewById(R.id.title_t);
                TextView detail = (TextView)  findViewById(R.id.testimonial);
                TextView date = (TextView)  findViewById(R.id.date);
                TextView profession = (TextView)  findViewById(R.id.profession);
                ImageView image = (ImageView) findViewById(R.id.image);

                // The testimonial's image field is appended to a fixed base URL.
                String imgURL="https://images.example/"+testimonial.getImage();

                // Resized to 150 by 180 pixels; the empty callbacks leave the ImageView unchanged
                // when loading fails.
                Picasso.with(getApplicationContext()).load(imgURL).resize(150,180).into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                    }
                    @Override
                    public void onError() {
                    }
                });

                // The opening parenthesis goes through fromHtml together with the profession, and
                // the closing one is appended to the converted text.
                profession.setText(Html.fromHtml("("+testimonial.getProfession())+")");
                title.setText(Html.fromHtml(testimonial.getName()));
                detail.setText(Html.fromHtml(testimonial.getTestimonial()));
                // Shows the first ten characters of the modified value, so that value must be at
                // least ten characters long.
                date.setText(Html.fromHtml(testimonial.getModified().substring(0,10)));
            }

    }
}
