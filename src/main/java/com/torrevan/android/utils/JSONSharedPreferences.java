package com.torrevan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps a JSONArray as text in the SharedPreferences file named prefName, under key.
 */
public class JSONSharedPreferences {

	/**
	 * Returns the stored array, or an empty one when nothing is stored.
	 */
	public static JSONArray loadJSONArray(Context context, String prefName, String key) throws JSONException {
		SharedPreferences settings = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return new JSONArray(settings.getString(key, "[]"));
	}

	public static void saveJSONArray(Context context, String prefName, String key, JSONArray array) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.putString(key, array.toString());
		editor.commit();
	}
}
