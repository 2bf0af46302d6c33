/*
 * Checks the news section and the dashboard's navigation by driving the app through a fresh Phone
 * in each test, so no state carries from one test to the next. Each test clicks through screens by
 * view id names, reads the visible texts, and inspects the intents Phone recorded. It checks
 * service intents in ran and intents no app component takes, such as shares, in outside. Phone's
 * idle after each action runs the resulting services and activity starts before any assertion.
 */
package com.torrevan.android;

import static com.torrevan.android.Phone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The news section and the dashboard's navigation, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class NewsSectionTest {


	@Test
	public void dashboardButtonsOpenTheirSections() throws Exception {
		Phone phone = new Phone().start();
		// Each pair is a dashboard button id name and the simple class name of the activity it
		// must open.
		String[][] buttons = { { "dash_news_btn", "NewsActivity" }, { "dash_livecast_btn", "LivecastActivity" },
				{ "dash_leaderboard_btn", "LeaderboardActivity" }, { "dash_course_btn", "CourseActivity" } };
		for (String[] button : buttons) {
			phone.click(button[0]);
			assertEquals(button[1], phone.current().getClass().getSimpleName());
			// Finishing and idling lets Phone pop the section and resume the dashboard, so the
			// next button is found on the dashboard rather than on the section.
			phone.current().finish();
			phone.idle();
		}
	}

	@Test
	public void topStoriesListEveryStoryAndRefreshOnPull() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn");
		assertTrue(phone.texts().contains("Leader sets the pace"));
		assertTrue(phone.texts().contains("Thu, 19 Jul 2012 10:15 BST"));
		assertTrue(phone.texts().contains("A bogey-free front nine puts the early starter two clear."));
		PullToRefreshListView list = (PullToRefreshListView) phone.find("frag_top_stories_pull_lv");
		// The wrapped adapter's count leaves out the pull-to-refresh header rows, so 5 is the
		// number of stories alone.
		assertEquals(5, ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		android.widget.ListView rows = list.getRefreshableView();
		// The first story row sits after the header rows, because child indexes count the headers
		// too.
		assertTrue(Phone.loaded(rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.row_top_story_image)));

		phone.pull("frag_top_stories_pull_lv");
		// The extra defaults to 0 when absent, so the check fails unless the pull started a sync
		// carrying the news call code.
		assertEquals(Constants.NEWS, last(phone.ran).getIntExtra(Constants.SYNC_SERVICE_CALL, 0));
		// After the idle the sync has been handled and the list must have left its refreshing
		// state.
		assertFalse(list.isRefreshing());
	}

	@Test
	public void longPressOnStorySharesItsText() throws Exception {
		// Index 0 is the first story, since longClick adds the header count itself.
		Phone phone = new Phone().start().click("dash_news_btn").longClick("frag_top_stories_pull_lv", 0);
		phone.clickText("Share");
		Intent share = last(phone.outside);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Leader sets the pace\n\nA bogey-free front nine puts the early starter two clear.",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void bulletinsShowUnderTheirDateAndShareOnLongPress() throws Exception {
		// ":0" turns the section pager to its first page; the weather test below uses page 2.
		Phone phone = new Phone().start().click("dash_news_btn").click("frag_hdr_news_pager:0");
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Thu 19 Jul 2012", "07:35 BST",
				"The first group is on the tee and play is under way.", "Fri 20 Jul 2012")));
		phone.longClick("frag_bulletin_pull_lv", 0).clickText("Share");
		assertEquals("The first group is on the tee and play is under way.",
				last(phone.outside).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void weatherShowsTheForecast() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn").click("frag_hdr_news_pager:2");
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Light rain", "18 C", "11 C", "12 mph")));
	}

	@Test
	public void articleShowsItsBodyAndSharesTitleAndDescription() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn").click("frag_top_stories_pull_lv:0");
		assertEquals("NewsArticleActivity", phone.current().getClass().getSimpleName());
		assertTrue(phone.texts().contains("Leader sets the pace"));
		WebView body = (WebView) phone.find("news_article_webview");
		// The article body reaches the WebView as HTML data, so a paragraph tag shows the body was
		// loaded.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<p>"));
		phone.click("news_article_share_btn");
		assertTrue(last(phone.outside).getStringExtra(Intent.EXTRA_TEXT).startsWith("Leader sets the pace\n\n"));
	}

	@Test
	public void articleBodyShowsWhenTheUserComesBackJustAfterItLoaded() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn").click("frag_top_stories_pull_lv:0");
		WebView body = (WebView) phone.find("news_article_webview");
		// The page reports a finished load before the user leaves, and the body must still be
		// visible after pause, stop and resume.
		shadowOf(body).performSuccessfulPageLoadClientCallbacks();
		phone.leaveAndReturn();
		assertEquals(android.view.View.VISIBLE, body.getVisibility());
	}

	@Test
	public void bulletinAndWeatherWithAnOddDateShowItAsStored() throws Exception {
		Phone phone = new Phone().start();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// All bulletins are removed, so the inserted bulletin is the only one on the page.
		resolver.delete(OpenContract.Bulletins.CONTENT_URI, null, null);
		ContentValues bulletin = new ContentValues();
		bulletin.put("title", "Play is suspended.");
		// This date is not in the feed's form, and the assertion expects it shown exactly as
		// stored.
		bulletin.put("pub_date", "19 July 2012 14:10");
		bulletin.put("modify_time", "now");
		resolver.insert(OpenContract.Bulletins.CONTENT_URI, bulletin);
		// and a forecast the feed left out
		ContentValues weather = new ContentValues();
		weather.put("updated_at", "20 July 2012 09:30");
		weather.putNull("forecast");
		// The update has no selection, so it applies to every weather row.
		resolver.update(OpenContract.Weather.CONTENT_URI, weather, null, null);

		phone.click("dash_news_btn").click("frag_hdr_news_pager:0");
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Play is suspended.", "19 July 2012 14:10")));
		phone.click("frag_hdr_news_pager:2");
		// The stored update time must show, and "18 C" must still appear with the forecast set to
		// null.
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("20 July 2012 09:30", "18 C")));
	}

	@Test
	public void articleWithoutNetworkShowsTheToast() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn");
		// Dropping the network after the list has loaded means only the article click meets the
		// missing connection.
		Phone.loseNetwork();
		phone.click("frag_top_stories_pull_lv:1");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_no_network),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sectionListNavigatesAndHomeGoesBack() throws Exception {
		Phone phone = new Phone().start().click("dash_news_btn");
		NewsActivity news = (NewsActivity) phone.current();
		assertTrue(phone.texts().contains("ROUND 2 - IN PROGRESS"));
		// Choosing item 2 of the section list must open the leaderboard and finish the news
		// activity, which Phone destroys as it pops it.
		news.onNavigationItemSelected(2, 2);
		phone.idle();
		assertEquals("LeaderboardActivity", phone.current().getClass().getSimpleName());
		assertTrue(news.isDestroyed());
		// The home menu item from the leaderboard must lead back to the dashboard.
		shadowOf(phone.current()).clickMenuItem(android.R.id.home);
		phone.idle();
		assertEquals("DashBoardActivity", phone.current().getClass().getSimpleName());
	}
}
