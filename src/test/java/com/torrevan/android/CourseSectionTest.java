/*
 * Robolectric tests that start the app through Phone, open the course section and check the hole
 * grid, the course and link pages and the hole detail pager, down to the intents each button
 * sends. A name such as frag_holes_gridview:1 picks item or page 1 of that view, as the pager
 * positions asserted afterwards show.
 */
package com.torrevan.android;

import static com.torrevan.android.Phone.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevan.android.utils.Constants;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The course section and the hole detail, from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CourseSectionTest {

	private final Application app = RuntimeEnvironment.getApplication();


	/**
	 * Casts the found view to TextView, so an id of another kind fails the test with a
	 * ClassCastException.
	 */
	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void holesShowInTheGridsOrderWithTheirThumbnailAndOpenTheirDetail() throws Exception {
		Phone phone = new Phone().start().click("dash_course_btn");
		// Opening the section asks for the course-video sync, which is the last intent recorded in
		// phone.ran.
		assertEquals(Constants.COURSE_VIDEOS, phone.ran.get(phone.ran.size() - 1).getIntExtra(Constants.SYNC_SERVICE_CALL, 0));
		GridView grid = (GridView) phone.find("frag_holes_gridview");
		assertEquals(18, grid.getAdapter().getCount());
		// The grid is not in hole order: cell 1 shows hole 10 and cell 2 shows hole 2.
		View second = grid.getChildAt(1);
		assertEquals("10", text(second, R.id.row_holes_tv));
		assertEquals("Par 4, ", text(second, R.id.row_holes_par));
		assertEquals("388 yards", text(second, R.id.row_holes_distance));
		assertEquals("2", text(grid.getChildAt(2), R.id.row_holes_tv));
		assertTrue(Phone.loaded(second.findViewById(R.id.row_holes_image)));

		// Tapping cell 1, which is hole 10, opens the detail pager on page 9, the hole number less
		// one.
		phone.click("frag_holes_gridview:1");
		assertEquals("HoleDetailActivity", phone.current().getClass().getSimpleName());
		assertEquals(9, ((ViewPager) phone.find("frag_hdr_hole_detail_pager")).getCurrentItem());
	}

	@Test
	public void coursePageDescribesTheCourse() throws Exception {
		Phone phone = new Phone().start().click("dash_course_btn").click("frag_hdr_course_pager:0");
		assertTrue(((TextView) phone.find("frag_course_desc_tv")).getText().length() > 0);
	}

	@Test
	public void linkButtonsOpenTheConfiguredPages() throws Exception {
		Phone phone = new Phone().start().click("dash_course_btn").click("frag_hdr_course_pager:2");
		phone.click("frag_ra_facebook_btn");
		assertEquals("http://api.golfevent.example/social/facebook", last(phone.outside).getDataString());
		phone.click("frag_ra_twitter_btn");
		assertEquals("http://api.golfevent.example/social/twitter", last(phone.outside).getDataString());
		phone.click("frag_ra_rules_btn");
		assertEquals("http://api.golfevent.example/apps/rules", last(phone.outside).getDataString());
		phone.click("frag_ra_web_btn");
		assertEquals(Intent.ACTION_VIEW, last(phone.outside).getAction());
		assertEquals("http://www.golfclub.example", last(phone.outside).getDataString());
	}

	@Test
	public void holeDetailShowsEachHolesStatsAndPlaysItsVideo() throws Exception {
		Phone phone = new Phone().start().click("dash_course_btn").click("frag_holes_gridview:0");
		ViewPager pager = (ViewPager) phone.find("frag_hdr_hole_detail_pager");
		assertEquals(0, pager.getCurrentItem());
		phone.click("frag_hdr_hole_detail_pager:3");
		// Page 3 of the pager is hole 4, so its stats read 176 yards and par 3, while the average
		// and rank may be any number.
		View page = pageFor(pager, 3);
		assertEquals("4", text(page, R.id.frag_hole_detail_stats_holenum_tv));
		assertTrue(text(page, R.id.frag_hole_detail_general_stat_tv).matches("176 yards, Par 3, Avg [0-9.]+, Rank [0-9]+"));
		assertTrue(text(page, R.id.frag_hole_detail_desc_value_tv).length() > 0);
		assertTrue(text(page, R.id.frag_hole_detail_stats_birdies_value_tv).matches("[0-9]+"));
		assertNotNull(((ImageView) page.findViewById(R.id.frag_hole_detail_stats_iv)).getDrawable());
		assertTrue(Phone.loaded(page.findViewById(R.id.frag_hole_detail_iv)));

		// Idling runs the pending work of the play tap before the last outside intent is read.
		page.findViewById(R.id.frag_hole_detail_play_btn).performClick();
		phone.idle();
		assertEquals("http://api.golfevent.example/video/holes/hole04.mp4", last(phone.outside).getDataString());
		assertEquals("video/*", last(phone.outside).getType());
	}

	@Test
	public void playBeforeTheHolesRowHasLoadedShowsTheToast() throws Exception {
		Phone phone = new Phone().start();
		// Clearing the course videos after start, then losing the network, leaves the hole with no
		// video row when play is tapped.
		app.getContentResolver().delete(com.torrevan.android.provider.OpenContract.CourseVideos.CONTENT_URI, null, null);
		// the course opens without its sync answering: the phone has lost its network
		Phone.loseNetwork();
		phone.click("dash_course_btn").click("frag_holes_gridview:0");
		pageFor((ViewPager) phone.find("frag_hdr_hole_detail_pager"), 0).findViewById(R.id.frag_hole_detail_play_btn).performClick();
		assertEquals("Sync in progress, please try again later", ShadowToast.getTextOfLatestToast());
	}

	/** The page view that the pager shows for position. */
	private static View pageFor(ViewPager pager, int position) {
		// Pages sit side by side at multiples of the pager width: with a width of 480, page 3
		// starts at 1440. Returns null when that page is not among the pager's children.
		int left = position * pager.getWidth();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == left) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}
}
