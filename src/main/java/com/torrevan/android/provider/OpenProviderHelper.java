/*
 * Stores parsed feed objects on the device: each save method turns one model tree into
 * ContentValues rows written through the ContentResolver to a table URI from OpenContract, or into
 * XStream XML and plain values kept as preferences via Utils.savePreference. saveConfig stores
 * each feed's URL and a *_TIMESTAMP_KEY, and most other save methods, after writing their data,
 * copy that stored timestamp into a matching *_LAST_UPDATED_KEY, or 0 when none was stored. The
 * news, bulletin, leaderboard and player savers delete the whole table before a bulk insert, so
 * those tables hold only the latest feed. The weather, tee-time, course-video and video-on-demand
 * savers insert without deleting anything first. savePlayerStats and saveNewsArticle update rows
 * that savePlayers and saveNews inserted, matched by player_id and guid, and savePlayerStats ends
 * by calling savePlayerScorecard for the same player.
 */
package com.torrevan.android.provider;

import android.content.ContentValues;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.android.model.BulletinPOJO;
import com.torrevan.android.model.BulletinsPOJO;
import com.torrevan.android.model.ConfigPOJO;
import com.torrevan.android.model.ConfigRadiosPOJO;
import com.torrevan.android.model.ConfigVideoPOJO;
import com.torrevan.android.model.CourseVideosPOJO;
import com.torrevan.android.model.DayPOJO;
import com.torrevan.android.model.FeedPOJO;
import com.torrevan.android.model.GroupPOJO;
import com.torrevan.android.model.ItemPOJO;
import com.torrevan.android.model.LeaderboardPOJO;
import com.torrevan.android.model.NewsItemPOJO;
import com.torrevan.android.model.NewsPOJO;
import com.torrevan.android.model.OnAirPOJO;
import com.torrevan.android.model.PlayOffPOJO;
import com.torrevan.android.model.PlayerPOJO;
import com.torrevan.android.model.PlayerProfilesPOJO;
import com.torrevan.android.model.PlayerScorecardPOJO;
import com.torrevan.android.model.PlayerTeePOJO;
import com.torrevan.android.model.RoundPOJO;
import com.torrevan.android.model.RssPOJO;
import com.torrevan.android.model.SchedulePOJO;
import com.torrevan.android.model.SettingPOJO;
import com.torrevan.android.model.StatPOJO;
import com.torrevan.android.model.TeeTimesPOJO;
import com.torrevan.android.model.VideoHolePOJO;
import com.torrevan.android.model.VideoStatsPOJO;
import com.torrevan.android.model.WeatherFeedPOJO;
import com.torrevan.android.utils.Utils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles inserting, updating and removing data from database. Also loads and saves XML data to, and from, shared
 * preferences.
 */
public class OpenProviderHelper {
    /**
     * Log tag; it is used for the schedule XML dump in saveConfig and the message at the end of
     * saveTeeTimes.
     */
    private static final String TAG = OpenProviderHelper.class.getSimpleName();
    /**
     * One shared formatter parses every feed timestamp in saveConfig. The pattern has no zone
     * field, so text such as "yyyy-MM-ddTHH:mm:ss" is read in the device's default time zone and
     * then turned into epoch milliseconds.
     */
    public static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    /**
     * Runs three passes over one config object: feeds become URL and timestamp preferences, named
     * settings become preferences, and the schedule is serialised to XML preferences. Feeds,
     * settings and the schedule are read with no null checks, so each must be present. Names from
     * the feed are matched without regard to case.
     */
    public static void saveConfig(Context context, ConfigPOJO pojo) {
        List<FeedPOJO> feeds = pojo.getFeeds();
        for (FeedPOJO feed : feeds) {
            // Each feed name is tested against every fixed name in turn, and a name that matches
            // none of them is ignored. For "bulletin" the URL is saved, and then the parsed
            // timestamp as milliseconds.
            if (feed.getName().equalsIgnoreCase("Bulletin")) {
                Utils.savePreference(context, "BULLETIN_URL_KEY",
                        feed.getValue());
                // DateFormat.parse(String) reads from the start of the text and can stop before
                // its end, so trailing text is ignored. When even the start cannot be parsed, only
                // a stack trace is printed: the URL above is already saved, and the timestamp
                // preference keeps whatever value it had before.
                try {
                    Utils.savePreference(context, "BULLETIN_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("CourseVideos")) {
                Utils.savePreference(context, "COURSE_VIDEOS_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "COURSE_VIDEOS_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("Leaderboard")) {
                Utils.savePreference(context, "LEADERBOARD_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "LEADERBOARD_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("News")) {
                Utils.savePreference(context, "NEWS_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "NEWS_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("Players")) {
                Utils.savePreference(context, "PLAYERS_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "PLAYERS_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // The feed name is plural here, but the keys are the singular PLAYER_SCORECARD_* keys
            // that savePlayerScorecard reads.
            if (feed.getName().equalsIgnoreCase("PlayerScorecards")) {
                Utils.savePreference(context, "PLAYER_SCORECARD_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "PLAYER_SCORECARD_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("PlayOff")) {
                Utils.savePreference(context, "PLAYOFF_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "PLAYOFF_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // These TEE_TIMES_* keys are the ones saveTeeTimes copies into
            // TEE_TIMES_LAST_UPDATED_KEY.
            if (feed.getName().equalsIgnoreCase("TeeTimes")) {
                Utils.savePreference(context, "TEE_TIMES_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "TEE_TIMES_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("TeeTimes")) {
                Utils.savePreference(context, "TEE_TIMES_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "TEE_TIMES_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("VideoOnDemand")) {
                Utils.savePreference(context, "VIDEO_ON_DEMAND_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "VIDEO_ON_DEMAND_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("VideoStreaming")) {
                Utils.savePreference(context, "VIDEO_STREAMING_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "VIDEO_STREAMING_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            if (feed.getName().equalsIgnoreCase("Weather")) {
                Utils.savePreference(context, "WEATHER_URL_KEY",
                        feed.getValue());
                try {
                    Utils.savePreference(context, "WEATHER_TIMESTAMP_KEY",
                            DATE_FORMAT.parse(feed.getTimestamp()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }

        // A setting is stored under the key as it is spelled in this code, not as it is spelled in
        // the feed. A feed entry "EVENT_START_DATETIME" therefore lands under
        // "event_Start_DateTime". Settings with other names are dropped.
        List<SettingPOJO> settings = pojo.getSettings();
        for (SettingPOJO setting : settings) {
            if (setting.getName().equalsIgnoreCase("config_refresh_ms")) {
                Utils.savePreference(context, "config_refresh_ms",
                        setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("live_video")) {
                Utils.savePreference(context, "live_video", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("live_audio")) {
                Utils.savePreference(context, "live_audio", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("tee-times")) {
                Utils.savePreference(context, "tee-times", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("event_Start_DateTime")) {
                Utils.savePreference(context, "event_Start_DateTime", setting.getValue());
            }
            
            if (setting.getName().equalsIgnoreCase("play_off")) {
                Utils.savePreference(context, "play_off", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("eventid")) {
                Utils.savePreference(context, "eventid", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("practice_eventid")) {
                Utils.savePreference(context, "practice_eventid", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("facebook_link")) {
                Utils.savePreference(context, "facebook_link", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("twitter_link")) {
                Utils.savePreference(context, "twitter_link", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("rulesapp_link")) {
                Utils.savePreference(context, "rulesapp_link", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("period_override")) {
                Utils.savePreference(context, "period_override", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("flash_player")) {
                Utils.savePreference(context, "flash_player", setting.getValue());
            }

            // saveLeaderboard reads this key as a string, with "true" as its default, to decide
            // whether to store the championship status.
            if (setting.getName().equalsIgnoreCase("android_hide_leaderboard")) {
                Utils.savePreference(context, "android_hide_leaderboard", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("android_bbcvideo")) {
                Utils.savePreference(context, "android_bbcvideo", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("android_courseradio")) {
                Utils.savePreference(context, "android_courseradio", setting.getValue());
            }

            if (setting.getName().equalsIgnoreCase("android_3holechannel")) {
                Utils.savePreference(context, "android_3holechannel", setting.getValue());
            }

        }

        // Collects the radio and video on-air slots of the schedule
        ArrayList<OnAirPOJO> onAirPOJOs = new ArrayList<OnAirPOJO>();
        // Radios are added before videos, so the combined list holds every radio slot in feed
        // order, followed by every video slot.
        SchedulePOJO schedule = pojo.getSchedule();
        for (ConfigRadiosPOJO radioConfig : schedule.getRadios()) {
            for (OnAirPOJO radio : radioConfig.getRadio()) {
                onAirPOJOs.add(radio);
            }
        }
        
        for (ConfigVideoPOJO videoConfig : schedule.getVideos()) {
            for (OnAirPOJO video : videoConfig.getVideo()) {
                onAirPOJOs.add(video);
            }
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[onAirPOJOs.size()];
        for (OnAirPOJO radio : onAirPOJOs) {
            ContentValues values = new ContentValues();
            values.put("type", "radio");
            values.put("seq", ctr + "");
            values.put("date", radio.getDate());
            values.put("start_time", radio
                    .getStarttime());
            values.put("end_time",
                    radio.getEndtime());
            values.put("pub_date",
                    radio.getEventid());
            values.put("modify_time", new Date()
                    + "");
            cvArr[ctr] = values;
            ctr++;
        }

        // Saves the schedule, practice times and tournament times as XML
        XStream xs = new XStream(new DomDriver());
        // XStream with DomDriver writes the whole schedule object graph, including its radio,
        // video, practice and tournament parts, as one XML string. That string is saved under
        // "schedule" and logged at debug level.
        String xml = xs.toXML(schedule);
        Utils.savePreference(context, "schedule", xml);
        Log.d(TAG, xml);

        // The practice and tournament parts are also serialised on their own, so each can be read
        // back from its own preference without the full schedule XML.
        String practiceTimesXML = xs.toXML(schedule.getPractice());
        Utils.savePreference(context, "practice_times", practiceTimesXML);
        String tournamentTimesXML = xs.toXML(schedule.getTournament());
        Utils.savePreference(context, "tournament_times", tournamentTimesXML);
    }

    /**
     * A null or empty feed returns before the table is touched, so the rows already stored stay.
     * Otherwise one row is built per item in feed order. The description is trimmed, so it must be
     * non-null.
     */
    public static void saveNews(Context context, NewsPOJO pojo) {
        if (null == pojo || null == pojo.getNews() || pojo.getNews().size() == 0) {
            return;
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getNews().size()];
        for (NewsItemPOJO news : pojo.getNews()) {
            ContentValues values = new ContentValues();
            values.put("guid", news.getGuid());
            values.put("title", news.getTitle());
            values.put("description", news
                    .getDescription().trim());
            values.put("pub_date", news.getPubDate());
            // image_url is put only when a thumbnail with a non-empty URL exists. Without it the
            // column is left out of the row and gets whatever default the table gives it.
            if (null != news.getMedia_thumbnail()
                    && !TextUtils.isEmpty(news.getMedia_thumbnail().getUrl())) {
                values.put("image_url", news
                        .getMedia_thumbnail().getUrl());
            }

            values.put("modify_time", new Date() + "");
            cvArr[ctr] = values;
            ctr++;
        }

        // All old rows are removed before the new batch goes in, so the table then holds exactly
        // the items of this feed. Any html_content or large_image_url that saveNewsArticle added
        // earlier is lost with them.
        context.getContentResolver().delete(OpenContract.News.CONTENT_URI, null,
                null);
        context.getContentResolver().bulkInsert(OpenContract.News.CONTENT_URI,
                cvArr);

        // Records which feed timestamp this data belongs to by copying NEWS_TIMESTAMP_KEY from
        // saveConfig. The getLong default of 0 applies when saveConfig never stored one.
        Utils.savePreference(
                context,
                "NEWS_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "NEWS_TIMESTAMP_KEY", 0));
    }

    /**
     * Follows the same path as saveNews: it skips empty input, builds one row per bulletin,
     * replaces the table and then copies the timestamp. The bulletin text goes into the "title"
     * column, and its timestamp is kept as the raw feed string.
     */
    public static void saveBulletins(Context context, BulletinsPOJO pojo) {
        if (null == pojo || null == pojo.getBulletins() || pojo.getBulletins().size() == 0) {
            return;
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getBulletins().size()];
        for (BulletinPOJO bulletin : pojo.getBulletins()) {
            ContentValues values = new ContentValues();
            values.put("title", bulletin.getContent());
            values.put("pub_date", bulletin.getTimestamp());
            values.put("modify_time", new Date() + "");
            cvArr[ctr] = values;
            ctr++;
        }

        context.getContentResolver().delete(OpenContract.Bulletins.CONTENT_URI, null,
                null);
        context.getContentResolver().bulkInsert(OpenContract.Bulletins.CONTENT_URI,
                cvArr);

        Utils.savePreference(
                context,
                "BULLETIN_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "BULLETIN_TIMESTAMP_KEY", 0));
    }

    /**
     * Builds exactly one row from the weather object, which must be non-null. Nothing is deleted
     * here first, so what happens to earlier rows depends on the Weather table and its provider.
     */
    public static void saveWeather(Context context, WeatherFeedPOJO pojo) {
        if (null == pojo || null == pojo.getWeather()) {
            return;
        }

        ContentValues[] cvArr = new ContentValues[1];
        ContentValues values = new ContentValues();
        values.put("title", "Weather");
        values.put("forecast", pojo.getWeather()
                .getForecast());
        values.put("icon_url", pojo.getWeather()
                .getIcon());
        values.put("temp_day", pojo.getWeather()
                .getDayTempCelcius());
        values.put("temp_night", pojo.getWeather()
                .getNightTempCelcius());
        values.put("wind_speed", pojo.getWeather()
                .getWindspeed());
        values.put("updated_at",
                pojo.getWeather().getTimestamp());
        values.put("modify_time", new Date() + "");
        cvArr[0] = values;

        context.getContentResolver().bulkInsert(OpenContract.Weather.CONTENT_URI,
                cvArr);

        Utils.savePreference(
                context,
                "WEATHER_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "WEATHER_TIMESTAMP_KEY", 0));
    }

    /**
     * A null or empty player list returns before any preference is written, so the cut id,
     * leaderboard id and status are only updated together with the rows.
     */
    public static void saveLeaderboard(Context context, LeaderboardPOJO pojo) {
        if (null == pojo || null == pojo.getPlayer() || pojo.getPlayer().size() == 0) {
            return;
        }

        Utils.savePreference(context, "LEADERBOARD_CUT_ID", pojo.getCut_id());
        Utils.savePreference(context, "LEADERBOARD_ID", pojo.getId());
        
        // The status is saved only when android_hide_leaderboard holds something other than "true"
        // in any case. "false" saves it, while "TRUE" or a missing setting, which defaults to
        // "true", leaves the earlier status in place.
        String hideLB = PreferenceManager.getDefaultSharedPreferences(context).getString("android_hide_leaderboard", "true");
        
        if (!hideLB.equalsIgnoreCase("true")) {
        	Utils.savePreference(context, "championship_status", pojo.getStatus());
		}
        

        // One row per player, in feed order. The numeric position_int and score_int are stored
        // next to the display strings position and score.
        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getPlayer().size()];
        for (PlayerPOJO player : pojo.getPlayer()) {
            ContentValues values = new ContentValues();
            values.put("player_id", player.getId());
            values.put("country", player.getCountry());
            values.put("last_hole_topar", player
                    .getLast_hole_topar());
            values.put("position", player.getPosition());
            values.put("position_int", player
                    .getPosition_int());
            values.put("last_played",
                    player.getLast_played());
            values.put("name", player.getName());
            values.put("hole", player.getHole());
            values.put("score", player.getScore());
            values.put("score_int", player.getScore_int());
            values.put("last_hole_in_one", player
                    .getLast_hole_in_one());
            values.put("r1", player.getR1());
            values.put("r2", player.getR2());
            values.put("r3", player.getR3());
            values.put("r4", player.getR4());
            values.put("tot", player.getTot());
            values.put("modify_time", new Date() + "");
            cvArr[ctr] = values;
            ctr++;
        }

        // The table is replaced as a whole, so players missing from this feed disappear from the
        // leaderboard.
        context.getContentResolver().delete(OpenContract.Leaderboard.CONTENT_URI, null,
                null);
        context.getContentResolver().bulkInsert(OpenContract.Leaderboard.CONTENT_URI,
                cvArr);

        Calendar c = Calendar.getInstance();
        c.setTime(new Date()); // Current time
        c.add(Calendar.HOUR, -1); // Subtract 1 hour
        Date d = c.getTime(); // The time 1 hour ago

        // Copies LEADERBOARD_TIMESTAMP_KEY, stored by saveConfig for the "Leaderboard" feed, or 0
        // when it is absent.
        Utils.savePreference(
                context,
                "LEADERBOARD_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "LEADERBOARD_TIMESTAMP_KEY", 0));
    }

    /**
     * Reads PlayerPOJO through its profile getters: id, name, photo and country. The stat and bio
     * columns come later from savePlayerStats. Because this method deletes every row before
     * inserting, calling it after savePlayerStats drops the stats and bio columns that were added.
     */
    public static void savePlayers(Context context, PlayerProfilesPOJO pojo) {
        if (null == pojo || null == pojo.getPlayers() || pojo.getPlayers().size() == 0) {
            return;
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getPlayers().size()];
        for (PlayerPOJO player : pojo.getPlayers()) {
            ContentValues values = new ContentValues();
            values.put("player_id", player.getPlayerId());
            values.put("name", player.getPlayerName());
            values.put("photo_url", player.getPhoto());
            values.put("country", player.getCountry());
            values.put("modify_time", new Date() + "");
            cvArr[ctr] = values;
            ctr++;
        }

        context.getContentResolver().delete(OpenContract.Players.CONTENT_URI, null,
                null);
        context.getContentResolver().bulkInsert(OpenContract.Players.CONTENT_URI,
                cvArr);

        Utils.savePreference(
                context,
                "PLAYERS_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "PLAYERS_TIMESTAMP_KEY", 0));
    }

    /**
     * Every day in the object is stored under the same caller-supplied dayIndex, and each day's
     * groups go in through a separate bulkInsert. Nothing is deleted, and every day must have a
     * non-null group list.
     */
    public static void saveTeeTimes(Context context, TeeTimesPOJO pojo, int dayIndex) {
        if (null == pojo || null == pojo.getDays() || pojo.getDays().size() == 0) {
            return;
        }

        for (DayPOJO day : pojo.getDays()) {
            ContentValues[] cvArr = new ContentValues[day.getGroups().size()];
            int ctr = 0;
            for (GroupPOJO group : day.getGroups()) {
                ContentValues values = new ContentValues();
                String playerNames = "";
                // A group without players keeps an empty name list.
                if (group.getPlayers() != null && !group.getPlayers().isEmpty()) {
                    // Player names are joined with a newline after each one, and the last newline
                    // is then removed. Players "A" and "B" give "A\nB\n", which becomes "A\nB".
                    for (PlayerTeePOJO player : group.getPlayers()) {
                        playerNames = playerNames + player.getName() + "\n";
                    }
                    // Drops the trailing newline
                    playerNames = playerNames.substring(0, playerNames.length() - 1);
                }
                values.put("day", dayIndex);
                values.put("name", group.getTeeoffTime());
                // Joins the day index and tee-off time with no separator. Day 2 with time "08:30"
                // gives "208:30".
                values.put("day_time", dayIndex + group.getTeeoffTime());
                values.put("players_xml", playerNames);
                values.put("modify_time", new Date() + "");
                cvArr[ctr] = values;
                ctr++;
            }
            context.getContentResolver().bulkInsert(OpenContract.TeeTimes.CONTENT_URI,
                    cvArr);
        }

        Utils.savePreference(
                context,
                "TEE_TIMES_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "TEE_TIMES_TIMESTAMP_KEY", 0));
        
        // Stores the dayIndex of this call. Calls made with rising indexes leave the index of the
        // latest day saved here.
        Utils.savePreference(
                context,
                "TEE_TIMES_UPTO_INDEX",
                dayIndex);
        
        Log.d(TAG, "Saving tee times data");
    }

    /**
     * Collects the five named stats into a single ContentValues that updates this player's row.
     * Each non-empty field value is parsed as a double and rounded to a long stored in a global
     * preference, so "63.7" becomes 64. The preference is not per player, so the last player saved
     * wins. A non-numeric field value throws NumberFormatException, which is not caught here.
     */
    public static void savePlayerStats(Context context, PlayerScorecardPOJO pojo) {
        if (null == pojo || null == pojo.getStats()) {
            return;
        }

        ContentValues values = new ContentValues();
        for (StatPOJO stat : pojo.getStats()) {
            if (stat.getName().equalsIgnoreCase("greens")) {
                values.put("stat_greens",
                        stat.getValue());
                if (!TextUtils.isEmpty(stat.getField_value())) {
                    Utils.savePreference(context, "STAT_FIELD_GREENS", Math.round(Double.parseDouble(stat.getField_value())));
                }
            }

            if (stat.getName().equalsIgnoreCase("fairways")) {
                values.put("stat_fairways",
                        stat.getValue());
                if (!TextUtils.isEmpty(stat.getField_value())) {
                    Utils.savePreference(context, "STAT_FIELD_FAIRWAYS", Math.round(Double.parseDouble(stat.getField_value())));
                }
            }

            if (stat.getName().equalsIgnoreCase("sand")) {
                values.put("stat_sand",
                        stat.getValue());
                if (!TextUtils.isEmpty(stat.getField_value())) {
                    Utils.savePreference(context, "STAT_FIELD_SAND", Math.round(Double.parseDouble(stat.getField_value())));
                }
            }

            if (stat.getName().equalsIgnoreCase("putts")) {
                values.put("stat_putts",
                        stat.getValue());
                if (!TextUtils.isEmpty(stat.getField_value())) {
                    Utils.savePreference(context, "STAT_FIELD_PUTTS", Math.round(Double.parseDouble(stat.getField_value())));
                }
            }

            if (stat.getName().equalsIgnoreCase("driving")) {
                values.put("stat_driving",
                        stat.getValue());
                if (!TextUtils.isEmpty(stat.getField_value())) {
                    Utils.savePreference(context, "STAT_FIELD_DRIVING", Math.round(Double.parseDouble(stat.getField_value())));
                }
            }
        }

        // The bio is written only when its content is non-empty, so an empty bio never replaces a
        // stored one.
        if (null != pojo.getBio()
                && !TextUtils.isEmpty(pojo.getBio().getContent())) {
            values.put("bio", pojo.getBio()
                    .getContent());
        }

        // Updates the rows whose player_id equals this scorecard's id, which are normally the rows
        // from savePlayers. If no row matches, nothing is stored for the stats or bio.
        context.getContentResolver().update(
                OpenContract.Players.CONTENT_URI,
                values,
                "player_id=?",
                new String[] { String.valueOf(pojo.getId()) });

        // The bio name is used as the player name on the scorecard rows, and it is null when there
        // is no bio.
        savePlayerScorecard(context, pojo.getScores(), pojo.getId(),
                null != pojo.getBio() ? pojo.getBio().getName() : null);
    }

    /**
     * Replaces only this player's scorecard rows. An empty or null round list returns before the
     * delete, so that player's old rounds stay.
     */
    public static void savePlayerScorecard(Context context, List<RoundPOJO> pojos, String playerId, String playerName) {
        if (null == pojos || pojos.size() == 0) {
            return;
        }
        context.getContentResolver().delete(OpenContract.PlayerScorecard.CONTENT_URI, "player_id=?",
                new String[] { playerId });

        // Copies the rounds into a new list in the same order; the rows below are built from this
        // copy.
        ArrayList<RoundPOJO> scoreCards = new ArrayList<RoundPOJO>();
        for (RoundPOJO round : pojos) {
            scoreCards.add(round);
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[scoreCards.size()];
        for (RoundPOJO round : scoreCards) {
            ContentValues values = new ContentValues();
            // Joins the player id and round number with no separator. Player "123" in round 2
            // gives "1232", and that value names the row.
            values.put("player_id_round", playerId
                    + round.getNo());
            values.put("player_id", playerId);
            values.put("round",
                    round.getNo());
            values.put("player_name", playerName);
            // Each round's score list is stored as its own XStream XML string in scores_xml, to be
            // deserialised again when it is read.
            XStream xs = new XStream(new DomDriver());
            String xml = xs.toXML(round.getScore());
            values.put("scores_xml", xml);
            values.put("modify_time", new Date()
                    + "");
            cvArr[ctr] = values;
            ctr++;
        }

        context.getContentResolver().bulkInsert(OpenContract.PlayerScorecard.CONTENT_URI,
                cvArr);

        // Copies PLAYER_SCORECARD_TIMESTAMP_KEY, stored by saveConfig for the "PlayerScorecards"
        // feed, or 0 when it is absent.
        Utils.savePreference(
                context,
                "PLAYER_SCORECARD_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "PLAYER_SCORECARD_TIMESTAMP_KEY", 0));
    }

    /**
     * Only the first item of the feed is used, to add article details to the news row with the
     * same guid.
     */
    public static void saveNewsArticle(final Context context, NewsPOJO pojo) {
        if (null == pojo || null == pojo.getNews() || pojo.getNews().size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        // html_content is set only for non-empty text, so an empty article leaves any stored HTML
        // unchanged.
        if (null != pojo.getNews().get(0)
                && !TextUtils.isEmpty(pojo.getNews().get(0).getText())) {
            values.put("html_content", pojo
                    .getNews().get(0).getText());
        }

        // getMedia_content() is dereferenced without a null check, so the first item must carry a
        // media_content element.
        if (!TextUtils.isEmpty(pojo.getNews().get(0).getMedia_content()
                .getUrl())) {
            values.put("large_image_url",
                    pojo.getNews().get(0).getMedia_content().getUrl());
        }

        // The update matches the guid of the first item. If saveNews has not inserted a row with
        // that guid, nothing is stored.
        context.getContentResolver().update(
                OpenContract.News.CONTENT_URI,
                values,
                "guid=?",
                new String[] { String.valueOf(pojo.getNews().get(0).getGuid()) });
    }

    /**
     * Builds one row per hole, holding its video URL and scoring stats. Each hole must have a
     * non-null stats object. Rows are inserted without any delete here.
     */
    public static void saveCourseVideos(Context context, CourseVideosPOJO pojo) {
        if (null == pojo || null == pojo.getCourse() || null == pojo.getCourse().getHoles()
                || pojo.getCourse().getHoles().size() == 0) {
            return;
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getCourse().getHoles().size()];
        for (VideoHolePOJO hole : pojo.getCourse().getHoles()) {
            ContentValues values = new ContentValues();
            values.put("hole_num", hole.getNo());
            values.put("video_url", hole.getVideo());

            VideoStatsPOJO stats = hole.getStats();
            values.put("stat_avg",
                    stats.getAverage());
            values.put("stat_birdies",
                    stats.getBirdies());
            values.put("stat_bogeys",
                    stats.getBogeys());
            values.put("stat_double_bogeys",
                    stats.getDBogey());
            values.put("stat_eagles",
                    stats.getEagles());
            values.put("stat_par", stats.getPar());

            values.put("stat_rank", stats.getRank());
            values.put("modify_time", new Date()
                    + "");
            cvArr[ctr] = values;
            ctr++;
        }

        context.getContentResolver().bulkInsert(OpenContract.CourseVideos.CONTENT_URI,
                cvArr);

        // Copies COURSE_VIDEOS_TIMESTAMP_KEY from saveConfig, or 0 when it is absent.
        Utils.savePreference(
                context,
                "COURSE_VIDEOS_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "COURSE_VIDEOS_TIMESTAMP_KEY", 0));
    }

    /**
     * One row per RSS item. Every item must carry a thumbnail and a media group with content,
     * because all three are dereferenced without checks. Nothing is deleted before the insert.
     */
    public static void saveVideoOnDemand(Context context, RssPOJO pojo) {
        if (null == pojo || null == pojo.getChannel() || null == pojo.getChannel().getItems()
                || pojo.getChannel().getItems().size() == 0) {
            return;
        }

        int ctr = 0;
        ContentValues[] cvArr = new ContentValues[pojo.getChannel()
                .getItems().size()];
        for (ItemPOJO item : pojo.getChannel().getItems()) {
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("description",
                    item.getDescription());
            values.put("guid", item.getGuid());
            values.put("pub_date",
                    item.getPubDate());
            values.put("thumbnail_url", item
                    .getMedia_thumbnail().getUrl());
            values.put("video_url", item
                    .getMedia_group().getMedia_content().getUrl());
            values.put("modify_time", new Date()
                    + "");
            cvArr[ctr] = values;
            ctr++;
        }

        context.getContentResolver().bulkInsert(OpenContract.VideoOnDemand.CONTENT_URI,
                cvArr);

        // Copies VIDEO_ON_DEMAND_TIMESTAMP_KEY from saveConfig, or 0 when it is absent.
        Utils.savePreference(
                context,
                "VIDEO_ON_DEMAND_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "VIDEO_ON_DEMAND_TIMESTAMP_KEY", 0));
    }

    /**
     * Writes no table rows: the whole playoff object is kept as XStream XML under PLAYOFF_XML, and
     * the "PlayOff" feed timestamp from saveConfig is then copied into PLAYOFF_LAST_UPDATED_KEY.
     * There is no null or empty check before the object is serialised.
     */
    public static void savePlayoff(Context context, PlayOffPOJO pojo) {
        XStream xs = new XStream(new DomDriver());
        String xml = xs.toXML(pojo);
        Utils.savePreference(context, "PLAYOFF_XML", xml);

        Utils.savePreference(
                context,
                "PLAYOFF_LAST_UPDATED_KEY",
                PreferenceManager.getDefaultSharedPreferences(context).getLong(
                        "PLAYOFF_TIMESTAMP_KEY", 0));
    }
}
