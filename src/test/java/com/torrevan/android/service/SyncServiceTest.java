package com.torrevan.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.torrevan.android.Phone;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.provider.OpenProviderHelper;
import com.torrevan.android.stubs.FeedServer;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.XUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SyncService, as the program starts it, against the feed server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Counts the rows matching a selection given as literal SQL with no arguments, and closes the
	 * cursor before returning.
	 */
	private int count(Uri uri, String selection) {
		Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Collects the action of every intent the application has broadcast so far, as Robolectric's
	 * shadow records them; clearBroadcastIntents empties that record.
	 */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void fullSyncAtLaunchStoresEveryFeed() throws Exception {
		// Launching runs the config fetch first, whose feed URLs and settings land in preferences,
		// and then a fetch of every feed.
		new Phone().start();
		assertEquals("http://api.golfevent.example/feeds/news.xml", prefs.getString("NEWS_URL_KEY", null));
		assertEquals("true", prefs.getString("play_off", null));
		assertTrue(prefs.getString("schedule", "").contains("bbc5live"));
		assertEquals(8, count(OpenContract.Players.CONTENT_URI, null));
		assertEquals(8, count(OpenContract.Leaderboard.CONTENT_URI, null));
		assertEquals(5, count(OpenContract.News.CONTENT_URI, null));
		assertEquals(6, count(OpenContract.Bulletins.CONTENT_URI, null));
		assertEquals(1, count(OpenContract.Weather.CONTENT_URI, null));
		assertEquals(4, count(OpenContract.VideoOnDemand.CONTENT_URI, null));
		assertEquals(18, count(OpenContract.CourseVideos.CONTENT_URI, null));
		// practice rounds as days 1-4, tournament rounds (tee-times=true) as days 5-8
		assertTrue(count(OpenContract.TeeTimes.CONTENT_URI, "day=1") > 0);
		assertTrue(count(OpenContract.TeeTimes.CONTENT_URI, "day=8") > 0);
		// The play-off document is kept whole as text in preferences rather than as rows.
		assertTrue(prefs.getString("PLAYOFF_XML", "").contains("Marlow, Ian"));
		// A nonzero last full sync time shows the full sync completed.
		assertTrue(prefs.getLong("SYNC_LAST_UPDATED_KEY", 0) > 0);
		assertTrue(broadcasts().contains("SYNC_START_INTENT"));
		assertTrue(broadcasts().contains("SYNC_FINISH_INTENT"));
	}

	@Test
	public void targetedCallFetchesItsFeedAndAFullSyncWaitsForTheRefreshTime() throws Exception {
		Phone phone = new Phone().start();
		// Both tables are emptied and their last-updated times zeroed, so every row counted below
		// comes from the calls that follow.
		app.getContentResolver().delete(OpenContract.News.CONTENT_URI, null, null);
		app.getContentResolver().delete(OpenContract.Bulletins.CONTENT_URI, null, null);
		prefs.edit().putLong("NEWS_LAST_UPDATED_KEY", 0).putLong("BULLETIN_LAST_UPDATED_KEY", 0).commit();
		shadowOf(app).clearBroadcastIntents();

		UIUtils.goService(app, Constants.NEWS);
		phone.idle();
		assertEquals(5, count(OpenContract.News.CONTENT_URI, null));
		// the last full sync is younger than config_refresh_ms: no full sync, bulletins stay empty
		assertEquals(0, count(OpenContract.Bulletins.CONTENT_URI, null));
		assertFalse(broadcasts().contains("SYNC_START_INTENT"));

		// A full sync time of 1 ms after the epoch is older than any refresh interval, so the NONE
		// call below must run a full sync, which refills the 6 bulletins.
		prefs.edit().putLong("SYNC_LAST_UPDATED_KEY", 1).commit();
		UIUtils.goService(app, Constants.NONE);
		phone.idle();
		assertTrue(broadcasts().contains("SYNC_START_INTENT"));
		assertEquals(6, count(OpenContract.Bulletins.CONTENT_URI, null));
	}

	@Test
	public void playerCallStoresStatsBioAndScorecard() throws Exception {
		Phone phone = new Phone().start();
		Intent intent = new Intent(Intent.ACTION_SYNC, null, app, SyncService.class);
		intent.putExtra(Constants.SYNC_SERVICE_CALL, Constants.PLAYER_SCORECARD);
		intent.putExtra(Constants.SYNC_PLAYER_ID, 2001);
		app.startService(intent);
		phone.idle();
		Cursor player = app.getContentResolver().query(OpenContract.Players.CONTENT_URI, null, "player_id=?",
				new String[] { "2001" }, null);
		player.moveToFirst();
		assertTrue(player.getLong(player.getColumnIndex("stat_driving")) > 0);
		assertNotNull(player.getString(player.getColumnIndex("bio")));
		player.close();
		assertTrue(count(OpenContract.PlayerScorecard.CONTENT_URI, "player_id=2001") >= 1);
		// A stat field value is also kept in preferences under STAT_FIELD_DRIVING.
		assertTrue(prefs.getLong("STAT_FIELD_DRIVING", 0) > 0);
	}

	@Test
	public void articleCallStoresItsBodyAndLargeImage() throws Exception {
		Phone phone = new Phone().start();
		Intent intent = new Intent(Intent.ACTION_SYNC, null, app, SyncService.class);
		intent.putExtra(Constants.SYNC_SERVICE_CALL, Constants.NEWS_ARTICLE);
		// The article request maps to stubs/feeds/news/n-1002.xml, whose body and large image fill
		// in the row the news list left without them.
		intent.putExtra(Constants.SYNC_NEWS_ARTICLE_GUID, "n-1002");
		app.startService(intent);
		phone.idle();
		Cursor news = app.getContentResolver().query(OpenContract.News.CONTENT_URI, null, "guid=?",
				new String[] { "n-1002" }, null);
		news.moveToFirst();
		assertTrue(news.getString(news.getColumnIndex("html_content")).contains("<p>"));
		// w=640 marks the large image, as against the small thumbnail the news list stores.
		assertTrue(news.getString(news.getColumnIndex("large_image_url")).contains("w=640"));
		news.close();
	}

	@Test
	public void withoutNetworkNothingIsFetched() throws Exception {
		// The network is cut before launch, so the config is never fetched: no feed URL is saved
		// and no news is stored.
		Phone.loseNetwork();
		new Phone().start();
		assertTrue(broadcasts().contains("SYNC_NO_NETWORK"));
		assertNull(prefs.getString("NEWS_URL_KEY", null));
		assertEquals(0, count(OpenContract.News.CONTENT_URI, null));
	}

	@Test
	public void feedThatIsMissingOrDoesNotParseStoresNothing() throws Exception {
		FeedServer.start(FeedServer.PORT);
		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		// The news URL gets a 404 (no missing.xml exists), and the bulletins and leaderboard URLs
		// get documents of another feed's shape.
		prefs.edit().putString("NEWS_URL_KEY", "http://api.golfevent.example/feeds/missing.xml")
				.putString("BULLETIN_URL_KEY", "http://api.golfevent.example/feeds/weather.xml")
				.putString("LEADERBOARD_URL_KEY", "http://api.golfevent.example/feeds/news.xml").commit();
		service.updateNews(false);
		service.updateBulletins(false);
		service.updateLeaderboard(false);
		assertEquals(0, count(OpenContract.News.CONTENT_URI, null));
		assertEquals(0, count(OpenContract.Bulletins.CONTENT_URI, null));
		assertEquals(0, count(OpenContract.Leaderboard.CONTENT_URI, null));
		// each step still announces its end
		assertTrue(broadcasts().contains("SYNC_NEWS_FINISH_INTENT"));
		assertTrue(broadcasts().contains("SYNC_LEADERBOARD_FINISH_INTENT"));
	}

	@Test
	public void feedsWithoutItemsStoreNothingAndATeeGroupWithoutPlayersIsKept() throws Exception {
		FeedServer.start(FeedServer.PORT);
		SyncService service = Robolectric.buildService(SyncService.class).create().get();
		prefs.edit().putString("PLAYERS_URL_KEY", "http://api.golfevent.example/feeds/players.xml?list=empty")
				.putString("VIDEO_ON_DEMAND_URL_KEY", "http://api.golfevent.example/feeds/vod.xml?list=empty").commit();
		service.updatePlayers(false);
		service.updateVideoOnDemand(false);
		assertEquals(0, count(OpenContract.Players.CONTENT_URI, null));
		assertEquals(0, count(OpenContract.VideoOnDemand.CONTENT_URI, null));
		assertTrue(broadcasts().contains("SYNC_PLAYERS_FINISH_INTENT"));

		// Day 1 has one group with a player and one group with none.
		OpenProviderHelper.saveTeeTimes(app, XUtils.parseTeeTimes("<TeeTimes EventId=\"100\"><day no=\"1\">"
				+ "<Group Tee-offTime=\"07:35\"><Player id=\"2001\" no=\"1\">Marlow, Ian</Player></Group>"
				+ "<Group Tee-offTime=\"07:46\"></Group></day></TeeTimes>"), 1);
		// The expected 2 rows for day 1 cover the group with one player and the empty group, so
		// the empty group is stored, not dropped.
		assertEquals(2, count(OpenContract.TeeTimes.CONTENT_URI, "day=1"));
	}
}
