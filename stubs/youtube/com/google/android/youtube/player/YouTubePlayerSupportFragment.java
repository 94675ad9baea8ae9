/*
 * Stand-in for the YouTube Android Player API (see YouTubePlayer.java): a support Fragment that
 * hands its listener a player and shows a plain box with the cued video's id instead of a video.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Reports success to the listener once its view is created and never reports failure, unlike the
 * real fragment, which fails when the YouTube service is missing.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener pending;
    private TextView box;
    private String cued = "";
    private boolean paused;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pending = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        box = new TextView(inflater.getContext());
        box.setBackgroundColor(Color.BLACK);
        box.setTextColor(Color.WHITE);
        box.setGravity(Gravity.CENTER);
        box.setMinHeight(400);
        if (pending != null) {
            pending.onInitializationSuccess(this, new Player(), false);
            pending = null;
        }
        show();
        return box;
    }

    private void show() {
        if (box != null) {
            box.setText("YouTube ▶ " + cued + (paused ? " (II)" : ""));
        }
    }

    private class Player implements YouTubePlayer {
        @Override
        public void cueVideo(String videoId) {
            cued = videoId;
            paused = false;
            show();
        }

        @Override
        public void pause() {
            paused = true;
            show();
        }
    }
}
