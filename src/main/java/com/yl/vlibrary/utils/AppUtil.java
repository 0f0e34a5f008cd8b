package com.yl.vlibrary.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import java.util.Locale;

public class AppUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * True only for plain digits that Integer.parseInt takes (at most 9 of them).
     */
    public static boolean regexIsNumber(String s) {
        // Null and empty give false. Nine digits reach at most 999999999, below Integer.MAX_VALUE,
        // so parsing cannot overflow.
        return !TextUtils.isEmpty(s) && s.matches("[0-9]{1,9}");
    }

    /**
     * True for one upper-case letter A-Z.
     */
    public static boolean regexUpper(String s) {
        // Exactly one character: "AB" and "a" are false.
        return !TextUtils.isEmpty(s) && s.matches("[A-Z]");
    }

    /**
     * Shows the bar while a key is being sent and hides it again by itself after a second.
     */
    public static void toPb(Context context, ProgressBar pb) {
        pb.setVisibility(View.VISIBLE);
        // Posted to the main looper whatever thread calls. A second call within the second is
        // hidden by the first post, 1 s after the first call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * The duration of the media file at path: "mm:ss", or "h:mm:ss" when format holds "h" and the
     * file is an hour or longer; "00:00" when it cannot be read.
     */
    public static String stringForTime(String path, String format) {
        // Stays 0 when the file cannot be read or has no duration, which gives "00:00".
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (d != null) duration = Long.parseLong(d);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // In finally so the retriever is freed on failure too.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long totalSeconds = duration / 1000;
        long hours = totalSeconds / 3600;
        // Minutes within the hour. Example: 3725000 ms is 3725 s, which is 1 h 2 min 5 s and gives
        // "1:02:05".
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (format != null && format.contains("h") && hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Minutes are not wrapped at 60 here, so the same file reads "62:05" without "h".
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, seconds);
    }
}
