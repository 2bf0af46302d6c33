/*
 * Renders a playoff score table from XML kept in default shared preferences under "PLAYOFF_XML"
 * and keeps it current while the fragment is resumed. onActivityCreated reads the refresh
 * interval, finds the views, loads the fonts and does a first render. onResume registers a
 * broadcast receiver and, unless a playoff sync is already running, posts refreshRunnable to start
 * the sync service almost immediately. The receiver shows and hides the progress bar, and on a
 * finish broadcast it re-renders the table and reschedules refreshRunnable after REFRESH_TIME.
 * This repeats a sync every interval until onPause unregisters the receiver and cancels the
 * pending refresh.
 */
package com.torrevan.android.frag;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.torrevan.android.R;
import com.torrevan.android.TheOpen;
import com.torrevan.android.model.PlayOffPOJO;
import com.torrevan.android.model.PlayerPlayOffPOJO;
import com.torrevan.android.model.ScorePlayOffPOJO;
import com.torrevan.android.utils.Constants;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.utils.Utils;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

public class PlayoffFragment extends Fragment {

	public static final String TAG = PlayoffFragment.class.getSimpleName();
	
	// The Work Handler
	private Handler handler = new Handler();	
	
	// Loader IDs
	private static final int PLAYOFF_LOADER	= 3;
		
	private Typeface face;
	private Typeface footerFace;
	private ProgressBar progressBar;
	private TextView orientationTV;

	/**
	 * Delay in milliseconds between a finished sync and the next one; 300000 ms is five minutes.
	 * Because it is static, the value read from preferences is shared by every instance.
	 */
	private static long REFRESH_TIME = 300000;
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d(TAG, "in onActivityCreated");
		
		// The preference is stored as a string, so a value that is not a plain number makes
		// Long.valueOf throw here.
		REFRESH_TIME = Long.valueOf(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("config_refresh_ms", "300000"));
		
		// Views are looked up through the activity, which works because onActivityCreated runs
		// after onCreateView has attached this fragment's layout.
		progressBar = (ProgressBar) getActivity().findViewById(R.id.frag_playoff_progress);
		orientationTV = (TextView) getActivity().findViewById(R.id.frag_playoff_rotate_tv);

		// face is applied to every table cell in createTextView, and footerFace only to the status
		// line.
		face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		footerFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/TradeGothicLTBoldCondensedNo20.ttf");

		orientationTV.setTypeface(footerFace);
		
		// mTable must be assigned before renderPlayoffTable runs, since that method clears it
		// first.
		mTable = (TableLayout) getActivity().findViewById(R.id.frag_playoff_table);
		
		HorizontalScrollView scrollView = (HorizontalScrollView) getActivity().findViewById(R.id.frag_playoff_scrollview);

		// keep horizontal swipes inside the table instead of the parent pager
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asking the parent not to intercept keeps sideways drags in the table; returning
				// false lets the scroll view still handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		renderPlayoffTable();
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playoff, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}
	
	private TableLayout mTable;
	
	/**
	 * Builds a whitelisting parser: all types are denied, then null, primitives, any Collection
	 * subtype, String and every class under the model package and its subpackages are allowed. XML
	 * naming any other class makes fromXML throw instead of creating it.
	 */
	private static XStream createXStream() {
		XStream xs = new XStream(new DomDriver());
		xs.addPermission(NoTypePermission.NONE);
		xs.addPermission(NullPermission.NULL);
		xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xs.allowTypeHierarchy(Collection.class);
		xs.allowTypes(new Class[]{String.class});
		xs.allowTypesByWildcard(new String[]{"com.torrevan.android.model.**"});
		return xs;
	}
	
	/**
	 * With no stored XML, or a blank hole count, the table is left empty and the status text is
	 * unchanged. Otherwise one header row and one row per player are added.
	 */
	private void renderPlayoffTable() {
		XStream xs = createXStream();
		String xml = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PLAYOFF_XML", null);
		
		// Clearing first means each re-render after a sync replaces the rows instead of appending
		// to them.
		mTable.removeAllViews();

		int holesCount = 0;
		
		if (!TextUtils.isEmpty(xml)) {
			PlayOffPOJO pojo = (PlayOffPOJO) xs.fromXML(xml);
			if (pojo!=null && pojo.getHoles()!=null && !TextUtils.isEmpty(pojo.getHoles().getCount())) {
				
				// A non-blank winner gives the champion label plus the upper-cased name in yellow;
				// a blank one gives the in-progress label in white.
				if (!TextUtils.isEmpty(pojo.getWinner().trim())) {
					orientationTV.setText(new StringBuilder(getActivity().getString(R.string.playoff_champion)).append(" ").append(pojo.getWinner().toUpperCase()).toString());
					orientationTV.setTextColor(getActivity().getResources().getColor(R.color.ics_yellow));
				} else {
					orientationTV.setText(getActivity().getString(R.string.playoff_in_progress));
					orientationTV.setTextColor(getActivity().getResources().getColor(android.R.color.white));
				}
				
				if (!TextUtils.isEmpty(pojo.getHoles().getCount())) {
					// A count that is not a whole number makes parseInt throw; a count of 0 or
					// less skips the whole table body.
					holesCount = Integer.parseInt(pojo.getHoles().getCount());
				}
				
				if (holesCount > 0) {
					TableRow row = new TableRow(getActivity());
					
					// With a count of "3" the header reads POS, NAME, 1, 2, 3, TOTAL.
					row.addView(createTextView("POS", R.layout.playoff_styled_header_textview));
					row.addView(createTextView("NAME", R.layout.playoff_styled_header_textview));
					for (int i=0;i<holesCount;i++) {
						row.addView(createTextView(""+(i+1), R.layout.playoff_styled_header_textview));
					}
					row.addView(createTextView("TOTAL", R.layout.playoff_styled_header_textview));
					
					mTable.addView(row);
										
					if (pojo.getPlayers()!=null && pojo.getPlayers().getPlayers()!=null && pojo.getPlayers().getPlayers().size()>0) {
						// Position is 1-based and follows the order of players in the XML; it is
						// not derived from the totals.
						int count = 0;
						for (PlayerPlayOffPOJO player : pojo.getPlayers().getPlayers()) {
							count++;
							int total = 0;
							row = new TableRow(getActivity());
							row.addView(createTextView(""+count, R.layout.playoff_styled_header_textview));
							row.addView(createTextView(player.getName(), R.layout.playoff_styled_header_textview));
							// Each row gets exactly holesCount score cells so columns line up:
							// scores past the list's end become empty cells and extra scores are
							// ignored.
							for (int i=0;i<holesCount;i++) {
								String strScore = "";
								if (i < player.getScores().getScores().size()) {
									ScorePlayOffPOJO score = player.getScores().getScores().get(i);
									strScore = score.getScore();
									// Only whole-number scores are added to the total; for scores
									// "4", "-", "3" the row shows those three texts and a total of
									// 7.
									if (!TextUtils.isEmpty(score.getScore().trim()) && Utils.isInteger(score.getScore().trim())) {
										try {
											total += Integer.parseInt(score.getScore());
										} catch (Exception e) {}
									}
								}
								row.addView(createTextView(""+strScore, R.layout.playoff_styled_header_textview));
							}
							row.addView(createTextView(""+total, R.layout.playoff_styled_header_textview));
							mTable.addView(row);
						}
					}
				}
			}
		}		
	}
	
	/**
	 * The layout passed as style must have a TextView as its root, or the cast fails.
	 */
	private TextView createTextView(String text, int style) {
	    TextView tv = (TextView) getActivity().getLayoutInflater().inflate(style, null, false);
	    tv.setText(text);
	    tv.setTypeface(face);
	    return tv;
	}

	/**
	 * The getActivity() check makes a broadcast that arrives after the fragment has detached do
	 * nothing.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (getActivity()!=null && getLoaderManager()!=null) {
				if (intent.getAction().equals("SYNC_PLAYOFF_START_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: start playoff sync");
					if (progressBar!=null) {
						progressBar.setVisibility(View.VISIBLE);
					}
				}
				if (intent.getAction().equals("SYNC_PLAYOFF_FINISH_INTENT")) {
					Log.d(TAG, "in onReceive Broadcast receiver: finish playoff sync");					
					if (progressBar!=null) {
						progressBar.setVisibility(View.GONE);
					}
					renderPlayoffTable();
					if (handler!=null) {
						// Removing before posting keeps at most one refresh pending, even if
						// finish broadcasts arrive close together.
						handler.removeCallbacks(refreshRunnable);
						handler.postDelayed(refreshRunnable, REFRESH_TIME);				
					}
				}
				if (intent.getAction().equals("SYNC_NO_NETWORK")) {
					Log.d(TAG, "in onReceive Broadcast receiver: sync no network");
					
					Toast.makeText(getActivity(), getActivity().getString(R.string.error_no_network), Toast.LENGTH_SHORT).show();				
					if (progressBar!=null) {
						progressBar.setVisibility(View.GONE);
					}
				}
			}
		}	
	};
		
	/**
	 * Starts the playoff sync; its finish broadcast brings the new data and schedules this
	 * runnable again.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			UIUtils.goService(getActivity(), Constants.PLAYOFF);
		}
	};	
	
	
	@Override
	public void onResume() {
		super.onResume();		
		// The same receiver is registered once for each action, and the single unregisterReceiver
		// in onPause removes all three registrations.
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_PLAYOFF_START_INTENT"));
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_PLAYOFF_FINISH_INTENT"));		
		getActivity().registerReceiver(receiver, new IntentFilter("SYNC_NO_NETWORK"));
		if ((((TheOpen)getActivity().getApplication()).isSyncingPlayoff())) {
			if (progressBar!=null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			// When a sync is already running, only the progress bar is shown and the finish
			// broadcast schedules the next refresh; otherwise a sync starts after 1 ms.
			handler.postDelayed(refreshRunnable, 1);					
		}
	}

	@Override
	public void onPause() {
		// Unregistering and dropping the pending runnable stop the refresh loop while the fragment
		// is not resumed.
		getActivity().unregisterReceiver(receiver);
		if (handler!=null) {
			handler.removeCallbacks(refreshRunnable);
		}
		super.onPause();
	}	
}
