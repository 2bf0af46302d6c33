/*
 * Keeps the app's local content provider in step with a remote tournament API. Each content
 * category is fetched on a background worker and the parsed result is saved through
 * OpenProviderHelper. Every intent first checks connectivity, then refreshes the config,
 * optionally runs one targeted fetch named in the extras, and finally runs a full sweep of the
 * periodic categories unless the configured refresh interval has not yet elapsed. Most fetch
 * methods follow one pattern: set a per-category syncing flag on the TheOpen application object,
 * broadcast a start action, call TheOpenAPI, save on HTTP 200 with data, and in a finally block
 * clear the flag and broadcast the finish action. Any other outcome is turned into an IOException,
 * so it takes the same logged-failure path as a network error.
 */
package com.torrevan.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.android.TheOpen;
import com.torrevan.android.api.OpenResponse;
import com.torrevan.android.api.TheOpenAPI;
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
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.provider.OpenProviderHelper;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.Utils;

import java.io.IOException;
import java.util.Date;

/**
 * IntentService runs onHandleIntent on a single worker thread, one intent at a time. The sweep
 * below therefore runs off the main thread, and a second sync request queues behind the current
 * one instead of overlapping it.
 */
public class SyncService extends IntentService {

    private static final String TAG = SyncService.class.getSimpleName();

    /**
     * Holds the extras of the intent currently being handled. It is reassigned on every
     * onHandleIntent call, so it only ever reflects the latest intent.
     */
    private Bundle bundle;
    private SharedPreferences prefs;

    /**
     * Holds the code of the last targeted call read from SYNC_SERVICE_CALL and starts at 0. The
     * switch only reads it straight after assigning it, so a stale value from an earlier intent is
     * never acted on.
     */
    int API_SERVICE         = 0;

    /**
     * The name passed to IntentService labels its worker thread; the same TAG is reused for
     * logging.
     */
    public SyncService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent(intent=" + intent.toString() + ")");

        //If there is no internet, return from service.
        if (!Utils.isOnline(this)){
            // The offline check comes before anything else, so no config refresh, targeted fetch
            // or sweep is attempted and no syncing flag is touched. Listeners receive only this
            // broadcast.
            Intent niIntent = new Intent("SYNC_NO_NETWORK");
            sendBroadcast(niIntent);

            Log.d(TAG, "No network, sending broadcast and returning from service");

            return;
        }

        // The config refresh runs on every online intent, with no freshness check, and before the
        // targeted call. A failure is only logged inside updateConfig, and processing here carries
        // on regardless.
        updateConfig();

        bundle = intent.getExtras();

        //If intent contains API service call param, update accordingly
        if (bundle != null) {
            // Only intents carrying SYNC_SERVICE_CALL trigger a targeted fetch. An intent with no
            // extras, or without this key, goes straight to the interval check and possible full
            // sweep.
            if (bundle.containsKey("SYNC_SERVICE_CALL")) {
                API_SERVICE = bundle.getInt("SYNC_SERVICE_CALL");
                Log.d(TAG, "Intent bundle contains SYNC_SERVICE_CALL param: " + API_SERVICE);

                // Targeted calls pass true for news, bulletins, weather, leaderboard and players,
                // so those still honour their per-category freshness check. Tee times, video on
                // demand, course videos and playoff pass false and always fetch. A code matching
                // no case does nothing. The sweep check below runs afterwards either way, so one
                // intent can cause both a targeted fetch and a full sync.
                switch (API_SERVICE) {

                    case Constants.NEWS:
                        updateNews(true);
                        break;

                    case Constants.BULLETINS:
                        updateBulletins(true);
                        break;

                    case Constants.WEATHER:
                        updateWeather(true);
                        break;

                    case Constants.LEADERBOARD:
                        updateLeaderboard(true);
                        break;

                    case Constants.PLAYERS:
                        updatePlayers(true);
                        break;

                    case Constants.TEE_TIMES:
                        updateTeeTimes(false);
                        break;

                    case Constants.PLAYER_SCORECARD:
                        // Bundle.getInt returns 0 when SYNC_PLAYER_ID is absent, so a missing id
                        // is requested as player 0.
                        int playerId = bundle.getInt("SYNC_PLAYER_ID");
                        updatePlayerScorecard(playerId);
                        break;

                    case Constants.NEWS_ARTICLE:
                        // Bundle.getString returns null when the key is absent, and that null guid
                        // is passed straight to the API call.
                        String guid = bundle.getString("SYNC_NEWS_ARTICLE_GUID");
                        updateNewsArticle(guid);
                        break;

                    case Constants.VIDEO_ON_DEMAND:
                        updateVideoOnDemand(false);
                        break;

                    case Constants.COURSE_VIDEOS:
                        updateCourseVideos(false);
                        break;

                    case Constants.PLAYOFF:
                        updatePlayOff(false);
                        break;
                }
            }
        }

        //Check to see if it's been long enough since last sync before doing full sync
        long lastSyncTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong("SYNC_LAST_UPDATED_KEY", 0);
        // The refresh interval is stored as a string preference and parsed here. A missing value
        // gives "0", which disables the interval gate. A non-numeric value makes Long.valueOf
        // throw NumberFormatException, which this method does not catch.
        long configSync = Long.valueOf(PreferenceManager.getDefaultSharedPreferences(this)
                .getString("config_refresh_ms", "0"));

        // The full sync is skipped only when an interval is set and the time since the last
        // completed sweep is below it. For example, with config_refresh_ms 300000 and a sweep
        // finished 120000 ms ago, 120000 < 300000 and nothing runs. With an interval of 0, or no
        // previous sweep (lastSyncTime 0), the sweep always runs.
        if ((configSync > 0) && (new Date().getTime() - lastSyncTime) < configSync) {
            Log.d(TAG, "Last sync time less than refresh time in config so aborting full sync");
        }

        else {

            // The global start broadcast and the application-wide syncing flag bracket the whole
            // sweep; each category method below also sends its own start and finish broadcasts.
            Intent syncIntent = new Intent("SYNC_START_INTENT");
            sendBroadcast(syncIntent);
            ((TheOpen)getApplication()).setSyncing(true);
            Log.d(TAG, "Starting SYNC");

            long startTime = System.currentTimeMillis();
            // Categories run one after another on this thread in this fixed order, each passing
            // true so Utils.hasBeenUpdated decides per category whether to fetch. An IOException
            // in one is caught inside its method and does not stop the rest. News articles and
            // player scorecards are not part of the sweep.
            updatePlayers(true);
            updateLeaderboard(true);
            updateNews(true);
            updateBulletins(true);
            updateWeather(true);
            updateVideoOnDemand(true);
            updateTeeTimes(true);
            updateCourseVideos(true);
            updatePlayOff(true);


            long finishTime = System.currentTimeMillis();
            // Integer division truncates to whole seconds, so a 2500 ms sweep logs 2s.
            Log.d(TAG, "SYNC Complete, Total time: " + (finishTime - startTime)/1000 + "s");

            // The timestamp is stored once every category method has returned. It is stored even
            // when individual fetches failed, because those failures are swallowed inside each
            // method.
            Utils.savePreference(this, "SYNC_LAST_UPDATED_KEY", new Date().getTime());

            // Repeats the per-category finish actions after the sweep, ahead of
            // SYNC_FINISH_INTENT, so every category listener receives a finish once the sweep is
            // over.
            fireSyncFinishBroadcasts();
            // The overall finish is broadcast before the application-wide flag is cleared on the
            // following line, so a receiver that reads the flag on receipt may still see it set.
            syncIntent = new Intent("SYNC_FINISH_INTENT");
            sendBroadcast(syncIntent);
            ((TheOpen)getApplication()).setSyncing(false);
        }
    }

    /**
     * Fetches the remote config and saves it through OpenProviderHelper, bracketed by the config
     * syncing flag and the SYNC_CONFIG start and finish broadcasts. A null response, a non-200
     * status or a 200 with no data all become an IOException that is logged here and never reaches
     * the caller. As a result, onHandleIntent cannot tell whether the config was refreshed.
     */
    public void updateConfig() {

        try {
            ((TheOpen)getApplication()).setSyncingConfig(true);
            Intent syncConfigStartIntent = new Intent("SYNC_CONFIG_START_INTENT");
            sendBroadcast(syncConfigStartIntent);

            OpenResponse response = TheOpenAPI.getConfig(this);
            if (response == null)
                throw new IOException("Response was null for getConfig");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                // The cast relies on getData holding a ConfigPOJO for this call; a
                // ClassCastException is not caught here.
                ConfigPOJO config = (ConfigPOJO)response.getData();

                if (config != null) {

                    OpenProviderHelper.saveConfig(this, config);
                }
            }
            else {
                Log.e(TAG, "Response code for getConfig was not 200 or response was empty");
                throw new IOException("Response code for getConfig was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingConfig(false);

            Intent syncConfigFinishIntent = new Intent("SYNC_CONFIG_FINISH_INTENT");
            sendBroadcast(syncConfigFinishIntent);
        }


    }

    /**
     * Fetches the news list and saves it. With checkConfig true, a false result from
     * Utils.hasBeenUpdated for the news keys skips the fetch but still sends the finish broadcast,
     * so a listener waiting for it gets one. With checkConfig false, the fetch always runs.
     */
    public void updateNews(boolean checkConfig) {

        //If we've updated recently no need to go any further
        if (checkConfig == true && !Utils.hasBeenUpdated(this, "NEWS_LAST_UPDATED_KEY", "NEWS_TIMESTAMP_KEY")) {
            Intent syncNewsFinishIntent = new Intent("SYNC_NEWS_FINISH_INTENT");
            sendBroadcast(syncNewsFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingNews(true);

            Intent syncNewsStartIntent = new Intent("SYNC_NEWS_START_INTENT");
            sendBroadcast(syncNewsStartIntent);

            // A null response is handled like a network failure by throwing into the catch below.
            OpenResponse response = TheOpenAPI.getNews(this);
            if (response == null)
                throw new IOException("Response was null for getNews");

            // Both a non-200 status and a 200 without data take the else branch and are handled as
            // an IOException.
            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                NewsPOJO newslist = (NewsPOJO)response.getData();

                if (newslist != null) {
                    OpenProviderHelper.saveNews(this, newslist);
                }
            }

            else {
                Log.e(TAG, "Response code for getNews was not 200!");
                throw new IOException("Response code for getNews was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingNews(false);

            // The finish broadcast sits in finally, so it goes out after success, HTTP failure and
            // IOException alike, and always after the flag is cleared.
            Intent syncNewsFinishIntent = new Intent("SYNC_NEWS_FINISH_INTENT");
            sendBroadcast(syncNewsFinishIntent);
        }
    }

    /**
     * Fetches one article by guid and stores it with saveNewsArticle, using a flag and broadcasts
     * separate from the news list. It has no freshness check, and within this service it is
     * reached only from the NEWS_ARTICLE case.
     */
    public void updateNewsArticle(String guid) {

        try {

            ((TheOpen)getApplication()).setSyncingNewsArticle(true);

            Intent syncNewsArticleStartIntent = new Intent("SYNC_NEWS_ARTICLE_START_INTENT");
            sendBroadcast(syncNewsArticleStartIntent);

            OpenResponse response = TheOpenAPI.getNewsArticle(this, guid);
            if (response == null)
                throw new IOException("Response was null for getNewsArticle");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                NewsPOJO newslist = (NewsPOJO)response.getData();

                if (newslist != null) {
                    OpenProviderHelper.saveNewsArticle(this, newslist);
                }
            }

            else {
                Log.e(TAG, "Response code for getNewsArticle was not 200!");
                throw new IOException("Response code for getNewsArticle was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingNewsArticle(false);

            Intent syncNewsArticleFinishIntent = new Intent("SYNC_NEWS_ARTICLE_FINISH_INTENT");
            sendBroadcast(syncNewsArticleFinishIntent);
        }
    }

    /**
     * Applies the same gate-and-fetch pattern as updateNews to bulletins, keyed on the BULLETIN_
     * preference keys. The skip path returns before the try, so each call sends exactly one
     * SYNC_BULLETINS_FINISH_INTENT, either from the skip path or from finally.
     */
    public void updateBulletins(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "BULLETIN_LAST_UPDATED_KEY", "BULLETIN_TIMESTAMP_KEY")) {
            Intent syncBulletinsFinishIntent = new Intent("SYNC_BULLETINS_FINISH_INTENT");
            sendBroadcast(syncBulletinsFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingBulletins(true);

            Intent syncBulletinsStartIntent = new Intent("SYNC_BULLETINS_START_INTENT");
            sendBroadcast(syncBulletinsStartIntent);

            OpenResponse response = TheOpenAPI.getBulletins(this);
            if (response == null)
                throw new IOException("Response was null for getBulletins");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                BulletinsPOJO bulletins = (BulletinsPOJO)response.getData();

                if (bulletins != null) {
                    OpenProviderHelper.saveBulletins(this, bulletins);
                }
            }

            else {
                Log.e(TAG, "Response code for getBulletins was not 200!");
                throw new IOException("Response code for getBulletins was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingBulletins(false);

            Intent syncBulletinsFinishIntent = new Intent("SYNC_BULLETINS_FINISH_INTENT");
            sendBroadcast(syncBulletinsFinishIntent);
        }
    }


    /**
     * Weather follows the same pattern; the whole WeatherFeedPOJO from the API is handed to
     * saveWeather.
     */
    public void updateWeather(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "WEATHER_LAST_UPDATED_KEY", "WEATHER_TIMESTAMP_KEY")) {
            Intent syncWeatherFinishIntent = new Intent("SYNC_WEATHER_FINISH_INTENT");
            sendBroadcast(syncWeatherFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingWeather(true);

            Intent syncWeatherStartIntent = new Intent("SYNC_WEATHER_START_INTENT");
            sendBroadcast(syncWeatherStartIntent);

            OpenResponse response = TheOpenAPI.getWeather(this);
            if (response == null)
                throw new IOException("Response was null for getWeather");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                WeatherFeedPOJO weatherPojo = (WeatherFeedPOJO)response.getData();

                if (weatherPojo != null) {
                    OpenProviderHelper.saveWeather(this, weatherPojo);
                }
            }

            else {
                Log.e(TAG, "Response code for getWeather was not 200!");
                throw new IOException("Response code for getWeather was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingWeather(false);

            Intent syncWeatherFinishIntent = new Intent("SYNC_WEATHER_FINISH_INTENT");
            sendBroadcast(syncWeatherFinishIntent);
        }
    }

    /**
     * Unlike the other categories, only the inner leaderboard of the returned container is saved.
     * A container whose getLeaderboard() is null is dropped without an error or log.
     */
    public void updateLeaderboard(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "LEADERBOARD_LAST_UPDATED_KEY", "LEADERBOARD_TIMESTAMP_KEY")) {
            Intent syncLeaderboardFinishIntent = new Intent("SYNC_LEADERBOARD_FINISH_INTENT");
            sendBroadcast(syncLeaderboardFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingLeaderboard(true);

            Intent syncLeaderboardStartIntent = new Intent("SYNC_LEADERBOARD_START_INTENT");
            sendBroadcast(syncLeaderboardStartIntent);

            // startTime is taken before the API call, so the logged Parse duration covers the
            // whole getLeaderboard call, not only parsing. Like the sweep total, it is truncated
            // to whole seconds.
            long startTime = System.currentTimeMillis();

            OpenResponse response = TheOpenAPI.getLeaderboard(this);
            if (response == null)
                throw new IOException("Response was null for getLeaderboard");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                LeaderboardContainerPOJO pojo = (LeaderboardContainerPOJO)response.getData();
                long finishTime = System.currentTimeMillis();
                Log.d(TAG, "Parse  Total time: " + (finishTime - startTime)/1000 + "s");

                if ((pojo != null) && (pojo.getLeaderboard() != null)) {
                    OpenProviderHelper.saveLeaderboard(this, pojo.getLeaderboard());
                }
            }

            else {
                Log.e(TAG, "Response code for getLeaderboard was not 200!");
                throw new IOException("Response code for getLeaderboard was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingLeaderboard(false);

            Intent syncLeaderboardFinishIntent = new Intent("SYNC_LEADERBOARD_FINISH_INTENT");
            sendBroadcast(syncLeaderboardFinishIntent);
        }
    }

    /**
     * Players are gated on the PLAYERS_ keys and are fetched first in the full sweep, ahead of the
     * leaderboard.
     */
    public void updatePlayers(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "PLAYERS_LAST_UPDATED_KEY", "PLAYERS_TIMESTAMP_KEY")) {
            Intent syncPlayersFinishIntent = new Intent("SYNC_PLAYERS_FINISH_INTENT");
            sendBroadcast(syncPlayersFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingPlayers(true);

            Intent syncPlayersStartIntent = new Intent("SYNC_PLAYERS_START_INTENT");
            sendBroadcast(syncPlayersStartIntent);

            OpenResponse response = TheOpenAPI.getPlayers(this);
            if (response == null)
                throw new IOException("Response was null for getPlayers");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                PlayerProfilesPOJO players = (PlayerProfilesPOJO)response.getData();

                if (players != null) {
                    OpenProviderHelper.savePlayers(this, players);
                }
            }

            else {
                Log.e(TAG, "Response code for getPlayers was not 200!");
                throw new IOException("Response code for getPlayers was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingPlayers(false);

            Intent syncPlayersFinishIntent = new Intent("SYNC_PLAYERS_FINISH_INTENT");
            sendBroadcast(syncPlayersFinishIntent);
        }
    }

    /**
     * Fetches one player's scorecard and saves it through savePlayerStats, with no freshness gate.
     * Listeners must match the exact actions used: SYNC_PLAYER_SCORECARDS_INTENT at the start and
     * SYNC_PLAYER_SCORECARDS_FINISH_INTENT at the end.
     */
    public void updatePlayerScorecard(int playerId) {

        try {

            ((TheOpen)getApplication()).setSyncingPlayerScorecard(true);

            Intent syncPlayerScorecardsStartIntent = new Intent("SYNC_PLAYER_SCORECARDS_INTENT");
            sendBroadcast(syncPlayerScorecardsStartIntent);

            OpenResponse response = TheOpenAPI.getPlayerScorecard(this, playerId);
            if (response == null)
                throw new IOException("Response was null for getPlayerScorecards");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                PlayerScorecardPOJO playerScorecard = (PlayerScorecardPOJO)response.getData();

                if (playerScorecard != null) {
                    OpenProviderHelper.savePlayerStats(this, playerScorecard);
                }
            }

            else {
                Log.e(TAG, "Response code for getPlayerScorecards was not 200!");
                throw new IOException("Response code for getPlayerScorecards was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingPlayerScorecard(false);

            Intent syncPlayerScorecardsFinishIntent = new Intent("SYNC_PLAYER_SCORECARDS_FINISH_INTENT");
            sendBroadcast(syncPlayerScorecardsFinishIntent);
        }
    }

    /**
     * Rebuilds the tee-time table from up to eight round requests. Every fetch happens before the
     * delete, so if any fetch throws, the delete is never reached and the stored tee times remain
     * as they were. The flag is set before the try and cleared in finally.
     */
    public void updateTeeTimes(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "TEE_TIMES_LAST_UPDATED_KEY", "TEE_TIMES_TIMESTAMP_KEY")) {
            Intent syncTeeTimesFinishIntent = new Intent("SYNC_TEE_TIMES_FINISH_INTENT");
            sendBroadcast(syncTeeTimesFinishIntent);
            return;
        }

        ((TheOpen)getApplication()).setSyncingTeeTimes(true);

        Intent syncTeeTimesStartIntent = new Intent("SYNC_TEE_TIMES_START_INTENT");
        sendBroadcast(syncTeeTimesStartIntent);

        // Both event ids may be null when their preferences are absent, and they are passed to the
        // API as they are.
        String proam_event_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("eventid", null);
        String practice_event_id = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("practice_eventid", null);

        try {

            // Practice rounds 1 to 4 are always requested. Their sequence numbers match their
            // round numbers.
            TeeTimesPOJO practiceRound1 = getTeeTime(false, practice_event_id, 1, 1);
            TeeTimesPOJO practiceRound2 = getTeeTime(false, practice_event_id, 2, 2);
            TeeTimesPOJO practiceRound3 = getTeeTime(false, practice_event_id, 3, 3);
            TeeTimesPOJO practiceRound4 = getTeeTime(false, practice_event_id, 4, 4);

            TeeTimesPOJO proamRound1 = null;
            TeeTimesPOJO proamRound2 = null;
            TeeTimesPOJO proamRound3 = null;
            TeeTimesPOJO proamRound4 = null;

            String showTeeTimes = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("tee-times", null);

            // Pro-am rounds are requested only when the tee-times preference equals "true",
            // ignoring case, using proam_event_id (read from the eventid key). For example, "TRUE"
            // enables them, while "yes" or a missing value leaves all four null, and nothing is
            // saved for sequences 5 to 8.
            if (!TextUtils.isEmpty(showTeeTimes) && showTeeTimes.equalsIgnoreCase("true")) {

                proamRound1 = getTeeTime(false, proam_event_id, 1, 5);
                proamRound2 = getTeeTime(false, proam_event_id, 2, 6);
                proamRound3 = getTeeTime(false, proam_event_id, 3, 7);
                proamRound4 = getTeeTime(false, proam_event_id, 4, 8);
            }


            //Clear current tee times
            getContentResolver().delete(OpenContract.TeeTimes.CONTENT_URI, null, null);


            // The table was emptied just before, so after these saves it holds only rounds fetched
            // in this call, stored with sequences 1 to 4 for practice.
            if (practiceRound1 != null)
                OpenProviderHelper.saveTeeTimes(this, practiceRound1, 1);

            if (practiceRound2 != null)
                OpenProviderHelper.saveTeeTimes(this, practiceRound2, 2);

            if (practiceRound3 != null)
                OpenProviderHelper.saveTeeTimes(this, practiceRound3, 3);

            if (practiceRound4 != null)
                OpenProviderHelper.saveTeeTimes(this, practiceRound4, 4);

            // Pro-am rounds 1 to 4 are stored under sequences 5 to 8, so they stay distinct from
            // practice rounds that share the same round number.
            if (proamRound1 != null) {
                OpenProviderHelper.saveTeeTimes(this, proamRound1, 5);
            }


            if (proamRound2 != null) {
                OpenProviderHelper.saveTeeTimes(this, proamRound2, 6);
            }


            if (proamRound3 != null) {
                OpenProviderHelper.saveTeeTimes(this, proamRound3, 7);
            }


            if (proamRound4 != null) {
                OpenProviderHelper.saveTeeTimes(this, proamRound4, 8);
            }

            // This finish broadcast is inside the try, so it goes out only after every fetch and
            // save has completed.
            Intent syncTeeTimesFinishIntent = new Intent("SYNC_TEE_TIMES_FINISH_INTENT");
            sendBroadcast(syncTeeTimesFinishIntent);

        } catch (IOException e) {
            // On an IOException from getTeeTime, listeners get SYNC_NO_NETWORK instead of the
            // tee-times finish, and nothing is logged. During a full sweep,
            // fireSyncFinishBroadcasts still sends the tee-times finish afterwards.
            Intent niIntent = new Intent("SYNC_NO_NETWORK");
            sendBroadcast(niIntent);

        } finally {
            ((TheOpen)getApplication()).setSyncingTeeTimes(false);
        }
    }

    /**
     * Performs one tee-times request for an event and round and returns the parsed data. A null
     * response, a non-200 status and a 200 without data all throw rather than returning null. This
     * lets updateTeeTimes abort the whole rebuild on the first failure.
     */
    public TeeTimesPOJO getTeeTime(boolean checkConfig, String eventid, int round, int sequence) throws IOException {

        OpenResponse response = TheOpenAPI.getTeeTimes(this, eventid, round);
        if (response == null)
            throw new IOException("Response was null for getTeeTimes");

        if ((response.getStatusCode() == 200) && (response.getData() != null)) {
            return (TeeTimesPOJO) response.getData();
        }

        else {
            Log.e(TAG, "Response code for getTeeTimes was not 200!");
            throw new IOException("Response code for getTeeTimes was not 200!");
        }
    }

    /**
     * Fetches one round and saves it under the given sequence without clearing the table first.
     * Here checkConfig decides only whether this call sets the tee-times flag and sends start and
     * finish broadcasts; it does not run a freshness check. A round whose days list is null or
     * empty is not saved.
     */
    public void updateTeeTime(boolean checkConfig, String eventid, int round, int sequence) {

        try {

            if (checkConfig) {
                ((TheOpen)getApplication()).setSyncingTeeTimes(true);

                Intent syncTeeTimesStartIntent = new Intent("SYNC_TEE_TIMES_START_INTENT");
                sendBroadcast(syncTeeTimesStartIntent);
            }

            OpenResponse response = TheOpenAPI.getTeeTimes(this, eventid, round);
            if (response == null)
                throw new IOException("Response was null for getTeeTimes");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                TeeTimesPOJO ttimes = (TeeTimesPOJO) response.getData();
                if (ttimes != null && ttimes.getDays() != null && ttimes.getDays().size() > 0) {
                    OpenProviderHelper.saveTeeTimes(this, ttimes, sequence);
                }
            }

            else {
                Log.e(TAG, "Response code for getTeeTimes was not 200!");
                throw new IOException("Response code for getTeeTimes was not 200!");
            }

            // The early return still runs finally, where the checkConfig guard then skips the flag
            // and the broadcast.
            if (!checkConfig)
                return;

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            if (checkConfig) {
                ((TheOpen)getApplication()).setSyncingTeeTimes(false);

                Intent syncTeeTimesFinishIntent = new Intent("SYNC_TEE_TIMES_FINISH_INTENT");
                sendBroadcast(syncTeeTimesFinishIntent);
            }
        }
    }

    /**
     * Fetches the video-on-demand feed as an RssPOJO and saves it. The targeted call passes false
     * and always fetches, while the sweep passes true and is gated on the VIDEO_ON_DEMAND_ keys.
     */
    public void updateVideoOnDemand(boolean checkConfig) {

        if (checkConfig && !Utils.hasBeenUpdated(this, "VIDEO_ON_DEMAND_LAST_UPDATED_KEY", "VIDEO_ON_DEMAND_TIMESTAMP_KEY")) {
            Intent syncVideoOnDemandFinishIntent = new Intent("SYNC_VIDEO_ON_DEMAND_FINISH_INTENT");
            sendBroadcast(syncVideoOnDemandFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingVideoOnDemand(true);

            Intent syncVideoOnDemandStartIntent = new Intent("SYNC_VIDEO_ON_DEMAND_START_INTENT");
            sendBroadcast(syncVideoOnDemandStartIntent);

            OpenResponse response = TheOpenAPI.getVideoOnDemand(this);
            if (response == null)
                throw new IOException("Response was null for getVideoOnDemand");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                RssPOJO videos = (RssPOJO)response.getData();

                if (videos != null) {
                    OpenProviderHelper.saveVideoOnDemand(this, videos);
                }
            }

            else {
                Log.e(TAG, "Response code for getVideos was not 200!");
                throw new IOException("Response code for getVideos was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingVideoOnDemand(false);

            Intent syncVideoOnDemandFinishIntent = new Intent("SYNC_VIDEO_ON_DEMAND_FINISH_INTENT");
            sendBroadcast(syncVideoOnDemandFinishIntent);
        }
    }

    /**
     * Course videos use the same pattern, gated on the COURSE_VIDEOS_ keys only when called from
     * the sweep.
     */
    public void updateCourseVideos(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "COURSE_VIDEOS_LAST_UPDATED_KEY", "COURSE_VIDEOS_TIMESTAMP_KEY")) {
            Intent syncCourseVideosFinishIntent = new Intent("SYNC_COURSE_VIDEOS_FINISH_INTENT");
            sendBroadcast(syncCourseVideosFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingCourseVideos(true);

            Intent syncCourseVideosStartIntent = new Intent("SYNC_COURSE_VIDEOS_START_INTENT");
            sendBroadcast(syncCourseVideosStartIntent);

            OpenResponse response = TheOpenAPI.getCourseVideos(this);
            if (response == null)
                throw new IOException("Response was null for getCourseVideos");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                CourseVideosPOJO videos = (CourseVideosPOJO)response.getData();

                if (videos != null) {
                    OpenProviderHelper.saveCourseVideos(this, videos);
                }
            }

            else {
                Log.e(TAG, "Response code for getCourseVideos was not 200!");
                throw new IOException("Response code for getCourseVideos was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingCourseVideos(false);

            Intent syncCourseVideosFinishIntent = new Intent("SYNC_COURSE_VIDEOS_FINISH_INTENT");
            sendBroadcast(syncCourseVideosFinishIntent);
        }
    }

    /**
     * Playoff data uses the same pattern; its finish action is sent only here, not again by
     * fireSyncFinishBroadcasts.
     */
    public void updatePlayOff(boolean checkConfig) {

        if (checkConfig == true && !Utils.hasBeenUpdated(this, "PLAYOFF_LAST_UPDATED_KEY", "PLAYOFF_TIMESTAMP_KEY")) {
            Intent syncPlayOffFinishIntent = new Intent("SYNC_PLAYOFF_FINISH_INTENT");
            sendBroadcast(syncPlayOffFinishIntent);
            return;
        }

        try {

            ((TheOpen)getApplication()).setSyncingPlayoff(true);

            Intent syncPlayOffStartIntent = new Intent("SYNC_PLAYOFF_START_INTENT");
            sendBroadcast(syncPlayOffStartIntent);

            OpenResponse response = TheOpenAPI.getPlayOff(this);
            if (response == null)
                throw new IOException("Response was null for getPlayOff");

            if ((response.getStatusCode() == 200) && (response.getData() != null)) {
                PlayOffPOJO playOff = (PlayOffPOJO)response.getData();

                if (playOff != null) {
                    OpenProviderHelper.savePlayoff(this, playOff);
                }
            }

            else {
                Log.e(TAG, "Response code for getPlayOff was not 200!");
                throw new IOException("Response code for getPlayOff was not 200!");
            }

        } catch (IOException e) {
            Log.e(TAG, "A network error occurred while trying to contact api server", e);
        } finally {
            ((TheOpen)getApplication()).setSyncingPlayoff(false);

            Intent syncPlayOffFinishIntent = new Intent("SYNC_PLAYOFF_FINISH_INTENT");
            sendBroadcast(syncPlayOffFinishIntent);
        }
    }

    /**
     * Sends the finish action for every category except playoff, including news article and player
     * scorecard, which the sweep does not fetch. SYNC_TEE_TIMES_FINISH_INTENT goes out twice:
     * first, and again after the scorecard action.
     */
    private void fireSyncFinishBroadcasts() {

        Intent syncTeeTimesFinishIntent = new Intent("SYNC_TEE_TIMES_FINISH_INTENT");
        sendBroadcast(syncTeeTimesFinishIntent);

        Intent syncNewsFinishIntent = new Intent("SYNC_NEWS_FINISH_INTENT");
        sendBroadcast(syncNewsFinishIntent);

        Intent syncNewsArticleFinishIntent = new Intent("SYNC_NEWS_ARTICLE_FINISH_INTENT");
        sendBroadcast(syncNewsArticleFinishIntent);

        Intent syncBulletinsFinishIntent = new Intent("SYNC_BULLETINS_FINISH_INTENT");
        sendBroadcast(syncBulletinsFinishIntent);

        Intent syncWeatherFinishIntent = new Intent("SYNC_WEATHER_FINISH_INTENT");
        sendBroadcast(syncWeatherFinishIntent);

        Intent syncLeaderboardFinishIntent = new Intent("SYNC_LEADERBOARD_FINISH_INTENT");
        sendBroadcast(syncLeaderboardFinishIntent);

        Intent syncPlayersFinishIntent = new Intent("SYNC_PLAYERS_FINISH_INTENT");
        sendBroadcast(syncPlayersFinishIntent);

        Intent syncPlayerScorecardsFinishIntent = new Intent("SYNC_PLAYER_SCORECARDS_FINISH_INTENT");
        sendBroadcast(syncPlayerScorecardsFinishIntent);

        Intent syncTeeTimesInfoFinishIntent = new Intent("SYNC_TEE_TIMES_FINISH_INTENT");
        sendBroadcast(syncTeeTimesInfoFinishIntent);

        Intent syncVideoOnDemandFinishIntent = new Intent("SYNC_VIDEO_ON_DEMAND_FINISH_INTENT");
        sendBroadcast(syncVideoOnDemandFinishIntent);

        Intent syncCourseVideosFinishIntent = new Intent("SYNC_COURSE_VIDEOS_FINISH_INTENT");
        sendBroadcast(syncCourseVideosFinishIntent);
    }
}
