/*
 * Turns a past timestamp into a relative phrase by comparing it with the current time. It accepts
 * both seconds and milliseconds.
 */
package com.fenrilix.me4uchat.helper;

import android.content.Context;

/**
 * Turns a time into "just now", "a minute ago", "N minutes ago", "an hour ago", "N hours ago",
 * "yesterday" or "N days ago". A time below 10^12 is taken as seconds, anything else as
 * milliseconds. A time in the future reads "just now"; zero or less gives "".
 */
public class GetTimeAgo {
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String getTimeAgo(long time, Context ctx) {
        if (time <= 0) {
            return "";
        }
        // 1,700,000,000 (seconds) is below 10^12, so it becomes 1,700,000,000,000 ms. Any
        // millisecond time after 2001 is already above 10^12 and is left alone.
        if (time < 1000000000000L) {
            // seconds to milliseconds
            time *= 1000;
        }

        long now = System.currentTimeMillis();
        if (time > now) {
            return "just now";
        }

        final long diff = now - time;
        // Bands from a worked example: a 75-minute difference is over 50 min and under 90 min, so
        // it reads "an hour ago". 3 h gives 3 h / 1 h, which is "3 hours ago". 30 h falls in the
        // 24–48 h band, "yesterday". 100 h gives 100 / 24, truncated to "4 days ago".
        if (diff < MINUTE_MILLIS) {
            return "just now";
        } else if (diff < 2 * MINUTE_MILLIS) {
            return "a minute ago";
        } else if (diff < 50 * MINUTE_MILLIS) {
            return diff / MINUTE_MILLIS + " minutes ago";
        } else if (diff < 90 * MINUTE_MILLIS) {
            return "an hour ago";
        } else if (diff < 24 * HOUR_MILLIS) {
            return diff / HOUR_MILLIS + " hours ago";
        } else if (diff < 48 * HOUR_MILLIS) {
            return "yesterday";
        } else {
            return diff / DAY_MILLIS + " days ago";
        }
    }
}
