package com.dalrotra.maaref.tabs;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

/** The player of a subject's video: it cues the video once initialised and keeps the player. */
public class YoutubeFragment extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {
    /** The YouTube Data API key of the academy; the player library takes it at initialisation. */
    private static final String DEVELOPER_KEY = "";

    public YouTubePlayer activePlayer;
    private String videoCode;

    public static YoutubeFragment newInstance(String videoCode) {
        YoutubeFragment fragment = new YoutubeFragment();
        fragment.videoCode = videoCode;
        fragment.initialize(DEVELOPER_KEY, fragment);
        return fragment;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        activePlayer = player;
        if (!wasRestored) {
            player.cueVideo(videoCode);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        activePlayer = null;
    }
}
