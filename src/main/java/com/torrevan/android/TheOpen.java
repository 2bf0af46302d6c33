/*
 * Application object for the app: it initialises ACRA crash reporting when the process starts and
 * holds flags that record which data syncs are in progress. Each flag is a plain boolean, false by
 * default, with a getter and setter; screens read them through the Application, as
 * NewsArticleActivity does with isSyncingNewsArticle. Nothing here sets the flags, so they change
 * only through the setters.
 */
package com.torrevan.android;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA settings: crashes are reported through a notification using the given ticker, title, text
 * and icon resources, with the dialog strings used when that notification is opened.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY",
		mode = ReportingInteractionMode.NOTIFICATION,
		resNotifTickerText = R.string.crash_notif_ticker_text,
		resNotifTitle = R.string.crash_notif_title, resNotifText = R.string.crash_notif_text,
		resNotifIcon = android.R.drawable.stat_notify_error,
		resDialogText = R.string.crash_dialog_text, resDialogIcon = android.R.drawable.ic_dialog_info,
		resDialogTitle = R.string.crash_dialog_title,
		resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
		resDialogOkToast = R.string.crash_dialog_ok_toast)
public class TheOpen extends Application {

	/**
	 * Shared sync flags, one per data area plus a general syncing flag; they are not synchronised,
	 * so readers see whatever value was last set.
	 */
	boolean syncing = false;
	boolean syncingConfig = false;
	boolean syncingNews = false;
	boolean syncingBulletins = false;
	boolean syncingWeather = false;
	boolean syncingLeaderboard = false;
	boolean syncingPlayers = false;
	boolean syncingTeeTimes = false;
	boolean syncingPlayerScorecard = false;
	boolean syncingNewsArticle = false;
	boolean syncingCourseVideos = false;
	boolean syncingVideoOnDemand = false;
	boolean syncingVideoHighlights = false;
	boolean syncingPlayoff = false;
	

	/**
	 * ACRA.init runs before super.onCreate() within application start-up.
	 */
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		super.onCreate();
	}

	public boolean isSyncing() {
		return syncing;
	}

	public void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	public boolean isSyncingConfig() {
		return syncingConfig;
	}

	public void setSyncingConfig(boolean syncingConfig) {
		this.syncingConfig = syncingConfig;
	}

	public boolean isSyncingNews() {
		return syncingNews;
	}

	public void setSyncingNews(boolean syncingNews) {
		this.syncingNews = syncingNews;
	}

	public boolean isSyncingBulletins() {
		return syncingBulletins;
	}

	public void setSyncingBulletins(boolean syncingBulletins) {
		this.syncingBulletins = syncingBulletins;
	}

	public boolean isSyncingWeather() {
		return syncingWeather;
	}

	public void setSyncingWeather(boolean syncingWeather) {
		this.syncingWeather = syncingWeather;
	}

	public boolean isSyncingLeaderboard() {
		return syncingLeaderboard;
	}

	public void setSyncingLeaderboard(boolean syncingLeaderboard) {
		this.syncingLeaderboard = syncingLeaderboard;
	}

	public boolean isSyncingPlayers() {
		return syncingPlayers;
	}

	public void setSyncingPlayers(boolean syncingPlayers) {
		this.syncingPlayers = syncingPlayers;
	}

	public boolean isSyncingTeeTimes() {
		return syncingTeeTimes;
	}

	public void setSyncingTeeTimes(boolean syncingTeeTimes) {
		this.syncingTeeTimes = syncingTeeTimes;
	}

	public boolean isSyncingPlayerScorecard() {
		return syncingPlayerScorecard;
	}

	public void setSyncingPlayerScorecard(boolean syncingPlayerScorecard) {
		this.syncingPlayerScorecard = syncingPlayerScorecard;
	}
	
	/**
	 * True while a news article sync is marked running; NewsArticleActivity uses it to decide
	 * whether to show its progress bar when no row is found.
	 */
	public boolean isSyncingNewsArticle() {
		return syncingNewsArticle;
	}

	public void setSyncingNewsArticle(boolean syncingNewsArticle) {
		this.syncingNewsArticle = syncingNewsArticle;
	}
	
	public boolean isSyncingCourseVideos() {
		return syncingCourseVideos;
	}

	public void setSyncingCourseVideos(boolean syncingCourseVideos) {
		this.syncingCourseVideos = syncingCourseVideos ;
	}
	
	public boolean isSyncingVideoOnDemand() {
		return syncingVideoOnDemand;
	}

	public void setSyncingVideoOnDemand(boolean syncingVideoOnDemand) {
		this.syncingVideoOnDemand = syncingVideoOnDemand ;
	}
	
	public boolean isSyncingVideoHighlights() {
		return syncingVideoHighlights;
	}

	public void setSyncingVideoHighlights(boolean syncingVideoHighlights) {
		this.syncingVideoHighlights = syncingVideoHighlights ;
	}
	
	public boolean isSyncingPlayoff() {
		return syncingPlayoff;
	}

	public void setSyncingPlayoff(boolean syncingPlayoff) {
		this.syncingPlayoff = syncingPlayoff ;
	}

}
