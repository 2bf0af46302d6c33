package com.torrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program starts: the manifest's launcher comes up inside TheOpen; crashes are reported. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

	@Test
	public void launcherComesUpWithItsButtonsPagerAndTicker() throws Exception {
		Phone phone = new Phone().start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof TheOpen);
		assertTrue(phone.current() instanceof DashBoardActivity);
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("News", "Livecast", "Leaderboard", "Course")));
		assertEquals(2, ((ViewPager) phone.find("dash_pager")).getAdapter().getCount());
		// after the sync and the pager's move to page 1: the served status and the oldest bulletin
		assertTrue(phone.texts().contains("ROUND 2 - IN PROGRESS"));
		assertTrue(phone.texts().contains("The first group is on the tee and play is under way."));
	}

	@Test
	public void reportedCrashPostsItsNotification() throws Exception {
		new Phone().start();
		ACRA.getErrorReporter().handleException(new RuntimeException("test crash"));
		// in notification mode the report is announced when the application next starts
		ACRA.getErrorReporter().checkReportsOnApplicationStart();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.crash_notif_ticker_text),
				notification.tickerText.toString());
	}
}
