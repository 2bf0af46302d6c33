/*
 * Holds the app's shared constants and nothing else: string keys whose values mostly equal their
 * own names, integer codes that select a sync operation, Flurry event and parameter labels, and
 * keys for remotely configured settings. UIUtils shows how they meet. It puts SYNC_SERVICE_CALL
 * with a code such as PLAYER_SCORECARD into the intent it sends to SyncService. It also reads
 * LOCALE_CODE and the SETTING_ANDROID_* keys from the default shared preferences. Every field is a
 * static final primitive or string, so Java inlines the value into each caller at compile time,
 * and a changed value only reaches callers that are recompiled.
 */
package com.torrevan.android.utils;

/**
 * Has no state and no methods; every member is a public static final constant.
 */
public class Constants {

	/**
	 * Scoring Stats Constants
	 */
	public static final String STAT_FIELD_PUTTS = "STAT_FIELD_PUTTS";
	/**
	 * As with the first stat key, each value here is the same text as its field name, so two keys
	 * can only collide if two fields share a name.
	 */
	public static final String STAT_FIELD_SAND = "STAT_FIELD_SAND";
	public static final String STAT_FIELD_FAIRWAYS = "STAT_FIELD_FAIRWAYS";
	public static final String STAT_FIELD_GREENS = "STAT_FIELD_GREENS";
	public static final String STAT_FIELD_DRIVING = "STAT_FIELD_DRIVING";
	
	/**
	 * URL Constants
	 */
	public static final String NEWS_URL_KEY = "NEWS_URL_KEY";
	/**
	 * One key per feed, and each feed also has a matching TIMESTAMP and LAST_UPDATED key below; a
	 * new feed should get all three so the three groups stay parallel.
	 */
	public static final String VIDEO_STREAMING_URL_KEY = "VIDEO_STREAMING_URL_KEY";
	public static final String VIDEO_ON_DEMAND_URL_KEY = "VIDEO_ON_DEMAND_URL_KEY";
	public static final String BULLETIN_URL_KEY = "BULLETIN_URL_KEY";
	public static final String TEE_TIMES_URL_KEY = "TEE_TIMES_URL_KEY";
	public static final String LEADERBOARD_URL_KEY = "LEADERBOARD_URL_KEY";
	public static final String PLAYERS_URL_KEY = "PLAYERS_URL_KEY";
	public static final String WEATHER_URL_KEY = "WEATHER_URL_KEY";
	public static final String PLAYER_SCORECARD_URL_KEY = "PLAYER_SCORECARD_URL_KEY";
	public static final String VIDEO_HIGHLIGHTS_URL_KEY = "VIDEO_HIGHLIGHTS_URL_KEY";
	public static final String COURSE_VIDEOS_URL_KEY = "COURSE_VIDEOS_URL_KEY";
	public static final String PLAYOFF_URL_KEY = "PLAYOFF_URL_KEY";

	/**
	 * Time Stamp Constants
	 */
	public static final String NEWS_TIMESTAMP_KEY = "NEWS_TIMESTAMP_KEY";
	/**
	 * Same feed order as the URL keys above, with the same feed names and a TIMESTAMP suffix.
	 */
	public static final String VIDEO_STREAMING_TIMESTAMP_KEY = "VIDEO_STREAMING_TIMESTAMP_KEY";
	public static final String VIDEO_ON_DEMAND_TIMESTAMP_KEY = "VIDEO_ON_DEMAND_TIMESTAMP_KEY";
	public static final String BULLETIN_TIMESTAMP_KEY = "BULLETIN_TIMESTAMP_KEY";
	public static final String TEE_TIMES_TIMESTAMP_KEY = "TEE_TIMES_TIMESTAMP_KEY";
	public static final String LEADERBOARD_TIMESTAMP_KEY = "LEADERBOARD_TIMESTAMP_KEY";
	public static final String PLAYERS_TIMESTAMP_KEY = "PLAYERS_TIMESTAMP_KEY";
	public static final String WEATHER_TIMESTAMP_KEY = "WEATHER_TIMESTAMP_KEY";
	public static final String PLAYER_SCORECARD_TIMESTAMP_KEY = "PLAYER_SCORECARD_TIMESTAMP_KEY";
	public static final String VIDEO_HIGHLIGHTS_TIMESTAMP_KEY = "VIDEO_HIGHLIGHTS_TIMESTAMP_KEY";
	public static final String COURSE_VIDEOS_TIMESTAMP_KEY = "COURSE_VIDEOS_TIMESTAMP_KEY";
	public static final String PLAYOFF_TIMESTAMP_KEY = "PLAYOFF_TIMESTAMP_KEY";

	/**
	 *  Last Updated Constants
	 */
	public static final String NEWS_LAST_UPDATED_KEY = "NEWS_LAST_UPDATED_KEY";
	/**
	 * Same feed order again, with a LAST_UPDATED suffix; the value of each key equals its name.
	 */
	public static final String VIDEO_STREAMING_LAST_UPDATED_KEY = "VIDEO_STREAMING_LAST_UPDATED_KEY";
	public static final String VIDEO_ON_DEMAND_LAST_UPDATED_KEY = "VIDEO_ON_DEMAND_LAST_UPDATED_KEY";
	public static final String BULLETIN_LAST_UPDATED_KEY = "BULLETIN_LAST_UPDATED_KEY";
	public static final String TEE_TIMES_LAST_UPDATED_KEY = "TEE_TIMES_LAST_UPDATED_KEY";
	public static final String LEADERBOARD_LAST_UPDATED_KEY = "LEADERBOARD_LAST_UPDATED_KEY";
	public static final String PLAYERS_LAST_UPDATED_KEY = "PLAYERS_LAST_UPDATED_KEY";
	public static final String WEATHER_LAST_UPDATED_KEY = "WEATHER_LAST_UPDATED_KEY";
	public static final String PLAYER_SCORECARD_LAST_UPDATED_KEY = "PLAYER_SCORECARD_LAST_UPDATED_KEY";
	public static final String VIDEO_HIGHLIGHTS_LAST_UPDATED_KEY = "VIDEO_HIGHLIGHTS_LAST_UPDATED_KEY";
	public static final String COURSE_VIDEOS_LAST_UPDATED_KEY = "COURSE_VIDEOS_LAST_UPDATED_KEY";
	public static final String PLAYOFF_LAST_UPDATED_KEY = "PLAYOFF_LAST_UPDATED_KEY";

	/**
	 *  Sync Operations
	 */
	public static final int NONE = 0;
	/**
	 * Each code is a distinct int from 0 to 11. A single int carried in the SYNC_SERVICE_CALL
	 * extra selects the operation, so two operations sharing a value could not be told apart. For
	 * example, goPlayer sends PLAYER_SCORECARD, which is 7.
	 */
	public static final int NEWS = 1;
	public static final int BULLETINS = 2;
	public static final int WEATHER = 3;
	public static final int LEADERBOARD = 4;
	public static final int PLAYERS = 5;
	public static final int TEE_TIMES = 6;
	public static final int PLAYER_SCORECARD = 7;
	public static final int NEWS_ARTICLE = 8;
	public static final int VIDEO_ON_DEMAND = 9;
	public static final int COURSE_VIDEOS = 10;
	public static final int PLAYOFF = 11;

	/**
	 * Flurry Event Name Constants
	 */
	public static final String FLURRY_EVENT_VIEW = "View";
	/**
	 * These are the human-readable event names passed to FlurryAgent.logEvent, and they appear as
	 * written in the analytics reports. Changing one starts a new event series rather than
	 * renaming the old one.
	 */
	public static final String FLURRY_EVENT_EXTERNAL_LINK_FOLLOWED = "External link followed";
	public static final String FLURRY_EVENT_PLAYER_FOLLOWED = "Player followed";
	public static final String FLURRY_EVENT_PLAYER_UNFOLLOWED = "Player unfollowed";
	public static final String FLURRY_EVENT_PLAY_MEDIA = "Play media";
	public static final String FLURRY_EVENT_DRAG_TO_REFRESH = "Drag to refresh executed";	

	/**
	 * Flurry KeyName Constants
	 */
	public static final String FLURRY_KEY_VIEW_NAME = "View name";
	/**
	 * Parameter names for the maps that go with the events. UIUtils pairs FLURRY_KEY_EXTERNAL_LINK
	 * with the link event and FLURRY_KEY_MEDIA_URL with the play-media event.
	 */
	public static final String FLURRY_KEY_VIEW_REFRESHED = "View refreshed";	
	public static final String FLURRY_KEY_EXTERNAL_LINK = "Link url";
	public static final String FLURRY_KEY_PLAYER_NAME = "Player name";
	public static final String FLURRY_KEY_MEDIA_URL = "Media url";
	

	/**
	 * Sync Constants
	 */
	public static final String SYNC_SERVICE_CALL = "SYNC_SERVICE_CALL";
	/**
	 * These are intent extra names for SyncService requests. SYNC_SERVICE_CALL carries an
	 * operation code. SYNC_PLAYER_ID carries an int that goPlayer parses from a string, and
	 * SYNC_TEE_TIMES_DAY carries the day passed to the three-argument goService.
	 */
	public static final String SYNC_PLAYER_ID = "SYNC_PLAYER_ID";
	public static final String SYNC_NEWS_ARTICLE_GUID = "SYNC_NEWS_ARTICLE_GUID";
	public static final String SYNC_LAST_UPDATED_KEY = "SYNC_LAST_UPDATED_KEY";
	public static final String SYNC_TEE_TIMES_DAY = "SYNC_TEE_TIMES_DAY";
	public static final String SYNC_NO_NETWORK = "SYNC_NO_NETWORK";
	
	/**
	 * Sync Action Constants
	 */
	public static final String SYNC_START_INTENT = "SYNC_START_INTENT"; 
	/**
	 * Each feed has a START and a FINISH action string; the pairs follow the feed order used
	 * above.
	 */
	public static final String SYNC_FINISH_INTENT = "SYNC_FINISH_INTENT"; 
	public static final String SYNC_NEWS_START_INTENT = "SYNC_NEWS_START_INTENT"; 
	public static final String SYNC_NEWS_FINISH_INTENT = "SYNC_NEWS_FINISH_INTENT";
	public static final String SYNC_PLAYERS_START_INTENT = "SYNC_PLAYERS_START_INTENT"; 
	public static final String SYNC_PLAYERS_FINISH_INTENT = "SYNC_PLAYERS_FINISH_INTENT";
	public static final String SYNC_WEATHER_START_INTENT = "SYNC_WEATHER_START_INTENT"; 
	public static final String SYNC_WEATHER_FINISH_INTENT = "SYNC_WEATHER_FINISH_INTENT";
	public static final String SYNC_LEADERBOARD_START_INTENT = "SYNC_LEADERBOARD_START_INTENT"; 
	public static final String SYNC_LEADERBOARD_FINISH_INTENT = "SYNC_LEADERBOARD_FINISH_INTENT";
	public static final String SYNC_TEE_TIMES_START_INTENT = "SYNC_TEE_TIMES_START_INTENT"; 
	public static final String SYNC_TEE_TIMES_FINISH_INTENT = "SYNC_TEE_TIMES_FINISH_INTENT";
	public static final String SYNC_BULLETINS_START_INTENT = "SYNC_BULLETINS_START_INTENT"; 
	public static final String SYNC_BULLETINS_FINISH_INTENT = "SYNC_BULLETINS_FINISH_INTENT";
	public static final String SYNC_PLAYER_SCORECARD_START_INTENT = "SYNC_PLAYER_SCORECARDS_INTENT"; 	
	public static final String SYNC_PLAYER_SCORECARD_FINISH_INTENT = "SYNC_PLAYER_SCORECARDS_FINISH_INTENT";
	public static final String SYNC_NEWS_ARTICLE_START_INTENT = "SYNC_NEWS_ARTICLE_START_INTENT";
	public static final String SYNC_NEWS_ARTICLE_FINISH_INTENT = "SYNC_NEWS_ARTICLE_FINISH_INTENT";	
	public static final String SYNC_VIDEO_ON_DEMAND_START_INTENT = "SYNC_VIDEO_ON_DEMAND_START_INTENT";
	public static final String SYNC_VIDEO_ON_DEMAND_FINISH_INTENT = "SYNC_VIDEO_ON_DEMAND_FINISH_INTENT";
	public static final String SYNC_VIDEO_HIGHLIGHTS_START_INTENT = "SYNC_VIDEO_HIGHLIGHTS_START_INTENT";
	public static final String SYNC_VIDEO_HIGHLIGHTS_FINISH_INTENT = "SYNC_VIDEO_HIGHLIGHTS_FINISH_INTENT";
	public static final String SYNC_COURSE_VIDEOS_START_INTENT = "SYNC_COURSE_VIDEOS_START_INTENT";
	public static final String SYNC_COURSE_VIDEOS_FINISH_INTENT = "SYNC_COURSE_VIDEOS_FINISH_INTENT";
	public static final String SYNC_PLAYOFF_START_INTENT = "SYNC_PLAYOFF_START_INTENT";
	public static final String SYNC_PLAYOFF_FINISH_INTENT = "SYNC_PLAYOFF_FINISH_INTENT";
	
	/**
	 * Leaderboard Broadcast Action Constants
	 */
	public static final String SYNC_LEADERBOARD_UPDATED = "SYNC_LEADERBOARD_UPDATED";
	/**
	 * Action strings with no START/FINISH pairing, unlike the sync actions above.
	 */
	public static final String SYNC_FOLLOWING_UPDATED = "SYNC_FOLLOWING_UPDATED";

	/**
	 * Key text equals the field name, as with the other keys.
	 */
	public static final String LEADERBOARD_ID = "LEADERBOARD_ID";

	/**
	 * Preference Names
	 */
	public static final String PREF_JSON_KEY = "FavPlayer";
	/**
	 * The value of PREF_JSON_KEY is "FavPlayer" rather than its field name, so a search for the
	 * field name will not find stored data under it.
	 */
	public static final String PREF_NAME_FAV = "PREF_FAV_KEY";
	/**
	 * Key name only; the stored value's unit is set by whichever code writes it.
	 */
	public static final String LAST_SYNC_TIME = "LAST_SYNC_TIME";
	public static final String RECOMMENDED_SYNC_REFRESH_PERIOD = "RECOMMENDED_SYNC_REFRESH_PERIOD";
	
	/**
	 * The two tee-times keys are separate strings, so a selected index and an upper index are
	 * stored independently.
	 */
	public static final String TEE_TIMES_SELECTED_INDEX = "TEE_TIMES_SELECTED_INDEX";
	public static final String TEE_TIMES_UPTO_INDEX = "TEE_TIMES_UPTO_INDEX";
	
	/**
	 * Two distinct strings, so a stored value can be compared against either one.
	 */
	public static final String FRAGMENT_SHOWING = "FRAGMENT_SHOWING";
	public static final String FRAGMENT_NOT_SHOWING = "FRAGMENT_NOT_SHOWING";
	
	public static final String LEADERBOARD_CUT_ID = "LEADERBOARD_CUT_ID";
	
	/**
	 * Intent param constants 
	 */
	public static final String INTENT_PARAM_URL = "INTENT_PARAM_URL";
	/**
	 * Extra names for launching screens. UIUtils passes the HTML page URL to HDFlashPlayerActivity
	 * under INTENT_PARAM_URL.
	 */
	public static final String INTENT_LIVE_AUDIO = "INTENT_LIVE_AUDIO";
	public static final String AUDIO_CHANNEL = "AUDIO_CHANNEL";
	public static final String AUDIO_STATE = "AUDIO_STATE";
	/**
	 * AUDIO_STATE_PLAYING is a value rather than a key, so it can be stored under AUDIO_STATE.
	 */
	public static final String AUDIO_STATE_PLAYING = "AUDIO_STATE_PLAYING";
	
	/**
	 * Locale related constants 
	 */
	public static final String LOCALE_CODE = "LOCALE_CODE";
	/**
	 * goLiveStream reads LOCALE_CODE from the default shared preferences and treats a value of
	 * "US", in any letter case, as the US region.
	 */
	public static final String LOCALE_LAST_UPDATED_KEY = "LOCALE_LAST_UPDATED_KEY";
	/**
	 * The product is evaluated in int arithmetic and then widened, giving 24*60*60*1000 =
	 * 86,400,000 ms, which is one day. A larger span such as 30 days would give 2,592,000,000,
	 * which exceeds the int range before widening unless one factor is written as a long.
	 */
	public static final long LOCALE_UPDATE_THRESHOLD = 24*60*60*1000;


	/**
	 * Remote Config related Constants 
	 */	
	public static final String CONFIG_URL = "http://api.golfapp.example/en/Feeds/Android2012.aspx?FeedName=Config";
	/**
	 * This start/finish pair is for the remote config sync that CONFIG_URL points to.
	 */
	public static final String SYNC_CONFIG_START_INTENT = "SYNC_CONFIG_START_INTENT";
	public static final String SYNC_CONFIG_FINISH_INTENT = "SYNC_CONFIG_FINISH_INTENT";
	
	/**
	 * Key text equals the field name, like the sync keys.
	 */
	public static final String PLAYOFF_XML = "PLAYOFF_XML";
	
	/**
	 * The SETTING_ keys are lowercase strings rather than their field names, so they must match
	 * the remote config's key names exactly, including the hyphen in tee-times and the mixed case
	 * of event_Start_DateTime.
	 */
	public static final String SETTING_FACEBOOK_LINK = "facebook_link";
	public static final String SETTING_RULES_APP_LINK  = "rulesapp_link";
	public static final String SETTING_TWITTER_LINK = "twitter_link";
	public static final String SETTING_CHAMPIONSHIP_STATUS = "championship_status";
	public static final String SETTING_LIVE_AUDIO = "live_audio";
	public static final String SETTING_LIVE_VIDEO = "live_video";
	public static final String SETTING_FLASH_PLAYER = "flash_player"; 	
	public static final String SETTING_TEE_TIMES = "tee-times"; 	
	public static final String SETTING_SCHEDULE_XML = "schedule"; 
	public static final String SETTING_PRACTICE_XML = "practice_times"; 	
	public static final String SETTING_TOURNAMENT_XML = "tournament_times"; 	
	public static final String SETTING_EVENT_ID = "eventid"; 	
	public static final String SETTING_CONFIG_REFRESH_MS = "config_refresh_ms"; 
	public static final String SETTING_PERIOD_OVERRIDE = "period_override";
	public static final String SETTING_PRACTICE_EVENT_ID = "practice_eventid";
	/**
	 * goLiveStream reads these three keys from the default shared preferences to get a per-channel
	 * HTML page URL. It only does so below API 14, and it falls back to a built-in URL when a key
	 * is unset.
	 */
	public static final String SETTING_ANDROID_COURSERADIO = "android_courseradio";
	public static final String SETTING_ANDROID_BBCVIDEO = "android_bbcvideo";
	public static final String SETTING_ANDROID_3HOLECHANNEL = "android_3holechannel";
	public static final String SETTING_ANDROID_HIDE_LEADERBOARD = "android_hide_leaderboard";
	public static final String SETTING_EVENT_START_TIME = "event_Start_DateTime";
	public static final String SETTING_PLAYOFF = "play_off";
	
}
