/*
 * Robolectric tests of the leaderboard section and the player screen, driven from the app's start
 * through Phone. The helpers turn a pull-to-refresh list into one string per laid-out data row,
 * built from its visible texts in tree order, and count the sync calls in phone.ran. Tests clear
 * phone.ran before an action or a timer so that only the calls it causes are counted. Pager pages
 * are picked by number: 0 following, 1 leaderboard, 3 tee times.
 */
package com.torrevan.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torrevan.android.frag.LeaderboardFragment;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The leaderboard section and the player screen, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardSectionTest {

	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * Returns the list inside the pull-to-refresh wrapper; row() corrects for that list's header
	 * and footer counts.
	 */
	private static ListView list(Phone phone, String id) {
		return ((PullToRefreshListView) phone.find(id)).getRefreshableView();
	}

	/** The texts of each row of a list, in order, with a row's hidden views left out. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Stops at the first index for which row() gives null, so a row past the data or not laid
		// out ends the list.
		for (int i = 0; row(list, i) != null; i++) {
			StringBuilder row = new StringBuilder();
			texts(row(list, i), row);
			// Trimming drops the space that texts() puts after the last text.
			rows.add(row.toString().trim());
		}
		return rows;
	}

	/** The view of data row i of a list, or null when it is not laid out. */
	private static View row(ListView list, int i) {
		// Maps data row i to a child view. With one header and the list scrolled to position 0,
		// row 2 is position 3 and child 3. Footer rows and positions past the data give null.
		int position = i + list.getHeaderViewsCount();
		return position < list.getCount() - list.getFooterViewsCount() ? list.getChildAt(position - list.getFirstVisiblePosition()) : null;
	}

	private static void texts(View view, StringBuilder out) {
		// A hidden or gone view is skipped along with all its children, so only what the row shows
		// ends up in its string.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Each text is followed by one space. A TextView is not a ViewGroup, so the two checks
			// never both apply.
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private int calls(Phone phone, int call) {
		int count = 0;
		for (Intent intent : phone.ran) {
			// An intent without the extra reads as -1, so it counts only when the call asked for
			// is -1.
			count += intent.getIntExtra(Constants.SYNC_SERVICE_CALL, -1) == call ? 1 : 0;
		}
		return count;
	}

	@Test
	public void leaderboardListsPlayersInOrderMarksTheCutAndOpensAPlayer() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1");
		List<String> rows = rows(list(phone, "frag_leaderboard_pull_lv"));
		assertTrue(rows.get(0).startsWith("1 Marlow, I F -9"));
		assertTrue(rows.get(1).startsWith("2 Fenwick, A"));
		// the cut line shows under the player whose id is the cut id (2006), and only there
		assertTrue(rows.get(5).startsWith("6 Quill, R") && rows.get(5).contains("CUT"));
		assertFalse(rows.get(4).contains("CUT"));

		// In these tests, data row i opens player 2001 plus i: row 1 gives 2002, and rows 2 and 4
		// give 2003 and 2005.
		phone.click("frag_leaderboard_pull_lv:1");
		assertEquals("PlayerActivity", phone.current().getClass().getSimpleName());
		assertEquals("2002", phone.current().getIntent().getStringExtra("player_id"));
	}

	@Test
	public void leaderboardRefreshesOnPullAndOnItsTimer() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1");
		phone.ran.clear();
		phone.pull("frag_leaderboard_pull_lv");
		assertEquals(Constants.LEADERBOARD, phone.ran.get(0).getIntExtra(Constants.SYNC_SERVICE_CALL, 0));
		phone.ran.clear();
		// Idling the main looper for 300000 ms, five minutes, lets the refresh timer's delayed
		// posts run. The test asks for at least one leaderboard call because more than one may
		// fire in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
		phone.idle();
		assertTrue(calls(phone, Constants.LEADERBOARD) >= 1);
	}

	@Test
	public void leaderboardStaysHiddenWhileTheSettingSaysSo() throws Exception {
		Phone phone = new Phone().start();
		// The setting is stored after start but before the section opens.
		Utils.savePreference(app, "android_hide_leaderboard", "true");
		phone.click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1");
		assertEquals(View.GONE, phone.find("frag_leaderboard_pull_lv").getVisibility());
	}

	@Test
	public void followingListsExactlyTheFollowedPlayers() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:0");
		assertEquals(View.VISIBLE, phone.find("frag_following_empty_wrapper").getVisibility());
		phone.click("frag_hdr_leaderboard_pager:1");
		ListView board = list(phone, "frag_leaderboard_pull_lv");
		row(board, 2).findViewById(R.id.row_leaderboard_fav_cb).performClick();
		row(board, 4).findViewById(R.id.row_leaderboard_fav_cb).performClick();
		phone.idle();
		// Follows are stored in click order, as a JSON array of player-id strings under FavPlayer
		// in the PREF_FAV_KEY preferences.
		assertEquals("[\"2003\",\"2005\"]", app.getSharedPreferences("PREF_FAV_KEY", Context.MODE_PRIVATE).getString("FavPlayer", null));

		phone.click("frag_hdr_leaderboard_pager:0");
		List<String> rows = rows(list(phone, "frag_following_pull_lv"));
		assertEquals(2, rows.size());
		// Following rows keep the leaderboard's order and marks, such as the T prefix of a tied
		// position.
		assertTrue(rows.get(0).startsWith("T3 Halloran, J") && rows.get(1).startsWith("5 Ostrand, N"));

		phone.click("frag_hdr_leaderboard_pager:1");
		CheckBox follow = (CheckBox) row(board, 2).findViewById(R.id.row_leaderboard_fav_cb);
		assertTrue(follow.isChecked());
		// Unfollowing row 2 on the leaderboard leaves only player 2005, which row 0 of the
		// following list then opens.
		follow.performClick();
		phone.click("frag_hdr_leaderboard_pager:0");
		assertEquals(1, rows(list(phone, "frag_following_pull_lv")).size());
		phone.click("frag_following_pull_lv:0");
		assertEquals("2005", phone.current().getIntent().getStringExtra("player_id"));
	}

	@Test
	public void teeTimesShowTheChosenDaysGroupsAndRefresh() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:3");
		Spinner days = (Spinner) phone.find("frag_tee_times_spinner");
		assertEquals(8, days.getAdapter().getCount());
		assertTrue(rows(list(phone, "frag_tee_times_pull_lv")).get(0).startsWith("07:05 BST Marlow, Ian"));
		// Choosing entry 4 must change the first group shown.
		days.setSelection(4);
		phone.idle();
		List<String> rows = rows(list(phone, "frag_tee_times_pull_lv"));
		assertFalse(rows.get(0).startsWith("07:05 BST Marlow, Ian"));
		phone.ran.clear();
		phone.pull("frag_tee_times_pull_lv");
		// A pull asks for exactly one tee-times sync.
		assertEquals(1, calls(phone, Constants.TEE_TIMES));
	}

	@Test
	public void teeTimesOpenOnTodayAndShowDatesThatDoNotParseAsStored() throws Exception {
		Phone phone = new Phone().start();
		// the second practice day is today; the first one and round 2 have dates of another form
		String today = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date());
		android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
		// The replace calls leave the stored sessions unchanged except for the named days, and
		// losing the network keeps a config sync from writing them back.
		prefs.edit().putString("practice_times", prefs.getString("practice_times", "").replace("15-07-2012", "15 July 2012")
						.replace("16-07-2012", today))
				.putString("tournament_times", prefs.getString("tournament_times", "").replace("20-07-2012", "20 July 2012"))
				.commit();
		// no network: no config sync replaces the sessions
		Phone.loseNetwork();
		phone.click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:3");
		Spinner days = (Spinner) phone.find("frag_tee_times_spinner");
		// The spinner opens on the day that parses as today, entry 1. Entry 0 does not parse in
		// the stored form, so it shows its stored text as it is.
		assertEquals(1, days.getSelectedItemPosition());
		View first = days.getAdapter().getView(0, null, days);
		assertEquals("15 July 2012", ((TextView) first.findViewById(R.id.row_tee_times_spinner_subtitle)).getText().toString());
	}

	@Test
	public void shortNamesShowWholeInPortrait() throws Exception {
		Phone phone = new Phone().start();
		ContentValues name = new ContentValues();
		name.put("name", "Ng,");
		// Writes a name with nothing after the comma straight into the leaderboard rows through
		// the content resolver; portrait must show it whole.
		app.getContentResolver().update(OpenContract.Leaderboard.CONTENT_URI, name, "player_id=?", new String[] { "2001" });
		phone.click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1");
		assertTrue(rows(list(phone, "frag_leaderboard_pull_lv")).get(0).startsWith("1 Ng, F -9"));
	}

	@Test
	public void unfollowBeforeTheLeaderboardHasLoadedIsTakenUp() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn");
		FragmentActivity activity = (FragmentActivity) phone.current();
		// Adds a second LeaderboardFragment to the wrapper and runs its transaction at once.
		activity.getSupportFragmentManager().beginTransaction()
				.add(R.id.leaderboard_fragment_wrapper, new LeaderboardFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// the following page's unfollow reaches the new list before its first load has finished
		Intent updated = new Intent("SYNC_FOLLOWING_UPDATED");
		// Each registered receiver gets the broadcast directly, before the looper is idled, so the
		// unfollow lands while the new list's first load is still pending.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(updated)) {
			receiver.onReceive(activity, updated);
		}
		phone.idle();
		// The adapter is wrapped for the header and footer; the inner adapter must hold all 8
		// players.
		assertEquals(8, ((android.widget.HeaderViewListAdapter) list(phone, "frag_leaderboard_pull_lv").getAdapter())
				.getWrappedAdapter().getCount());
	}

	@Test
	public void playoffTableSumsEachPlayersScoresUnderTheChampion() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn");
		TableLayout table = (TableLayout) phone.find("frag_playoff_table");
		StringBuilder header = new StringBuilder();
		texts(table.getChildAt(0), header);
		StringBuilder first = new StringBuilder();
		texts(table.getChildAt(1), first);
		assertEquals("POS NAME 1 2 3 TOTAL", header.toString().trim());
		// The total is the sum of the three scores: 4 + 3 + 5 = 12.
		assertEquals("1 Marlow, Ian 4 3 5 12", first.toString().trim());
		TextView champion = (TextView) phone.find("frag_playoff_rotate_tv");
		// The champion is the first row's player, shown in upper case and in the ics_yellow
		// colour.
		assertEquals("Champion: MARLOW, IAN", champion.getText().toString());
		assertEquals(app.getResources().getColor(R.color.ics_yellow), champion.getCurrentTextColor());
	}

	@Test
	public void configTurningThePlayoffOnBringsUpItsDialog() throws Exception {
		Phone phone = new Phone().start();
		// Turning the playoff off first lets the sync asked for on opening turn it on again, and
		// that change raises the dialog.
		Utils.savePreference(app, "play_off", "false");
		// opening the leaderboard asks for a sync, whose config turns the playoff on
		phone.click("dash_leaderboard_btn");
		assertTrue(phone.texts().contains(app.getString(R.string.playoff_dialog_title)));
		phone.clickText(app.getString(R.string.playoff_dialog_btn_yes));
		// Accepting the dialog gives the leaderboard pager a fourth page.
		assertEquals(4, ((android.support.v4.view.ViewPager) phone.find("frag_hdr_leaderboard_pager")).getAdapter().getCount());
	}

	@Test
	public void playerScreenShowsScoresBioStatsAndScorecard() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1")
				.click("frag_leaderboard_pull_lv:4");
		// Row 4's player shows the name with country, position 5, score +2, F and a total of 146.
		assertTrue(phone.texts().containsAll(java.util.Arrays.asList("Ostrand, Nils (SWE)", "5", "+2", "F", "146")));
		assertTrue(shadowOf((android.webkit.WebView) phone.find("player_bio_webview")).getLastLoadData().data.length() > 0);
		assertTrue(Phone.loaded(phone.find("player_iv")));
		StringBuilder card = new StringBuilder();
		texts(phone.find("player_scorecard_round_two_ll"), card);
		// The round-two row ends with that round's total, 73.
		assertTrue(card.toString().trim().endsWith(" 73"));
		StringBuilder holes = new StringBuilder();
		texts(phone.find("player_scorecard_hole_ll"), holes);
		assertTrue(holes.toString().contains("OUT") && holes.toString().contains("IN") && holes.toString().contains("TOT"));

		phone.ran.clear();
		// Five minutes of looper time lets the player screen's refresh timer ask for the scorecard
		// again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
		phone.idle();
		assertTrue(calls(phone, Constants.PLAYER_SCORECARD) >= 1);
	}

	@Test
	public void playerScreenWithoutNetworkToastsAndRetries() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn");
		// The network is lost only after the leaderboard has opened, so its list is already
		// loaded. Opening a player then toasts the no-network error, and its timer still asks for
		// the scorecard.
		Phone.loseNetwork();
		phone.click("frag_hdr_leaderboard_pager:1").click("frag_leaderboard_pull_lv:0");
		assertEquals(app.getString(R.string.error_no_network), ShadowToast.getTextOfLatestToast());
		phone.ran.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300000));
		phone.idle();
		assertTrue(calls(phone, Constants.PLAYER_SCORECARD) >= 1);
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeHidesTheFooterAndTitlesTheScorecard() throws Exception {
		Phone phone = new Phone().start().click("dash_leaderboard_btn").click("frag_hdr_leaderboard_pager:1");
		// Landscape hides the list footer and the action bar, and the player screen titles its
		// scorecard with name, position and score.
		assertEquals(View.GONE, phone.find("frag_leaderboard_footer").getVisibility());
		assertFalse(((com.actionbarsherlock.app.SherlockFragmentActivity) phone.current()).getSupportActionBar().isShowing());
		phone.click("frag_leaderboard_pull_lv:4");
		assertEquals("Ostrand, Nils [Position: 5] [Score: +2]", ((TextView) phone.find("scorecard_title")).getText().toString());
	}
}
