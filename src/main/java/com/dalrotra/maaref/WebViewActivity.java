/*
 * Displays a file bundled in the app's assets in a WebView, taking the action bar title from the
 * "title" extra and the file from the "filename" extra. The encoding is set to UTF-8 and the
 * background made transparent.
 */
package com.dalrotra.maaref;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dalrotra.maaref.utilities.Utilities;

public class WebViewActivity extends AppCompatActivity {

    public String title;
    public String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Intent i = getIntent();

        title = i.getStringExtra("title");
        filename = i.getStringExtra("filename");

        Utilities.action_bar(WebViewActivity.this, title, "other");

        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String url = "file:///android_asset/"+filename;
        webView.loadUrl(url);
    }
}
