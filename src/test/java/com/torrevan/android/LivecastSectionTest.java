/*
 * Robolectric tests of the livecast section, run from the app's start through Phone. They cover
 * the live video feeds and where each play button leads, the radio toggles with their service
 * requests and notification, media and audio-focus events, and the video-on-demand page. Pager
 * page 0 is audio and page 2 is video on demand. The test that changes the default time zone puts
 * it back in a finally block.
 */
package com.torrevan.android;

import static com.torrevan.android.Phone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The livecast section, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class LivecastSectionTest {

	private final Application app = RuntimeEnvironment.getApplication();


	private String string(int id) {
		return app.getString(id);
	}

	/**
	 * Page 0 of the livecast pager is the audio page.
	 */
	private Phone audioPage() throws Exception {
		return new Phone().start().click("dash_livecast_btn").click("frag_hdr_livecast_pager:0");
	}

	/**
	 * Fails with a ClassCastException when the id is not a ToggleButton.
	 */
	private boolean checked(Phone phone, String id) {
		return ((ToggleButton) phone.find(id)).isChecked();
	}

	@Test
	public void liveVideoShowsEachFeedByTheStoredCountry() throws Exception {
		Phone phone = new Phone().start().click("dash_livecast_btn");
		assertTrue(phone.texts().contains("Three Hole Channel"));
		assertTrue(phone.texts().contains(string(R.string.live_video_ended_subtitle)));
		// Finishing the screen and reopening it makes the section read the newly saved country;
		// for FR the first feed is not offered.
		phone.current().finish();
		Utils.savePreference(app, "LOCALE_CODE", "FR");
		phone.idle();
		phone.click("dash_livecast_btn");
		assertTrue(phone.texts().contains(string(R.string.live_video_not_available)));
		assertFalse(phone.texts().contains("Three Hole Channel"));
	}

	@Test
	public void playOpensTheStreamTheSportsAppOrTheFlashPage() throws Exception {
		Phone phone = new Phone().start().click("dash_livecast_btn").click("frag_live_video_one_play_btn");
		assertEquals("video/*", last(phone.outside).getType());
		assertEquals("http://api.golfevent.example/live/3holechannel.m3u8", last(phone.outside).getDataString());

		// the stored country is US: bbcvideo goes to the sports video app, here not installed
		phone.click("frag_live_video_three_play_btn");
		// With the app missing, the download dialog comes up. It is dismissed so that the next
		// dialog can be found as the latest.
		assertTrue(phone.texts().contains(string(R.string.live_video_espn_download_dialog_title)));
		ShadowDialog.getLatestDialog().dismiss();

		// A long press asks for the flash page; without the flash package installed, it shows a
		// dialog instead.
		phone.find("frag_live_video_one_play_btn").performLongClick();
		phone.idle();
		assertTrue(phone.texts().contains(string(R.string.live_video_flash_dialog_title)));
		ShadowDialog.getLatestDialog().dismiss();

		// Installing a package by that name is enough for the long press to open
		// HDFlashPlayerActivity. Its first content child is a WebView loading the feed's page.
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		flash.applicationInfo = new android.content.pm.ApplicationInfo();
		flash.applicationInfo.packageName = flash.packageName;
		shadowOf(app.getPackageManager()).installPackage(flash);
		phone.find("frag_live_video_one_play_btn").performLongClick();
		phone.idle();
		assertEquals("HDFlashPlayerActivity", phone.current().getClass().getSimpleName());
		android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) phone.current().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://api.golfevent.example/android/3holechannel.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void secondFeedPlaysTheStreamingUrl() throws Exception {
		Phone phone = new Phone().start().click("dash_livecast_btn").click("frag_live_video_two_play_btn");
		assertEquals("OpenLivePlayerActivity", phone.current().getClass().getSimpleName());
		VideoView video = (VideoView) ((ViewGroup) phone.current().findViewById(android.R.id.content)).getChildAt(0);
		// The second feed plays in the app's own player, a VideoView given the streaming address.
		assertEquals("http://api.golfevent.example/live/stream.m3u8", shadowOf(video).getVideoURIString());
	}

	@Test
	public void radioPlaysThroughTheServiceAndTheTogglesFollowIt() throws Exception {
		Phone phone = audioPage().click("frag_live_audio_one_play_btn");
		Intent play = last(phone.ran);
		// The radio starts with a URL action intent that carries the stream as its data, and the
		// playing notification's ticker names the station.
		assertEquals("com.torrevan.android.action.URL", play.getAction());
		assertEquals("http://api.golfevent.example/radio/bbc5live_android.aac", play.getDataString());
		assertTrue(checked(phone, "frag_live_audio_one_play_btn"));
		assertFalse(checked(phone, "frag_live_audio_two_play_btn"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification playing = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Radio One Live", playing.tickerText.toString());

		// the second radio's wrapper switches to it; the first turns off
		phone.click("frag_live_audio_two_toggle_wrapper");
		assertEquals("http://api.golfevent.example/radio/espnradio_android.aac", last(phone.ran).getDataString());
		assertTrue(checked(phone, "frag_live_audio_two_play_btn"));
		assertFalse(checked(phone, "frag_live_audio_one_play_btn"));

		// Tapping the playing radio's own button sends STOP, unchecks it and removes the
		// notification.
		phone.click("frag_live_audio_two_play_btn");
		assertEquals("com.torrevan.android.action.STOP", last(phone.ran).getAction());
		assertFalse(checked(phone, "frag_live_audio_two_play_btn"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void notificationTapOpensTheAudioPage() throws Exception {
		Phone phone = audioPage().click("frag_live_audio_one_play_btn").click("frag_hdr_livecast_pager:2");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the notification's pending intent from page 2 must bring the pager back to page
		// 0.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		phone.idle();
		assertEquals(0, ((ViewPager) phone.find("frag_hdr_livecast_pager")).getCurrentItem());

		// the same once the screen has been turned and made anew
		phone.click("frag_hdr_livecast_pager:2").recreate();
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		phone.idle();
		assertEquals(0, ((ViewPager) phone.find("frag_hdr_livecast_pager")).getCurrentItem());
	}

	@Test
	public void withoutAStoredScheduleThePlayButtonsDoNothing() throws Exception {
		// The network is lost before start, so no schedule sync runs at all.
		Phone.loseNetwork();
		Phone phone = new Phone().start().click("dash_livecast_btn");
		// Counts the outside intents before the taps, so that exactly one new one is allowed.
		int outside = phone.outside.size();
		phone.click("frag_live_video_one_play_btn");
		phone.find("frag_live_video_one_play_btn").performLongClick();
		phone.click("frag_hdr_livecast_pager:0").click("frag_live_audio_one_play_btn");
		assertEquals("LivecastActivity", phone.current().getClass().getSimpleName());
		// nothing opens; the radio's request names no stream, so no service takes it
		assertEquals(outside + 1, phone.outside.size());
		assertEquals("com.torrevan.android.action.URL", last(phone.outside).getAction());
		assertNull(last(phone.outside).getData());
	}

	@Test
	public void liveVideoReadsTheScheduleAsBritishTimeWhereverThePhoneIs() throws Exception {
		Phone phone = new Phone().start();
		TimeZone zone = TimeZone.getDefault();
		// Setting the phone to another zone tests whether the schedule is read as British time.
		// Read in the phone's zone instead, a broadcast that ended an hour ago in London would
		// still lie hours ahead.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			// each feed's last broadcast: today, from two hours ago to an hour ago, British time
			SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
			day.setTimeZone(TimeZone.getTimeZone("Europe/London"));
			time.setTimeZone(TimeZone.getTimeZone("Europe/London"));
			Date start = new Date(System.currentTimeMillis() - 7200000);
			Date end = new Date(System.currentTimeMillis() - 3600000);
			android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
			// replaceAll rewrites every entry with the matched date, including the whitespace
			// between the tags.
			String schedule = prefs.getString("schedule", "").replaceAll(
					"<date>22-07-2012</date>\\s*<starttime>[^<]*</starttime>\\s*<endtime>[^<]*</endtime>",
					"<date>" + day.format(start) + "</date><starttime>" + time.format(start) + "</starttime><endtime>"
							+ time.format(end) + "</endtime>");
			prefs.edit().putString("schedule", schedule).commit();
			// no network: no sync replaces the schedule
			Phone.loseNetwork();
			phone.click("dash_livecast_btn");
			assertEquals(string(R.string.live_video_ended_subtitle),
					((TextView) phone.find("frag_live_video_two_offair_subtitle")).getText().toString());
		} finally {
			// Restoring the default zone keeps the change from reaching later tests in the same
			// JVM.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void headphonesMediaButtonsAndAudioFocusPauseAndResume() throws Exception {
		Phone phone = audioPage().click("frag_live_audio_one_play_btn");
		// Audio becoming noisy pauses the radio and unchecks its toggle.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		phone.idle();
		assertEquals("com.torrevan.android.action.PAUSE", last(phone.ran).getAction());
		assertFalse(checked(phone, "frag_live_audio_one_play_btn"));

		Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
		// A play-pause media key press toggles playback back on and checks the toggle again.
		button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		app.sendBroadcast(button);
		phone.idle();
		assertEquals("com.torrevan.android.action.TOGGLE_PLAYBACK", last(phone.ran).getAction());
		assertTrue(checked(phone, "frag_live_audio_one_play_btn"));

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The listener from the app's last audio-focus request is called directly: a transient
		// loss unchecks the toggle, and a gain checks it again.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		phone.idle();
		assertFalse(checked(phone, "frag_live_audio_one_play_btn"));
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		phone.idle();
		assertTrue(checked(phone, "frag_live_audio_one_play_btn"));
	}

	@Test
	public void courseRadioOpensItsFlashPage() throws Exception {
		// The third radio brings up the flash dialog.
		Phone phone = audioPage().click("frag_live_audio_three_play_btn");
		assertTrue(phone.texts().contains(string(R.string.live_video_flash_dialog_title)));
	}

	@Test
	public void installedSportsAppOpensFromThePlayButtonAndItsDialog() throws Exception {
		Phone phone = new Phone().start().click("dash_livecast_btn");
		ComponentName espn = new ComponentName("air.WatchESPN", "air.WatchESPN.AppEntry");
		// Registers the sports app's entry activity with a launcher filter, so the package manager
		// resolves it as installed.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(espn);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(espn, launcher);

		// the stored country is US: bbcvideo opens the installed sports video app
		phone.click("frag_live_video_three_play_btn");
		assertEquals(espn, last(phone.outside).getComponent());
		phone.outside.clear();
		// The open dialog's yes button starts the same app again.
		Utils.showESPNOpenDialog(phone.current());
		phone.clickText(string(R.string.live_video_espn_open_dialog_btn_yes));
		assertEquals(espn, last(phone.outside).getComponent());
	}

	@Test
	public void videoOnDemandSpinsForItsOwnSyncOnly() throws Exception {
		Phone phone = new Phone().start();
		((TheOpen) app).setSyncingNews(true);
		// The news sync flag is set on the app. Leaving and returning must not make the
		// video-on-demand list spin, because that flag is not its own sync.
		phone.click("dash_livecast_btn").click("frag_hdr_livecast_pager:2").leaveAndReturn();
		assertFalse(((PullToRefreshListView) phone.find("frag_video_on_demand_pull_lv")).isRefreshing());
	}

	@Test
	public void videoOnDemandListsItemsPlaysThemAndRefreshes() throws Exception {
		Phone phone = new Phone().start().click("dash_livecast_btn").click("frag_hdr_livecast_pager:2");
		assertTrue(phone.texts().contains("Round 1 highlights"));
		phone.click("frag_video_on_demand_pull_lv:0");
		// Row 0 sends its item's video address outside the app, and a pull asks for the
		// video-on-demand sync.
		assertEquals("http://api.golfevent.example/video/v-501.mp4", last(phone.outside).getDataString());
		phone.pull("frag_video_on_demand_pull_lv");
		assertEquals(Constants.VIDEO_ON_DEMAND, last(phone.ran).getIntExtra(Constants.SYNC_SERVICE_CALL, 0));
	}
}
