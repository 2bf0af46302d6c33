/*
 * Shows one player's profile, leaderboard line, stat gauge and four-round scorecard, and re-syncs
 * that player's scorecard on a timer while the screen is in front. onCreate reads the player id
 * from the launching Intent and starts three cursor loaders: player details, leaderboard row and
 * scorecard rows. onLoadFinished passes each result to its own part of the screen. A broadcast
 * receiver, registered in onResume and unregistered in onPause, reacts to sync start, finish and
 * no-network messages by toggling progress bars and restarting loaders. Each scorecard load resets
 * a Handler timer that starts SyncService for this player, so later rows come back through the
 * same loader path.
 */
package com.torrevan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.torrevan.android.model.DatedViewSummary;
import com.torrevan.android.model.ScorePOJO;
import com.torrevan.android.provider.OpenContract;
import com.torrevan.android.service.SyncService;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.view.GaugeGraphView;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PlayerActivity extends SherlockFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private static final String TAG = PlayerActivity.class.getSimpleName();
	/**
	 * Loader ids used by both onCreateLoader and onLoadFinished to tell the three queries apart;
	 * changing one value means changing both methods.
	 */
	private static final int PLAYER_LOADER = 0;
	private static final int LEADERBOARD_LOADER = 1;
	private static final int SCORECARD_LOADER = 2;

	/**
	 * These values are compared with Configuration.orientation, where 2 is the landscape value; an
	 * undefined orientation is also treated as landscape.
	 */
	private static final int ORIENTATION_UNDEFINED = 0;
	private static final int ORIENTATION_LANDSCAPE = 2;

	/**
	 * Delay in milliseconds between scorecard syncs; the default of 5 * 60 * 1000 = 300000 ms is
	 * overwritten in onCreate from preferences. Because the field is static, the value read by the
	 * last created instance applies to every instance.
	 */
	private static long REFRESH_TIME = 5 * 60 * 1000;
	private AQuery aq;
	private WebView webView;
	private GaugeGraphView barGraph;
	private ProgressBar progressBar, scoreboardProgressBar;
	/**
	 * Display strings cached from the leaderboard and player cursors; mPlayerId is the only one
	 * needed before any load, since all three loader queries filter on it.
	 */
	private String mPlayerId, mPlayerName, mPlayerBio, mPlayerPosition, mPlayerScore, mPlayerThru, mPlayerTotal;
	private int[] rawParArr;
	private ImageView playerPhotoIV;
	private TextView playerNameTV, playerPositionTV, playerScoreTV, playerThruTV, playerTotalTV, playerBioTV, rotateTV;
	private TextView playerNameStatTV, statusTV;

	private Typeface face;
	private Typeface footerFace;
	private Handler handler = new Handler();
	/**
	 * Asks SyncService for this player's scorecard and then reposts itself, so one posting gives a
	 * repeating sync every REFRESH_TIME until removeCallbacks is called in onPause or before a
	 * reschedule.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			Intent i = new Intent(Intent.ACTION_SYNC, null, PlayerActivity.this, SyncService.class);
			i.putExtra("SYNC_SERVICE_CALL", Constants.PLAYER_SCORECARD);
			// The id arrives as a String extra but the service is given an int; a non-numeric id
			// throws NumberFormatException here when the timer fires.
			i.putExtra("SYNC_PLAYER_ID", Integer.parseInt(mPlayerId));
			startService(i);

			handler.postDelayed(refreshRunnable, REFRESH_TIME);
		}
	};
	/**
	 * Chooses between the two layouts at run time: landscape shows the scorecard grid and its
	 * title, portrait shows the stats and rotate hint.
	 */
	private boolean isLandscape = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_player);

		SharedPreferences sprefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
		String refreshRateStr = sprefs.getString("config_refresh_ms", "300000");
		// A stored value that is not a number makes Long.valueOf throw NumberFormatException and
		// stops onCreate; a missing value gives the 300000 ms default.
		REFRESH_TIME = Long.valueOf(refreshRateStr);

		int orientation = getResources().getConfiguration().orientation;
		isLandscape = orientation == ORIENTATION_UNDEFINED || orientation == ORIENTATION_LANDSCAPE;

		face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
		footerFace = Typeface.createFromAsset(getAssets(), "fonts/TradeGothicLTBoldCondensedNo20.ttf");
		aq = new AQuery(this);

		playerNameTV = (TextView) findViewById(R.id.player_name_value_tv);
		playerPhotoIV = (ImageView) findViewById(R.id.player_iv);
		playerPositionTV = (TextView) findViewById(R.id.player_position_value_tv);
		playerScoreTV = (TextView) findViewById(R.id.player_score_value_tv);
		playerThruTV = (TextView) findViewById(R.id.player_thru_value_tv);
		playerTotalTV = (TextView) findViewById(R.id.player_total_value_tv);
		playerBioTV = (TextView) findViewById(R.id.player_bio_value_tv);
		playerNameStatTV = (TextView) findViewById(R.id.player_stats_player_name_tv);
		rotateTV = (TextView) findViewById(R.id.player_rotate_tv);
		barGraph = (GaugeGraphView) findViewById(R.id.gauge_graph);
		progressBar = (ProgressBar) findViewById(R.id.player_stats_refresh_progress);
		scoreboardProgressBar = (ProgressBar) findViewById(R.id.player_scoreboard_refresh_progress);
		webView = (WebView) findViewById(R.id.player_bio_webview);

		Bundle arguments = getIntent().getExtras();
		// The player id is required because every loader query and the sync request depend on it,
		// so the activity refuses to start without it.
		if (arguments == null || !arguments.containsKey("player_id")) {
			throw new RuntimeException("Error must supply args");
		}
		mPlayerId = arguments.getString("player_id");
		Log.d(TAG, "bla");
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.player_actionbar_title));
		getSupportActionBar().setIcon(R.drawable.icon);

		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

		//custom nav
		View customNav = LayoutInflater.from(this).inflate(R.layout.championship_status_view, null);
		statusTV = (TextView) customNav.findViewById(R.id.championship_status_value);
		statusTV.setTypeface(face);
		TextView ctv = (TextView) customNav.findViewById(R.id.championship_status_title);
		ctv.setTypeface(face);

		// Places the championship status view at the right of the action bar, vertically centred;
		// updateStatus later writes into statusTV.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		getSupportActionBar().setCustomView(customNav, lp);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		// initLoader reuses a loader that already exists for the id, so on a configuration change
		// the last cursor is delivered again instead of running a new query.
		getSupportLoaderManager().initLoader(PLAYER_LOADER, null, this);
		getSupportLoaderManager().initLoader(LEADERBOARD_LOADER, null, this);
		getSupportLoaderManager().initLoader(SCORECARD_LOADER, null, this);

		//rotate stat labels and graph
		TextView greens = (TextView) findViewById(R.id.player_stats_greens_tv);
		TextView fairways = (TextView) findViewById(R.id.player_stats_fairways_tv);
		TextView sand = (TextView) findViewById(R.id.player_stats_sands_tv);
		TextView putts = (TextView) findViewById(R.id.player_stats_putts_tv);
		TextView driving = (TextView) findViewById(R.id.player_stats_drives_tv);

		// Duration 0 applies each rotation at once instead of animating it; the labels are tilted
		// by -40 degrees to sit at an angle under the graph.
		ViewPropertyAnimator vpa = ViewPropertyAnimator.animate(greens);
		vpa.setDuration(0).rotation(-40);
		vpa = ViewPropertyAnimator.animate(fairways);
		vpa.setDuration(0).rotation(-40);
		vpa = ViewPropertyAnimator.animate(sand);
		vpa.setDuration(0).rotation(-40);
		vpa = ViewPropertyAnimator.animate(putts);
		vpa.setDuration(0).rotation(-40);
		vpa = ViewPropertyAnimator.animate(driving);
		vpa.setDuration(0).rotation(-40);
		vpa = ViewPropertyAnimator.animate(barGraph);
		// Turns the gauge graph upside down by 180 degrees; the bars it draws are flipped along
		// with it.
		vpa.setDuration(0).rotation(180);

		// Portrait and landscape log different analytics events, and only the portrait layout gets
		// the footer typeface on the rotate hint.
		if (!isLandscape) {
			rotateTV.setTypeface(footerFace);
			FlurryAgent.logEvent("Play media", new HashMap<String, String>() {
				{
					put("View", "PlayerStats");
				}
			});
		}
		else {
			FlurryAgent.logEvent("View", new HashMap<String, String>() {
				{
					put("View name", "PlayerScorecard");
				}
			});
		}

		rawParArr = getResources().getIntArray(R.array.holes_raw_par_array);
	}

	/**
	 * Fills the gauge graph with five entries, one per stat, each pairing the player's value
	 * (setPeople) with the field value read from preferences (setViews). Each entry is dated one
	 * day earlier than the last: driving is dated yesterday and greens five days ago, which gives
	 * the graph five distinct dated slots in a fixed order.
	 */
	public void updateStats(long drives, long putts, long sand, long fairways, long greens) {
		//update stats page
		List<DatedViewSummary> viewSummary = new ArrayList<DatedViewSummary>();
		Calendar c = Calendar.getInstance();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
		// Field values come from preferences filled elsewhere and fall back to 0 when a key was
		// never written.
		long driving_field_avg = prefs.getLong("STAT_FIELD_DRIVING", 0);
		long putts_field_avg = prefs.getLong("STAT_FIELD_PUTTS", 0);
		long sand_field_avg = prefs.getLong("STAT_FIELD_SAND", 0);
		long fairways_field_avg = prefs.getLong("STAT_FIELD_FAIRWAYS", 0);
		long greens_field_avg = prefs.getLong("STAT_FIELD_GREENS", 0);

		DatedViewSummary d1 = new DatedViewSummary();
		d1.setViews(driving_field_avg);
		d1.setPeople(drives);
		// The Calendar is moved back before each getTime call, so the dates run from one to five
		// days before now.
		c.add(Calendar.DAY_OF_MONTH, -1);
		d1.setDate(c.getTime());

		DatedViewSummary d2 = new DatedViewSummary();
		d2.setViews(putts_field_avg);
		d2.setPeople(putts);
		c.add(Calendar.DAY_OF_MONTH, -1);
		d2.setDate(c.getTime());

		DatedViewSummary d3 = new DatedViewSummary();
		d3.setViews(sand_field_avg);
		d3.setPeople(sand);
		c.add(Calendar.DAY_OF_MONTH, -1);
		d3.setDate(c.getTime());

		DatedViewSummary d4 = new DatedViewSummary();
		d4.setViews(fairways_field_avg);
		d4.setPeople(fairways);
		c.add(Calendar.DAY_OF_MONTH, -1);
		d4.setDate(c.getTime());

		DatedViewSummary d5 = new DatedViewSummary();
		d5.setViews(greens_field_avg);
		d5.setPeople(greens);
		c.add(Calendar.DAY_OF_MONTH, -1);
		d5.setDate(c.getTime());

		viewSummary.add(d1);
		viewSummary.add(d2);
		viewSummary.add(d3);
		viewSummary.add(d4);
		viewSummary.add(d5);

		// The day count must match the five entries added above.
		barGraph.setNumDays(5);
		barGraph.updateGraphWith(viewSummary);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The Up button in the action bar is handled here and returns true; other items go to the
		// superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				handled = true;
				UIUtils.goHomeTop(this);
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//load from cursor loader
		CursorLoader loader;
		// The player query binds the id as a selection argument; the leaderboard and scorecard
		// queries below place the id straight into the selection text. Any id other than the first
		// two falls through to the scorecard query.
		if (id == PLAYER_LOADER) {
			loader = new CursorLoader(this, OpenContract.Players.CONTENT_URI, null, "player_id" + "=?", new String[] { mPlayerId }, null);
		}
		else if (id == LEADERBOARD_LOADER) {
			loader = new CursorLoader(this, OpenContract.Leaderboard.CONTENT_URI, null, "player_id" + "=" + mPlayerId, null, null);
		}
		else {
			//scorecard
			loader = new CursorLoader(this, OpenContract.PlayerScorecard.CONTENT_URI, null, "player_id" + "=" + mPlayerId, null, null);
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == PLAYER_LOADER) {
			// With no player row the bio section is hidden; otherwise only the first row is read.
			if (data.getCount() > 0) {
				findViewById(R.id.player_bio_wrapper).setVisibility(View.VISIBLE);
				data.moveToFirst();
				String photoURL = data.getString(data.getColumnIndex("photo_url"));
				// When a photo URL is present its size parameters are doubled before loading, so a
				// URL containing h=140 and w=120 is requested with h=280 and w=240; URLs without
				// those parts are loaded unchanged.
				if (!TextUtils.isEmpty(photoURL)) {
					//increase photo size
					photoURL = photoURL.replace("h=140", "h=280").replace("w=120", "w=240");

					// AQuery loads the image into the ImageView with its memory and file caches
					// both enabled.
					aq.id(playerPhotoIV).image(photoURL, true, true, 0, 0, null, -1);

				}
				mPlayerBio = data.getString(data.getColumnIndex("bio"));
				//if available show bio text in webview
				if (!TextUtils.isEmpty(mPlayerBio)) {
					findViewById(R.id.player_bio_wrapper).setVisibility(View.VISIBLE);
					// The bio is treated as HTML and rendered in the WebView with a UTF-8 content
					// type.
					webView.loadData(mPlayerBio, "text/html; charset=UTF-8", null);
					findViewById(R.id.player_bio_wrapper).setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.player_bio_wrapper).setVisibility(View.GONE);
				}

				// The five stat columns are read from the same player row and passed to
				// updateStats in the order driving, putts, sand, fairways, greens, which fixes the
				// order of the graph entries.
				long stat_driving = data.getLong(data.getColumnIndex("stat_driving"));
				long stat_putts = data.getLong(data.getColumnIndex("stat_putts"));
				long stat_sand = data.getLong(data.getColumnIndex("stat_sand"));
				long stat_fairways = data.getLong(data.getColumnIndex("stat_fairways"));
				long stat_greens = data.getLong(data.getColumnIndex("stat_greens"));

				updateStats(stat_driving, stat_putts, stat_sand, stat_fairways, stat_greens);
			}
			else {
				// An empty result from the player query hides the bio section.
				findViewById(R.id.player_bio_wrapper).setVisibility(View.GONE);
			}
		}
		else if (loader.getId() == LEADERBOARD_LOADER) {
			// Only the first leaderboard row for the player is used; with no rows the header
			// fields keep whatever text they already had.
			if (data.getCount() > 0) {
				data.moveToFirst();
				mPlayerPosition = data.getString(data.getColumnIndex("position"));
				mPlayerScore = data.getString(data.getColumnIndex("score"));
				try {
					// A positive numeric score gets a leading plus, so "3" becomes "+3"; zero,
					// negative and non-numeric scores fall through unchanged because the exception
					// is ignored.
					int scoreInt = Integer.parseInt(mPlayerScore);
					if (scoreInt > 0) {
						mPlayerScore = "+" + mPlayerScore;
					}
				}
				catch (NumberFormatException nfe) {
				}
				mPlayerThru = data.getString(data.getColumnIndex("hole"));
				mPlayerTotal = data.getString(data.getColumnIndex("tot"));

				playerPositionTV.setText(mPlayerPosition);
				playerScoreTV.setText(mPlayerScore);
				playerTotalTV.setText(mPlayerTotal);
				playerThruTV.setText(mPlayerThru);

				// The header name adds the country in brackets when one exists, while the stats
				// name below uses only the raw name.
				String playerName = data.getString(data.getColumnIndex("name"));
				String country = data.getString(data.getColumnIndex("country"));
				mPlayerName = playerName;
				if (!TextUtils.isEmpty(country)) {
					mPlayerName = mPlayerName + " (" + country + ")";
				}
				playerNameTV.setText(mPlayerName);
				// Takes the text before the first comma, or the whole name when there is no comma.
				playerNameStatTV.setText(playerName.split(",")[0]);

				//if in landscape showing scorecard grid, set title
				if (isLandscape) {
					//title display player score and position
					TextView playerInfoTV = (TextView) findViewById(R.id.scorecard_title);
					// Builds a title such as "<name> [Position: 5] [Score: +3]", putting "N/A" in
					// place of an empty position or score.
					String title =
							playerName + " " + "[" + "Position: " + (!TextUtils.isEmpty(mPlayerPosition) ? mPlayerPosition : "N/A") + "] " + "[" + "Score: "
									+ (!TextUtils.isEmpty(mPlayerScore) ? mPlayerScore : "N/A") + "]";
					playerInfoTV.setText(title);
					//change actionbar title
					getSupportActionBar().setTitle(getString(R.string.scorecard_actionbar_title));
				}
			}
		}
		else if (loader.getId() == SCORECARD_LOADER) {
			// Removing any pending refresh before posting keeps a single timer, so each completed
			// scorecard load pushes the next sync a full REFRESH_TIME away.
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, REFRESH_TIME);

			// The scorecard grid is redrawn from the cursor on every scorecard load.
			renderScorecard(data);
		}
	}

	private void renderScorecard(Cursor data) {
		// XStream starts from no allowed types and then allows only null, primitives, List types,
		// ScorePOJO, String and anything under the app's model package when reading the scores
		// XML.
		XStream xs = new XStream(new DomDriver());
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypeHierarchy(List.class);
		xs.allowTypes(new Class[] { ScorePOJO.class, String.class });
		xs.allowTypesByWildcard(new String[] { "com.torrevan.android.model.**" });
		// Rows are rounds 1 to 4 and columns are holes 1 to 18; a cell left at 0 means no strokes
		// were recorded, and createTextView shows it blank.
		int[][] scoreArr = new int[4][18];
		String[] strParArr = getResources().getStringArray(R.array.holes_par_array);

		String[] parArr = new String[18];

		// Each cursor row holds one round's scores as XML. The row index picks the round and the
		// list index picks the hole, so the first row fills round 1, hole by hole.
		if (data.getCount() > 0) {
			data.moveToFirst();
			for (int i = 0; i < data.getCount(); i++) {
				List<ScorePOJO> scores = (List<ScorePOJO>) xs.fromXML(data.getString(data.getColumnIndex("scores_xml")));

				if (scores != null && scores.size() > 0) {
					for (int j = 0; j < scores.size(); j++) {
						ScorePOJO scoreObj = scores.get(j);
						if (scoreObj != null && !TextUtils.isEmpty(scoreObj.getStrokes())) {
							// A null entry or one with empty strokes leaves that hole at 0.
							scoreArr[i][j] = Integer.valueOf(scoreObj.getStrokes());
						}
					}
				}
				data.moveToNext();
			}
		}

		// All six grid rows are cleared first, because this method runs again after every sync and
		// would otherwise append a second copy of the cells.
		LinearLayout llH = (LinearLayout) findViewById(R.id.player_scorecard_hole_ll);
		llH.removeAllViews();

		LinearLayout llDayOne = (LinearLayout) findViewById(R.id.player_scorecard_round_one_ll);
		llDayOne.removeAllViews();

		LinearLayout llDayTwo = (LinearLayout) findViewById(R.id.player_scorecard_round_two_ll);
		llDayTwo.removeAllViews();

		LinearLayout llDayThree = (LinearLayout) findViewById(R.id.player_scorecard_round_three_ll);
		llDayThree.removeAllViews();

		LinearLayout llDayFour = (LinearLayout) findViewById(R.id.player_scorecard_round_four_ll);
		llDayFour.removeAllViews();

		LinearLayout llP = (LinearLayout) findViewById(R.id.player_scorecard_par_ll);
		llP.removeAllViews();

		// Front-nine totals, filled while drawing holes 1 to 9 and later used as the base for the
		// full-round sums.
		int sumDayOneOut = 0;
		int sumDayTwoOut = 0;
		int sumDayThreeOut = 0;
		int sumDayFourOut = 0;
		int sumParOut = 0;

		// A round's OUT total is shown only if all nine front holes have a non-zero score; one 0
		// hole clears the flag for that round.
		boolean showDayOneScoresForOut = true;
		boolean showDayTwoScoresForOut = true;
		boolean showDayThreeScoresForOut = true;
		boolean showDayFourScoresForOut = true;

		//show first 9
		for (int i = 0; i < 9; i++) {

			//hole num
			TextView holeTV = createTextView("" + (i + 1), R.layout.scorecard_styled_header_textview);
			llH.addView(holeTV);

			//score for round1
			int scoreDayOne = scoreArr[0][i];
			String scoreStrDayOne = String.valueOf(scoreDayOne);
			TextView scoreTVDayOne = createTextView(scoreStrDayOne, R.layout.scorecard_styled_value_textview);
			llDayOne.addView(scoreTVDayOne);
			sumDayOneOut = sumDayOneOut + scoreDayOne;
			// For example, eight holes played and hole 9 still 0 gives a partial sum, but OUT
			// stays blank because this flag is false.
			if (scoreDayOne == 0) {
				showDayOneScoresForOut = false;
			}

			//score for round2
			int scoreDayTwo = scoreArr[1][i];
			String scoreStrDayTwo = String.valueOf(scoreDayTwo);
			TextView scoreTVDayTwo = createTextView(scoreStrDayTwo, R.layout.scorecard_styled_value_textview);
			llDayTwo.addView(scoreTVDayTwo);
			sumDayTwoOut = sumDayTwoOut + scoreDayTwo;
			if (scoreDayTwo == 0) {
				showDayTwoScoresForOut = false;
			}

			//score for round3
			int scoreDayThree = scoreArr[2][i];
			String scoreStrDayThree = String.valueOf(scoreDayThree);
			TextView scoreTVDayThree = createTextView(scoreStrDayThree, R.layout.scorecard_styled_value_textview);
			llDayThree.addView(scoreTVDayThree);
			sumDayThreeOut = sumDayThreeOut + scoreDayThree;
			if (scoreDayThree == 0) {
				showDayThreeScoresForOut = false;
			}

			//score for round4
			int scoreDayFour = scoreArr[3][i];
			String scoreStrDayFour = String.valueOf(scoreDayFour);
			TextView scoreTVDayFour = createTextView(scoreStrDayFour, R.layout.scorecard_styled_value_textview);
			llDayFour.addView(scoreTVDayFour);
			sumDayFourOut = sumDayFourOut + scoreDayFour;
			if (scoreDayFour == 0) {
				showDayFourScoresForOut = false;
			}

			//par for hole
			parArr[i] = strParArr[i].substring(strParArr[i].indexOf(" ") + 1, strParArr[i].length());
			// parArr[i] is the text after the first space of the resource entry, so an entry "A 4"
			// gives "4"; with no space, indexOf returns -1 and the whole string is kept.
			// Integer.valueOf below throws if that text is not a number.
			TextView parTV = createTextView(parArr[i], R.layout.scorecard_styled_value_textview);
			llP.addView(parTV);
			sumParOut = sumParOut + Integer.valueOf(parArr[i]);
		}

		//add total for first 9
		TextView totalTV = createTextView("OUT", R.layout.scorecard_styled_header_textview);
		llH.addView(totalTV);

		// An incomplete front nine shows an empty OUT cell instead of a partial sum.
		TextView sumDayOneTV = createTextView(showDayOneScoresForOut ? sumDayOneOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayOne.addView(sumDayOneTV);

		TextView sumDayTwoTV = createTextView(showDayTwoScoresForOut ? sumDayTwoOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayTwo.addView(sumDayTwoTV);

		TextView sumDayThreeTV = createTextView(showDayThreeScoresForOut ? sumDayThreeOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayThree.addView(sumDayThreeTV);

		TextView sumDayFourTV = createTextView(showDayFourScoresForOut ? sumDayFourOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayFour.addView(sumDayFourTV);

		TextView sumParTV = createTextView(sumParOut + "", R.layout.scorecard_styled_header_textview);
		llP.addView(sumParTV);

		//show last 9
		int sumDayOne = sumDayOneOut;
		// The full-round sums start from the front-nine totals and keep adding through hole 18, so
		// IN is found below as the full sum minus OUT.
		int sumDayTwo = sumDayTwoOut;
		int sumDayThree = sumDayThreeOut;
		int sumDayFour = sumDayFourOut;
		int sumPar = sumParOut;

		boolean showDayOneScoresForIn = true;
		boolean showDayTwoScoresForIn = true;
		boolean showDayThreeScoresForIn = true;
		boolean showDayFourScoresForIn = true;

		// Same steps as the front nine for holes 10 to 18, tracked with separate show-flags for
		// IN.
		for (int i = 9; i < 18; i++) {
			//hole num
			TextView holeTV = createTextView("" + (i + 1), R.layout.scorecard_styled_header_textview);
			llH.addView(holeTV);

			//score for round1
			int scoreDayOne = scoreArr[0][i];
			String scoreStrDayOne = String.valueOf(scoreDayOne);
			TextView scoreTVDayOne = createTextView(scoreStrDayOne, R.layout.scorecard_styled_value_textview);
			llDayOne.addView(scoreTVDayOne);
			sumDayOne = sumDayOne + scoreDayOne;
			if (scoreDayOne == 0) {
				showDayOneScoresForIn = false;
			}

			//score for round2
			int scoreDayTwo = scoreArr[1][i];
			String scoreStrDayTwo = String.valueOf(scoreDayTwo);
			TextView scoreTVDayTwo = createTextView(scoreStrDayTwo, R.layout.scorecard_styled_value_textview);
			llDayTwo.addView(scoreTVDayTwo);
			sumDayTwo = sumDayTwo + scoreDayTwo;
			if (scoreDayTwo == 0) {
				showDayTwoScoresForIn = false;
			}

			//score for round3
			int scoreDayThree = scoreArr[2][i];
			String scoreStrDayThree = String.valueOf(scoreDayThree);
			TextView scoreTVDayThree = createTextView(scoreStrDayThree, R.layout.scorecard_styled_value_textview);
			llDayThree.addView(scoreTVDayThree);
			sumDayThree = sumDayThree + scoreDayThree;
			if (scoreDayThree == 0) {
				showDayThreeScoresForIn = false;
			}

			//score for round4
			int scoreDayFour = scoreArr[3][i];
			String scoreStrDayFour = String.valueOf(scoreDayFour);
			TextView scoreTVDayFour = createTextView(scoreStrDayFour, R.layout.scorecard_styled_value_textview);
			llDayFour.addView(scoreTVDayFour);
			sumDayFour = sumDayFour + scoreDayFour;
			if (scoreDayFour == 0) {
				showDayFourScoresForIn = false;
			}

			//par for hole
			parArr[i] = strParArr[i].substring(strParArr[i].indexOf(" ") + 1, strParArr[i].length());
			TextView parTV = createTextView(parArr[i], R.layout.scorecard_styled_value_textview);
			llP.addView(parTV);
			sumPar = sumPar + Integer.valueOf(parArr[i]);
		}

		//add total for last 9
		TextView totalInTV = createTextView("IN", R.layout.scorecard_styled_header_textview);
		llH.addView(totalInTV);

		// For example, OUT 36 and a full sum of 71 give an IN of 35; the cell is blank unless all
		// nine back holes are non-zero.
		TextView sumDayOneInTV = createTextView(showDayOneScoresForIn ? sumDayOne - sumDayOneOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayOne.addView(sumDayOneInTV);

		TextView sumDayTwoInTV = createTextView(showDayTwoScoresForIn ? sumDayTwo - sumDayTwoOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayTwo.addView(sumDayTwoInTV);

		TextView sumDayThreeInTV = createTextView(showDayThreeScoresForIn ? sumDayThree - sumDayThreeOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayThree.addView(sumDayThreeInTV);

		TextView sumDayFourInTV = createTextView(showDayFourScoresForIn ? sumDayFour - sumDayFourOut + "" : "", R.layout.scorecard_styled_header_textview);
		llDayFour.addView(sumDayFourInTV);

		TextView sumParInTV = createTextView((sumPar - sumParOut) + "", R.layout.scorecard_styled_header_textview);
		llP.addView(sumParInTV);

		//add total sums
		TextView totalSumTV = createTextView("TOT", R.layout.scorecard_styled_header_textview);
		llH.addView(totalSumTV);

		// TOT uses the back-nine flag only, so it appears once holes 10 to 18 all have a score.
		TextView sumTotalDayOneTV = createTextView(showDayOneScoresForIn ? sumDayOne + "" : "", R.layout.scorecard_styled_header_textview);
		llDayOne.addView(sumTotalDayOneTV);

		TextView sumTotalDayTwoTV = createTextView(showDayTwoScoresForIn ? sumDayTwo + "" : "", R.layout.scorecard_styled_header_textview);
		llDayTwo.addView(sumTotalDayTwoTV);

		TextView sumTotalDayThreeTV = createTextView(showDayThreeScoresForIn ? sumDayThree + "" : "", R.layout.scorecard_styled_header_textview);
		llDayThree.addView(sumTotalDayThreeTV);

		TextView sumTotalDayFourTV = createTextView(showDayFourScoresForIn ? sumDayFour + "" : "", R.layout.scorecard_styled_header_textview);
		llDayFour.addView(sumTotalDayFourTV);

		// Par sums have no show-flag and are always filled, since every hole has a par entry.
		TextView sumTotalTV = createTextView(sumPar + "", R.layout.scorecard_styled_header_textview);
		llP.addView(sumTotalTV);

		//sidebar
		TextView sideHole = (TextView) findViewById(R.id.player_scorecard_sidebar_hole_tv);
		// The side labels get the same typeface as the grid cells; this is applied on every
		// render.
		sideHole.setTypeface(face);

		TextView sideDayOne = (TextView) findViewById(R.id.player_scorecard_sidebar_dayone_tv);
		sideDayOne.setTypeface(face);

		TextView sideDayTwo = (TextView) findViewById(R.id.player_scorecard_sidebar_daytwo_tv);
		sideDayTwo.setTypeface(face);

		TextView sideDayThree = (TextView) findViewById(R.id.player_scorecard_sidebar_daythree_tv);
		sideDayThree.setTypeface(face);

		TextView sideDayFour = (TextView) findViewById(R.id.player_scorecard_sidebar_dayfour_tv);
		sideDayFour.setTypeface(face);

		TextView sidePar = (TextView) findViewById(R.id.player_scorecard_sidebar_par_tv);
		sidePar.setTypeface(face);
	}

	/**
	 * Inflates a fresh, unattached cell from the given layout so the caller can add it to a row. A
	 * value of "0" is shown empty, which blanks unplayed holes and zero totals.
	 */
	private TextView createTextView(String value, int styleResId) {
		TextView tv = (TextView) getLayoutInflater().inflate(styleResId, null, false);
		tv.setText(value.equalsIgnoreCase("0") ? "" : value);
		tv.setTypeface(face);
		return tv;
	}

	private TextView createTextView(String value, int styleResId, int holePar) {
		//pick a style from the score relative to par
		if (value.equalsIgnoreCase("0")) {
			value = "";
		}
		else {
			try {
				int playerScore = Integer.parseInt(value);
				int difference = playerScore - holePar;
				switch (difference) {
					case -2:
						//eagle
						styleResId = R.style.ScorecardEagleText;
						break;
					case -1:
						//birdie
						styleResId = R.style.ScorecardBirdieText;
						break;
					case 0:
						//par
						styleResId = R.style.ScorecardParText;
						break;
					case 1:
						//bogey
						styleResId = R.style.ScorecardBogeyText;
						break;
					case 2:
						//double bogey
						styleResId = R.style.ScorecardDoubleBogeyText;
						break;
					default:
						//less than eagle
						if (difference < -2) {
							styleResId = R.style.ScorecardEagleText;
						}
						//more than double bogey
						if (difference > 2) {
							styleResId = R.style.ScorecardDoubleBogeyText;
						}
						break;
				}
			}
			catch (NumberFormatException nfe) {

			}
		}
		TextView tv = (TextView) getLayoutInflater().inflate(styleResId, null, false);
		tv.setText(value);
		tv.setTypeface(face);
		return tv;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == PLAYER_LOADER) {

		}
	}

	@Override
	public void onResume() {
		// The same receiver is registered for four actions, and onPause removes it with a single
		// unregister call.
		registerReceiver(receiver, new IntentFilter("SYNC_PLAYER_SCORECARDS_INTENT"));
		registerReceiver(receiver, new IntentFilter("SYNC_PLAYER_SCORECARDS_FINISH_INTENT"));
		registerReceiver(receiver, new IntentFilter("SYNC_LEADERBOARD_FINISH_INTENT"));
		registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));

		super.onResume();

		// While the application reports a scorecard sync in progress, the progress bars are shown
		// and the finish broadcast will reload the data; otherwise the leaderboard and player
		// queries are restarted so the screen reflects the stored data.
		if (((TheOpen) getApplication()).isSyncingPlayerScorecard()) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (scoreboardProgressBar != null) {
				scoreboardProgressBar.setVisibility(View.VISIBLE);
			}
		}
		else {
			getSupportLoaderManager().restartLoader(LEADERBOARD_LOADER, null, this);
			getSupportLoaderManager().restartLoader(PLAYER_LOADER, null, this);
		}

		// Refreshes the action bar status from preferences each time the screen returns.
		updateStatus();
	}

	@Override
	public void onPause() {
		// Unregistering here balances the registration in onResume.
		unregisterReceiver(receiver);
		super.onPause();
		if (handler != null) {
			// Stops the repeating sync while the screen is not in front; the next scorecard load
			// reschedules it.
			handler.removeCallbacks(refreshRunnable);
		}
	}

	/**
	 * Maps sync broadcasts onto screen updates. The branches are separate if statements, so each
	 * test runs against every received action.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A sync start shows both progress bars.
			if (intent.getAction().equals("SYNC_PLAYER_SCORECARDS_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: start player sync");
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				if (scoreboardProgressBar != null) {
					scoreboardProgressBar.setVisibility(View.VISIBLE);
				}
			}

			if (intent.getAction().equals("SYNC_PLAYER_SCORECARDS_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: finish scorecard sync");
				// A finished scorecard sync reloads the scorecard, which also reschedules the
				// timer in onLoadFinished, and the player details, then hides both bars.
				getSupportLoaderManager().restartLoader(SCORECARD_LOADER, null, PlayerActivity.this);

				//also reload player details
				getSupportLoaderManager().restartLoader(PLAYER_LOADER, null, PlayerActivity.this);

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if (scoreboardProgressBar != null) {
					scoreboardProgressBar.setVisibility(View.GONE);
				}
			}

			if (intent.getAction().equals("SYNC_LEADERBOARD_FINISH_INTENT")) {
				Log.d(TAG, "in onReceive Broadcast receiver: finish player sync");
				// A finished leaderboard sync reloads only the leaderboard row and hides only the
				// stats progress bar, leaving the scoreboard bar as it was.
				getSupportLoaderManager().restartLoader(LEADERBOARD_LOADER, null, PlayerActivity.this);

				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				// The status string may have changed with the leaderboard sync.
				updateStatus();
			}

			if (intent.getAction().equals("SYNC_NO_NETWORK")) {
				Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
				// With no network, the bars are hidden and the timer is rescheduled, so the sync
				// is tried again after REFRESH_TIME.
				Toast.makeText(PlayerActivity.this, getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				if (scoreboardProgressBar != null) {
					scoreboardProgressBar.setVisibility(View.GONE);
				}

				if (handler != null) {
					handler.removeCallbacks(refreshRunnable);
					handler.postDelayed(refreshRunnable, REFRESH_TIME);
				}
			}
		}
	};

	/**
	 * Shows the stored championship status, or the empty-status string when none is stored or it
	 * is empty.
	 */
	private void updateStatus() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerActivity.this);
		String status = prefs.getString("championship_status", null);
		statusTV.setText(TextUtils.isEmpty(status) ? getString(R.string.championship_status_value_empty) : status);
	}

	@Override
	public void onStart() {
		super.onStart();

		// start the analytics session
		FlurryAgent.onStartSession(this, getString(R.string.flurry_key));
		//hide log messages from logcat
		FlurryAgent.setLogEnabled(false);
	}

	@Override
	public void onStop() {
		// Ends the analytics session started in onStart, so every start is paired with a stop.
		super.onStop();

		// the below method will end the session
		FlurryAgent.onEndSession(this);
	}

}
