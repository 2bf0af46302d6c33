/*
 * Fetches event feeds over blocking HTTP and turns them into model objects. getConfig uses a fixed
 * URL; every other method reads its base URL from the default SharedPreferences under its own key,
 * such as NEWS_URL_KEY, and returns null while that key is missing or empty. Each request goes
 * through BlockingRestClient.doGet, and only a 200 status with a non-empty body is handed to the
 * matching XUtils parser, whose result is stored with setData. Any other status returns the
 * response with its raw text and no data. IOException from the network reaches the caller, and
 * every call blocks the thread that makes it.
 */
package com.torrevan.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.android.model.BulletinsPOJO;
import com.torrevan.android.model.ConfigPOJO;
import com.torrevan.android.model.CourseVideosPOJO;
import com.torrevan.android.model.LeaderboardContainerPOJO;
import com.torrevan.android.model.NewsPOJO;
import com.torrevan.android.model.PlayOffPOJO;
import com.torrevan.android.model.PlayerProfilesPOJO;
import com.torrevan.android.model.PlayerScorecardPOJO;
import com.torrevan.android.model.RssPOJO;
import com.torrevan.android.model.TeeTimesPOJO;
import com.torrevan.android.model.WeatherFeedPOJO;
import com.torrevan.android.utils.XUtils;

import java.io.IOException;

public class TheOpenAPI {

    private static final String TAG = TheOpenAPI.class.getSimpleName();

    /**
     * This method never returns null, because doGet either returns a response or throws. A parse
     * failure is caught and logged, which leaves data null while strData still holds the raw XML.
     */
    public static OpenResponse getConfig(Context context) throws IOException {

        String url = "http://api.golfevent.example/en/Feeds/Android2012.aspx?FeedName=Config";
        ConfigPOJO configPOJO = null;

        // Config is the one feed fetched from a fixed address rather than from a preference.
        OpenResponse response = BlockingRestClient.doGet(context, url);

        if (response.getStatusCode() == 200) {
            if (!TextUtils.isEmpty(response.getStrData())) {
                try {
                    configPOJO = XUtils.parseConfig(response.getStrData());
                    // When the parser returns null, data simply stays null.
                    if (configPOJO != null) {
                        response.setData(configPOJO);

                    }
                } catch (Exception e) {
                    Log.e(TAG, "an error occurred while parsing config xml", e);
                }
            }
        }
        return response;
    }

    /**
     * Returns null when NEWS_URL_KEY is absent. The parsed NewsPOJO is stored even when it or its
     * list is null, so callers must check getData for null as well as the status code.
     */
    public static OpenResponse getNews(Context context) throws IOException {

        OpenResponse response = null;
        NewsPOJO news;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // getString yields null for an absent key, and TextUtils.isEmpty treats null and "" alike,
        // so either case skips the request.
        String url = pref.getString("NEWS_URL_KEY", null);

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);

            // Any status other than 200, even another 2xx such as 204, skips parsing and returns
            // the response with only its raw text.
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    // Unlike in getConfig, any exception thrown by parseNews is not caught here
                    // and reaches the caller.
                    news = XUtils.parseNews(response.getStrData());

                    if (news != null && news.getNews() != null) {
                        Log.d("DEBUG", "news found:" + news.getNews().size());
                    }
                    else {
                        Log.d("DEBUG", "no news found");
                    }

                    // setData runs even for a null result, which leaves data null, as it was at
                    // construction.
                    response.setData(news);
                }
            }
        }

        return response;
    }

    /**
     * Reuses the NEWS_URL_KEY base and appends ?newsid= plus the guid as given. With base
     * .../news.aspx and guid 42, the request is .../news.aspx?newsid=42. The base is expected to
     * carry no query string of its own, since ?newsid= starts one. The reply is parsed as a
     * NewsPOJO, just as the full list is.
     */
    public static OpenResponse getNewsArticle(Context context, String guid) throws IOException {

        OpenResponse response = null;
        NewsPOJO news;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("NEWS_URL_KEY", null);

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url + "?newsid="+guid);

            if (response != null) {
                if (response.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(response.getStrData())) {

                        news = XUtils.parseNews(response.getStrData());

                        if (news != null && news.getNews() != null) {
                            Log.d("DEBUG", "news found:"+news.getNews().size());
                        }
                        else {
                            Log.d("DEBUG", "no news found");
                        }

                        response.setData(news);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Returns null when BULLETIN_URL_KEY is absent; otherwise a 200 reply with a body gets the
     * parsed BulletinsPOJO, possibly null, as its data.
     */
    public static OpenResponse getBulletins(Context context) throws IOException {

        OpenResponse response = null;
        BulletinsPOJO bulletins;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("BULLETIN_URL_KEY", null);

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response != null) {
                if  (response.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(response.getStrData())) {

                        bulletins = XUtils.parseBulletins(response.getStrData());

                        if (bulletins != null && bulletins.getBulletins() != null) {
                            Log.d("DEBUG", "bulletins found:"+bulletins.getBulletins().size());
                            // The isEmpty guard keeps get(0) from throwing on an empty list; the
                            // first bulletin is only logged.
                            if (!bulletins.getBulletins().isEmpty()) {
                                Log.d("DEBUG", "bulletin #1:"+bulletins.getBulletins().get(0).getContent() + " at:"+bulletins.getBulletins().get(0).getTimestamp());
                            }
                        }
                        else {
                            Log.d("DEBUG", "no bulletins found");
                        }
                        response.setData(bulletins);
                    }
                }
            }
        }

        return response;
    }

     /**
      * Reads its feed address from WEATHER_URL_KEY and stores the parsed WeatherFeedPOJO, null
      * when the parser yields none.
      */
     public static OpenResponse getWeather(Context context) throws IOException {

        OpenResponse response = null;
        WeatherFeedPOJO weather;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("WEATHER_URL_KEY", null);

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response != null) {
                if (response.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(response.getStrData())) {

                        weather = XUtils.parseWeather(response.getStrData());

                        if (weather != null) {
                            Log.d("DEBUG", "weather found:"+weather.getWeather());
                        }
                        else {
                            Log.d("DEBUG", "no weather found");
                        }
                        response.setData(weather);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Returns null when LEADERBOARD_URL_KEY is absent; the body is rewritten before parsing, as
     * shown below.
     */
    public static OpenResponse getLeaderboard(Context context) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("LEADERBOARD_URL_KEY", null);
        LeaderboardContainerPOJO leaderboard;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);

            if (response != null) {
                if (response.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(response.getStrData())) {

                        String leaderString = response.getStrData();

                        if (!TextUtils.isEmpty(leaderString)) {
                            // replaceAll treats "player" as a regular expression and rewrites
                            // every occurrence, in tags and text alike, before parsing. For
                            // example, <player id="7"> becomes <Player id="7">, "players" becomes
                            // "Players" and "multiplayer" becomes "multiPlayer", while an already
                            // capitalised "Player" is left unchanged.
                            leaderString = leaderString.replaceAll("player", "Player");

                            leaderboard = XUtils.parseLeaderboard(leaderString);

                            if (leaderboard != null) {
                                Log.d("DEBUG", "leaderboard found:"+leaderboard.getLeaderboard());
                            }
                            else {
                                Log.d("DEBUG", "no leaderboard found");
                            }

                            // Only the parsed object reflects the rewrite; strData still holds the
                            // body as received.
                            response.setData(leaderboard);
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Fetches the PLAYERS_URL_KEY address with no query parameters and stores the parsed
     * PlayerProfilesPOJO, possibly null.
     */
    public static OpenResponse getPlayers(Context context) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("PLAYERS_URL_KEY", null);
        PlayerProfilesPOJO players;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    players = XUtils.parsePlayers(response.getStrData());

                    if (players != null) {
                        Log.d("DEBUG", "players found:" + players.getPlayers());
                    } else {
                        Log.d("DEBUG", "no players found");
                    }
                    response.setData(players);
                }

            }
        }
        return response;
    }

    /**
     * Builds the query from the saved eventid preference and the playerid argument. With base
     * .../score.aspx, eventid 12 and playerid 305, the request is
     * .../score.aspx?eventid=12&playerid=305. The event id is not a parameter here, so the eventid
     * preference must be saved before this is called.
     */
    public static OpenResponse getPlayerScorecard(Context context, int playerid) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("PLAYER_SCORECARD_URL_KEY", null);
        String eventid = pref.getString("eventid", null);
        PlayerScorecardPOJO playerscore;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url +"?eventid="+ eventid + "&playerid=" + playerid);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    playerscore = XUtils.parsePlayerScorecard(response.getStrData());

                    if (playerscore != null) {
                        Log.d("DEBUG", "players scorecard found:" + playerscore);
                    } else {
                        Log.d("DEBUG", "no players found");
                    }
                    response.setData(playerscore);
                }

            }
        }
        return response;
    }

    /**
     * Unlike getPlayerScorecard, the event id comes from the caller. With eventid 12 and day 2,
     * the query appended to the TEE_TIMES_URL_KEY base is ?eventid=12&day=2, and the reply is
     * parsed into a TeeTimesPOJO.
     */
    public static OpenResponse getTeeTimes(Context context, String eventid,int day) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("TEE_TIMES_URL_KEY", null);
        TeeTimesPOJO teetimes;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url + "?eventid=" + eventid  + "&day="+ day);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    teetimes = XUtils.parseTeeTimes(response.getStrData());

                    if (teetimes != null) {
                        Log.d("DEBUG", "teetimes found:" + teetimes);
                    } else {
                        Log.d("DEBUG", "no teetimes found");
                    }
                    response.setData(teetimes);
                }

            }
        }
        return response;
    }

    /**
     * Parses the VIDEO_ON_DEMAND_URL_KEY feed as an RssPOJO and stores it, or null, as data.
     */
    public static OpenResponse getVideoOnDemand(Context context) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("VIDEO_ON_DEMAND_URL_KEY", null);
        RssPOJO video;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    video = XUtils.parseVideo(response.getStrData());

                    // Both the feed and its channel are checked before getItems is logged; a null
                    // channel changes only the log line, and the object is still stored.
                    if (video != null && video.getChannel() != null) {
                        Log.d("DEBUG", "video found!"+video.getChannel().getItems());
                    } else {
                        Log.d("DEBUG", "no video found");
                    }
                    response.setData(video);
                }

            }
        }
        return response;
    }

    /**
     * Fetches the COURSE_VIDEOS_URL_KEY address and stores the parsed CourseVideosPOJO, null when
     * the parser yields none.
     */
    public static OpenResponse getCourseVideos(Context context) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("COURSE_VIDEOS_URL_KEY", null);
        CourseVideosPOJO video;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    video = XUtils.parseCourseVideo(response.getStrData());

                    if (video != null) {
                        Log.d("DEBUG", "course video found!");
                    } else {
                        Log.d("DEBUG", "no course video found");
                    }
                    response.setData(video);
                }

            }
        }
        return response;
    }

    /**
     * Returns null when PLAYOFF_URL_KEY is absent; otherwise a 200 reply with a body gets the
     * parsed PlayOffPOJO, possibly null, so check getData rather than the log.
     */
    public static OpenResponse getPlayOff(Context context) throws IOException {

        OpenResponse response = null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String url = pref.getString("PLAYOFF_URL_KEY", null);
        PlayOffPOJO playoff;

        if (!TextUtils.isEmpty(url)) {
            response = BlockingRestClient.doGet(context, url);
            if (response.getStatusCode() == 200) {
                if (!TextUtils.isEmpty(response.getStrData())) {

                    playoff = XUtils.parsePlayOff(response.getStrData());

                    if (playoff != null) {
                        Log.d("DEBUG", "playoff found!");
                    } else {
                        Log.d("DEBUG", "playoff found");
                    }
                    response.setData(playoff);
                }

            }
        }
        return response;
    }
}
