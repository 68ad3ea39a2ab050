/*
 * Stand-in for the statistics SDK com.stats (outside SDK that can't be had here): events are
 * written to the Android log instead of being sent to the statistics service.
 */
package com.stats;

import android.content.Context;
import android.util.Log;

public final class StatsTracker {
    private static final String TAG = "StatsTracker";

    private StatsTracker() {
    }

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init " + appId + " " + channel);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
