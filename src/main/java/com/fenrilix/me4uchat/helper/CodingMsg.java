/*
 * Wrappers for debug logging and toasts. Logging is gated by a static config flag, and the centred
 * variants move the toast to the middle of the screen.
 */
package com.fenrilix.me4uchat.helper;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.fenrilix.me4uchat.inc.AppConfig;

/**
 * Small message helpers: a debug log that is written only while AppConfig.SHOWLOGS is on, and
 * toasts. t and tl show a plain short or long toast; t2 and t2l show the same toast in the
 * middle of the screen.
 */
public class CodingMsg {
    /**
     * Every log line uses this tag, so filtering logcat on it shows all of the app's messages from
     * l.
     */
    private static final String TAG = "Me4UChat";

    public static void l(String message) {
        if (AppConfig.SHOWLOGS) {
            // String.valueOf turns a null message into "null", so Log.d always receives text.
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void t(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void tl(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void t2(Context context, String message) {
        centered(context, message, Toast.LENGTH_SHORT);
    }

    public static void t2l(Context context, String message) {
        centered(context, message, Toast.LENGTH_LONG);
    }

    private static void centered(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // Gravity.CENTER with offsets 0, 0 puts the toast in the middle of the screen instead of
        // its default place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
