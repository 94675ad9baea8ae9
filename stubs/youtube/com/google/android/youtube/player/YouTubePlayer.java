/*
 * Stand-in for the YouTube Android Player API, which no registry serves: only what the app calls.
 * It plays nothing; YouTubePlayerSupportFragment shows a placeholder box with the cued video's id.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void cueVideo(String videoId);

    void pause();

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
