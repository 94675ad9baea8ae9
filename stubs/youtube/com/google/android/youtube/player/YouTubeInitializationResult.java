/* Stand-in for the YouTube Android Player API (see YouTubePlayer.java): the failure reasons. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
