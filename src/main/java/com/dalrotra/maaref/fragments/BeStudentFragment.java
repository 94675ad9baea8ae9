/*
 * Shows an HTML page from the app assets in a transparent WebView, with one sign-up button below
 * it. The button's picture, label and action depend on the who field. For "speaker", the button
 * opens a web page in the browser; any other value opens SignUpFragment inside this activity.
 * filename and who are plain public fields, so whoever creates the fragment must set both before
 * its view is created.
 */
package com.dalrotra.maaref.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalrotra.maaref.R;

public class BeStudentFragment extends Fragment {
    protected Activity mActivity;
    ImageButton signup_btn;
    View view;
    ViewGroup container;
    /**
     * Name of a file in the app's assets folder; it is appended to the asset URL prefix in
     * onCreateView.
     */
    public String filename;
    /**
     * Must be non-null when onCreateView runs, because it is compared with equals.
     */
    public String who;
    public String title;
    TextView signup_btn_text;
    WebView webView;
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_be_student, container,false);
        this.container = container;
        signup_btn=(ImageButton) view.findViewById(R.id.signup_btn);
        webView=(WebView) view.findViewById(R.id.webView);
        signup_btn_text= (TextView) view.findViewById(R.id.signup_btn_text);

        webView.setBackgroundColor(Color.TRANSPARENT);
        // Lets non-ASCII text in the asset page decode as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        String  url="file:///android_asset/"+filename;
        webView.loadUrl(url);

        if (who.equals("speaker")){
            signup_btn.setImageResource(R.drawable.konm);
            signup_btn_text.setText(getString(R.string.be_speaker_title));
            signup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.academy.example/users/profinscription"));
                    startActivity(browserIntent);
                }
            });
        }else {
            signup_btn.setImageResource(R.drawable.kont);
            signup_btn_text.setText(getString(R.string.be_student_title));
            signup_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignUpFragment nextFrag = new SignUpFragment();
                    FragmentManager fragManager = getFragmentManager();
                    FragmentTransaction transaction = fragManager.beginTransaction();

                    // add places the sign-up screen on top of whatever fills main_content, and the
                    // back stack entry lets Back return to this page.
                    transaction.add(R.id.main_content, nextFrag);
                    transaction.addToBackStack("signup");
                    transaction.commit();
                }
            });
        }
        return view;
    }

    /**
     * Keeps the host activity; onAttach runs before onCreateView.
     */
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        mActivity = act;
    }
}
