package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent (an outside analytics service, not rebuilt here): it
 * keeps the calls the app makes and writes each event to the log instead of sending it.
 */
public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private static boolean logEnabled = true;

	public static void onStartSession(Context context, String apiKey) {
		if (logEnabled) {
			Log.d(TAG, "session started for " + context.getClass().getSimpleName());
		}
	}

	public static void onEndSession(Context context) {
		if (logEnabled) {
			Log.d(TAG, "session ended for " + context.getClass().getSimpleName());
		}
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, eventId + " " + parameters);
	}
}
