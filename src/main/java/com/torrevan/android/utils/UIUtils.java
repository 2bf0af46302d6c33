/*
 * Static helpers that open screens, request background syncs and route media playback. goPlayer
 * and goViewNewsArticle first send an ACTION_SYNC intent to SyncService with a SYNC_SERVICE_CALL
 * code and an id, then open the matching activity. goService sends only the sync request.
 * goLiveStream chooses a playback path from the stored locale, the video name and the API level,
 * then hands off to goESPN, goHLS or goFlashPlayer. Helpers that may show a dialog return it, or
 * null when they launched something instead. External links and media plays are logged to Flurry
 * before launching.
 */
package com.torrevan.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.CourseActivity;
import com.torrevan.android.DashBoardActivity;
import com.torrevan.android.HDFlashPlayerActivity;
import com.torrevan.android.HoleDetailActivity;
import com.torrevan.android.LeaderboardActivity;
import com.torrevan.android.LivecastActivity;
import com.torrevan.android.NewsActivity;
import com.torrevan.android.NewsArticleActivity;
import com.torrevan.android.OpenLivePlayerActivity;
import com.torrevan.android.PlayerActivity;
import com.torrevan.android.model.ConfigVideoPOJO;
import com.torrevan.android.service.SyncService;

import java.util.HashMap;

public class UIUtils {
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing dashboard in the task and
	 * brings that dashboard to the front. The slide animation replaces the default transition.
	 */
	public static void goHomeTop(Activity activity)
	{
		Intent intent = new Intent(activity, DashBoardActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.slide_in_left, 
				android.R.anim.slide_out_right);
	
	}
	
	public static void goNews(Context context)
	{
		Intent intent = new Intent(context, NewsActivity.class);        
        context.startActivity(intent);
	}
	
	public static void goLivecast(Context context)
	{		
		Intent intent = new Intent(context, LivecastActivity.class);        
        context.startActivity(intent);
	}
	
	public static void goLeaderboard(Context context)
	{
		Intent intent = new Intent(context, LeaderboardActivity.class);        
        context.startActivity(intent);		
	}
	
	public static void goCourse(Context context)
	{
		Intent intent = new Intent(context, CourseActivity.class);        
        context.startActivity(intent);
	}		
	
	/**
	 * The sync is started before the screen opens, so the scorecard fetch runs while
	 * PlayerActivity starts. Integer.parseInt throws NumberFormatException for a non-numeric id,
	 * before either intent is sent. The service receives the id as an int, while the activity
	 * receives the original string under "player_id".
	 */
	public static void goPlayer(Context context, String playerId)
	{
		Intent syncIntent = new Intent(Intent.ACTION_SYNC
				,null
				,context
				,SyncService.class);
        
		syncIntent.putExtra(Constants.SYNC_SERVICE_CALL, Constants.PLAYER_SCORECARD);
    	syncIntent.putExtra(Constants.SYNC_PLAYER_ID, Integer.parseInt(playerId));		        
    	context.startService(syncIntent);
    	
		Intent intent = new Intent(context, PlayerActivity.class);        
        intent.putExtra("player_id", playerId);
        context.startActivity(intent);
	}
	
	/**
	 * The caller passes a 1-based hole number and the activity receives a 0-based index, so hole 1
	 * becomes hole_num 0 and hole 18 becomes 17.
	 */
	public static void goHoleDetail(Context context, int hole)
	{
		Intent intent = new Intent(context, HoleDetailActivity.class);        
        intent.putExtra("hole_num", hole - 1);
        context.startActivity(intent);
	}
	
	/**
	 * The same guid goes to SyncService under SYNC_NEWS_ARTICLE_GUID and to NewsArticleActivity
	 * under "guid", so both refer to the same article.
	 */
	public static void goViewNewsArticle(Context context, String guid)
	{
		Intent syncIntent = new Intent(Intent.ACTION_SYNC
				,null
				,context
				,SyncService.class);
		syncIntent.putExtra(Constants.SYNC_SERVICE_CALL, Constants.NEWS_ARTICLE);
		syncIntent.putExtra(Constants.SYNC_NEWS_ARTICLE_GUID, guid);
		context.startService(syncIntent);
		Intent intent = new Intent(context, NewsArticleActivity.class);
		intent.putExtra("guid", guid);
		context.startActivity(intent);
	}
	
	public static void goService(Context context,int tag)
	{
		Intent syncIntent = new Intent(Intent.ACTION_SYNC
				,null
				,context
				,SyncService.class);
		syncIntent.putExtra(Constants.SYNC_SERVICE_CALL, tag);
		context.startService(syncIntent);
	}
	
	/**
	 * Same as the two-argument form, plus the SYNC_TEE_TIMES_DAY extra for the tee-times request.
	 */
	public static void goService(Context context,int tag, int dateTag)
	{
		Intent syncIntent = new Intent(Intent.ACTION_SYNC
				,null
				,context
				,SyncService.class);
		syncIntent.putExtra(Constants.SYNC_SERVICE_CALL, tag);
		syncIntent.putExtra(Constants.SYNC_TEE_TIMES_DAY, dateTag);
		context.startService(syncIntent);
	}
	
	public static void goUrl(Context context, final String url)
	{	
		// url is final so the anonymous HashMap initializer can read it; the event is logged
		// before the viewer starts.
		FlurryAgent.logEvent(Constants.FLURRY_EVENT_EXTERNAL_LINK_FOLLOWED, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_EXTERNAL_LINK, url); }});
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}	
	
	/**
	 * A US locale with a video named bbcvideo (both compared ignoring case) goes to goESPN.
	 * Otherwise, API 14 and later play the stream URL through goHLS and return null. Older devices
	 * map the video name to an HTML page and open it with goFlashPlayer. An empty or unset
	 * LOCALE_CODE takes the non-US path.
	 */
	public static AlertDialog goLiveStream(Activity context, ConfigVideoPOJO videoPojo)
	{				
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String myRegion = prefs.getString(Constants.LOCALE_CODE, "");
		AlertDialog dialog = null;
		
		if(!TextUtils.isEmpty(myRegion) && myRegion.equalsIgnoreCase("US") && videoPojo.getName().equalsIgnoreCase("bbcvideo"))
		{
			dialog = goESPN(context);
		}
		else 
		{	
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				goHLS(context,videoPojo.getUrl());
			}
			else
			{
				// At most one of the three name checks can match. A name matching none leaves url
				// as the empty string, which is still passed to goFlashPlayer.
				String url = "";
				
				if(videoPojo.getName().equalsIgnoreCase("3holechannel"))
				{
					url = prefs.getString(Constants.SETTING_ANDROID_3HOLECHANNEL, 
							"http://media.golfapp.example/android/3holechannel.html");
				}
				if(videoPojo.getName().equalsIgnoreCase("bbcvideo"))
				{
					url = prefs.getString(Constants.SETTING_ANDROID_BBCVIDEO, 
							"http://media.golfapp.example/android/bbcvideo.html");
				}
				if(videoPojo.getName().equalsIgnoreCase("courseradio"))
				{
					url = prefs.getString(Constants.SETTING_ANDROID_COURSERADIO, 
							"http://media.golfapp.example/android/radio.html");
				}								
				dialog = goFlashPlayer(context, url);
			}
		}
		return dialog;
	}	
	
	/**
	 * Returns null when the installed app was launched, and the download dialog when the app is
	 * absent.
	 */
	public static AlertDialog goESPN(Activity context)
	{
		AlertDialog dialog = null;
		// With the package present, the installed app opens directly instead of the dialog.
		if(Utils.packageInstalled(context, "air.WatchESPN"))
		{					
			FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_MEDIA, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_MEDIA_URL, "Open ESPN app"); }});
			Intent appIntent = context.getPackageManager().getLaunchIntentForPackage("air.WatchESPN");
			context.startActivity(appIntent);
		}
		else {
			FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_MEDIA, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_MEDIA_URL, "Install ESPN app"); }});
			dialog = Utils.showESPNDownloadDialog(context);
		}
		return dialog;
	}	
	
	/**
	 * The analytics event is logged before the launch attempt, so it is recorded even when no
	 * player exists. setDataAndType sets the URI and the MIME type together.
	 */
	public static void goHLS(Context context,final String url)
	{
		FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_MEDIA, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_MEDIA_URL, url); }});
		Intent vlcIntent = new Intent(Intent.ACTION_VIEW);  
		vlcIntent.setDataAndType(Uri.parse(url), "video/*");
		try
		{
			context.startActivity(vlcIntent);
		}
		catch(ActivityNotFoundException anfe)
		{
			Toast.makeText(context, "A suitable media player was not found to play this video", Toast.LENGTH_SHORT).show();
		}
		
	}	
	
	public static AlertDialog goFlashPlayer(Activity context,final String htmlFileName)
	{
		AlertDialog dialog = null;
		// Either of the two Flash packages is enough to open HDFlashPlayerActivity, which receives
		// the page URL under INTENT_PARAM_URL. When neither is installed, the download dialog is
		// returned.
		if(Utils.packageInstalled(context, "com.adobe.flashplayer") || Utils.packageInstalled(context, "com.htc.flash"))
		{
			FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_MEDIA, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_MEDIA_URL, htmlFileName); }});
			Intent intent = new Intent(context, HDFlashPlayerActivity.class);
			intent.putExtra(Constants.INTENT_PARAM_URL, htmlFileName);
			context.startActivity(intent);
		}
		else {
			FlurryAgent.logEvent(Constants.FLURRY_EVENT_PLAY_MEDIA, new HashMap<String, String>() {{ put(Constants.FLURRY_KEY_MEDIA_URL, "Download flash"); }});
			dialog = Utils.showDownloadDialog(context);
		}
		return dialog;
	}		
	
	public static void goOpenLivePlayer(Activity context)
	{
		Intent intent = new Intent(context, OpenLivePlayerActivity.class);        
        context.startActivity(intent);
	}
}
