/*
 * Static helpers for an Android app. The followed-player list is a JSON array of id strings saved
 * through JSONSharedPreferences under "PREF_FAV_KEY"/"FavPlayer"; follow and unfollow each log a
 * Flurry event, then load, change and save the whole array. Other helpers write and compare values
 * in the default shared preferences, reformat raw date strings between fixed SimpleDateFormat
 * patterns held in shared static fields, check connectivity, installed packages and screen size,
 * and show alert dialogs that open a store listing, launch an installed app or finish the activity
 * before the leaderboard step.
 */
package com.torrevan.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class Utils {

	protected static final String FLASH_PACKAGE = "com.adobe.flashplayer";
	protected static final String FLASH_HTC_PACKAGE = "com.htc.flash";
	protected static final String ESPN_PACKAGE = "air.WatchESPN";	

	public static final String TAG = Utils.class.getSimpleName();	
	
	/**
	 * Quoted brackets are literal, so output reads day/month/year, a space, then [hour:minute];
	 * all these formats use the default locale and time zone.
	 */
	private static SimpleDateFormat LAST_UPDATED_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy' ['HH:mm']'");
	/**
	 * Raw weather stamps have no separators: eight date digits, one space, six time digits.
	 */
	private static SimpleDateFormat WEATHER_UPDATED_RAW_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy' 'HHmmss");
	private static SimpleDateFormat PUB_DATE_FORMAT = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss");
	/**
	 * The 'T' is a literal separator; no zone is parsed, so the text is read in the device's
	 * default zone.
	 */
	private static SimpleDateFormat BULLETIN_RAW_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private static SimpleDateFormat NEWS_OUT_DATE_FORMAT = new SimpleDateFormat("EEE',' dd MMM yyyy");
	private static SimpleDateFormat NEWS_OUT_TIME_FORMAT = new SimpleDateFormat("HH:mm");
	
	/**
	 * Always logs the event first, even when the later JSON work fails and nothing is saved.
	 */
	public static void followPlayer(Context ctx, String playerId, String name) {	
		
		// Double-brace initialisation builds an anonymous HashMap subclass holding the single
		// "Player name" parameter.
		FlurryAgent.logEvent("Player followed", new HashMap<String, String>() {{
            put("Player name",name);
        }});		
		
		try {
			JSONArray array = JSONSharedPreferences.loadJSONArray(ctx, "PREF_FAV_KEY", "FavPlayer");
			// An id already followed is not stored again.
			if (!JSONArrayToStringArray(array).contains(playerId)) {
				array.put(playerId);
			}
	    	// The array is saved even when the id was already present, rewriting the same content.
	    	JSONSharedPreferences.saveJSONArray(ctx, "PREF_FAV_KEY", "FavPlayer", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The event is logged whether or not the id was in the list.
	 */
	public static void unfollowPlayer(Context ctx, String playerId, String name) {
		
		FlurryAgent.logEvent("Player unfollowed", new HashMap<String, String>() {{
            put("Player name",name);
        }});		
		
		try {
			JSONArray array = JSONSharedPreferences.loadJSONArray(ctx, "PREF_FAV_KEY", "FavPlayer");
			ArrayList<String> list = JSONArrayToStringArray(array);
			// Only the first matching entry is removed; followPlayer stores each id once.
			list.remove(playerId);
			// A fresh array is built from the remaining strings, so every saved entry is a String.
			array = new JSONArray(list);
			JSONSharedPreferences.saveJSONArray(ctx, "PREF_FAV_KEY", "FavPlayer", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failed load leaves array null, which JSONArrayToStringArray turns into an empty list, so
	 * callers never get null.
	 */
	public static ArrayList<String> getPlayersFollowing(Context ctx) {

		JSONArray array = null;
		try {			
			 array = JSONSharedPreferences.loadJSONArray(ctx, "PREF_FAV_KEY", "FavPlayer");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return Utils.JSONArrayToStringArray(array);
	}
	
	/**
	 * Each element is turned into text with toString, so a stored number 7 matches the id "7" in
	 * the contains check in followPlayer; null input gives an empty list.
	 */
	public static ArrayList<String> JSONArrayToStringArray(JSONArray jsonArray) {
		ArrayList<String> list = new ArrayList();
		if (jsonArray != null) {
			int len = jsonArray.length();
			for (int i=0;i<len;i++){		        
		        try {
		        	// An element that get cannot read is logged and skipped, so the list can be
		        	// shorter than the array.
		        	list.add(jsonArray.get(i).toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}
		return list;		
	}	
	
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	// Store preferences
	public static void savePreference(Context ctx, String key, String value) {
		Log.d(TAG, "String preference: " + key + ","+value);
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		e.putString(key, value);
		// commit writes synchronously; its boolean result is ignored.
		e.commit();
	}
	
	// Store preferences
	public static void savePreference(Context ctx, String key, long value) {
		Log.d(TAG, "String preference: " + key + ","+value);
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		e.putLong(key, value);
		e.commit();
	}
	
	// Determines whether something has been updated
    public static boolean hasBeenUpdated(Context ctx, String storedTimestampKey, String configUpdateKey) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    	// Missing keys read as 0, so when only the config key is set to 1000, 1000 > 0 returns
    	// true; when both are missing, or the values are equal, it returns false.
    	long stored = pref.getLong(storedTimestampKey, 0);
    	long config = pref.getLong(configUpdateKey, 0);

    	return (config > stored);
    }
    
    public static String getLastUpdatedTimeAsString(Context ctx, String storedTimeKey) {
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
    	long lastUpdated = pref.getLong(storedTimeKey, 0);

    	// The value is epoch milliseconds; 0, which also covers a missing key, gives "Never".
    	return lastUpdated > 0?LAST_UPDATED_DATE_FORMAT.format(new Date(lastUpdated)):"Never";
    }

    public static String getWeatherUpdatedTimeString(Context ctx, String rawDate) {
    	String result = null;
    	// Null or empty input, and text that fails to parse, both return null.
    	if(!TextUtils.isEmpty(rawDate)) {
        	try {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of throwing.
                Date updatedTime = WEATHER_UPDATED_RAW_DATE_FORMAT.parse(rawDate);
                result = LAST_UPDATED_DATE_FORMAT.format(updatedTime);
            } catch (ParseException e) {
            	e.printStackTrace();
            }
    	}

    	return result;
    }    
    
    /**
     * Same contract as the weather helper: null for empty input or a parse failure, else the
     * PUB_DATE_FORMAT text.
     */
    public static String getBulletinDateAsString(Context ctx, String rawDate) {
    	String result = null;
    	if(!TextUtils.isEmpty(rawDate)) {
        	try {
                Date updatedTime = BULLETIN_RAW_DATE_FORMAT.parse(rawDate);
                result = PUB_DATE_FORMAT.format(updatedTime);
            } catch (ParseException e) {
            	e.printStackTrace();
            }
    	}

    	return result;
    }
    
	/**
	 * The dialog is shown before returning; the returned AlertDialog lets the caller dismiss it
	 * later.
	 */
	public static AlertDialog showDownloadDialog(final Activity activity) {

		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(activity.getString(R.string.live_video_flash_dialog_title));
		downloadDialog.setMessage(activity.getString(R.string.live_video_flash_dialog_message));
		downloadDialog.setPositiveButton(activity.getString(R.string.live_video_flash_dialog_btn_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Uri uri = Uri.parse("market://details?id=" + FLASH_PACKAGE);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Android Market is not installed; cannot install Flash Player");
				}
			}
		});
		downloadDialog.setNegativeButton(activity.getString(R.string.live_video_flash_dialog_btn_no), new DialogInterface.OnClickListener() {
			// The empty listener still adds the button, which dismisses the dialog.
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		return downloadDialog.show();
	}
	
	public static boolean packageInstalled(Context context, String packageName) {
	    boolean res = false;
	    try {
	        // Flags 0 asks for no extra metadata; an absent package throws NameNotFoundException,
	        // which maps to false.
	        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
	        res = (ai != null);
	    } catch (PackageManager.NameNotFoundException e) {
	        res = false;
	    }

	    return res;
	}
	
	public static AlertDialog showESPNDownloadDialog(final Activity activity) {

		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(activity.getString(R.string.live_video_espn_download_dialog_title));
		downloadDialog.setMessage(activity.getString(R.string.live_video_espn_download_dialog_message));
		downloadDialog.setPositiveButton(activity.getString(R.string.live_video_espn_download_dialog_btn_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Uri uri = Uri.parse("market://details?id=" + ESPN_PACKAGE);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "Android Market is not installed; cannot install ESPN app");
				}
			}
		});
		downloadDialog.setNegativeButton(activity.getString(R.string.live_video_espn_download_dialog_btn_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		return downloadDialog.show();
	}
	
	public static AlertDialog showESPNOpenDialog(final Activity activity) {

		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(activity.getString(R.string.live_video_espn_open_dialog_title));
		downloadDialog.setMessage(activity.getString(R.string.live_video_espn_open_dialog_message));
		downloadDialog.setPositiveButton(activity.getString(R.string.live_video_espn_open_dialog_btn_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// The launch intent comes from the package manager rather than a store link, so
				// this dialog is meant for when the app is installed.
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(ESPN_PACKAGE);
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "ESPN app cannot be opened");
				}
			}
		});
		downloadDialog.setNegativeButton(activity.getString(R.string.live_video_espn_open_dialog_btn_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		return downloadDialog.show();
	}
	
	/**
	 * Only a positive button is set; the dialog can still be dismissed in the usual ways without
	 * running it.
	 */
	public static AlertDialog showPlayoffDialog(final Activity activity) {

		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(activity);
		downloadDialog.setTitle(activity.getString(R.string.playoff_dialog_title));
		downloadDialog.setMessage(activity.getString(R.string.playoff_dialog_message));
		downloadDialog.setPositiveButton(activity.getString(R.string.playoff_dialog_btn_yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				// finish only schedules the activity's end, so the activity can still be passed to
				// UIUtils.goLeaderboard on the next line.
				activity.finish();
				UIUtils.goLeaderboard(activity);
			}
		});
		return downloadDialog.show();
	}	
	
	
	public static boolean isTablet(Context context) {
	    // The mask keeps just the size bits; both LARGE and XLARGE pass because XLARGE has the
	    // higher value.
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	/**
	 * Test if the supplied string is a string representation of an integer.
	 * 
	 * @return true if the string is an integer, false if not.
	 */
	public static boolean isInteger(String str) {
		// str must not be null. Character.isDigit also accepts non-ASCII digits.
		int size = str.length();
		
		for(int i = 0; i < size; i++) {
			if(!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		
		// An empty string fails here, and "-5" fails in the loop because '-' is not a digit.
		return size > 0;
	}
	
}
