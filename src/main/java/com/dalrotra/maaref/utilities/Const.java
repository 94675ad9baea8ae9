package com.dalrotra.maaref.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Const {
    private static final Pattern YOUTUBE_ID =
            Pattern.compile("(?:youtube\\.com/watch\\?(?:.*&)?v=|youtu\\.be/|youtube\\.com/embed/)([A-Za-z0-9_-]+)");

    /** The YouTube video id in a link, or "error" when the link holds none. */
    public static String getidvideo(String link) {
        if (link == null) {
            return "error";
        }
        Matcher m = YOUTUBE_ID.matcher(link);
        return m.find() ? m.group(1) : "error";
    }
}
