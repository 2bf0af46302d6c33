/*
 * Shows three live audio channels, each with an on-air and an off-air panel, built from a schedule
 * stored as XML in the default shared preferences. onActivityCreated binds views from the host
 * activity, wires the play toggles and enlarged touch areas, then calls setupUI, which unmarshals
 * the schedule with a restricted XStream and fills in each channel's title, panel and subtitle.
 * The first two toggles start or stop playback through intents sent with startService, while the
 * third opens a player on a URL read from preferences. The shared toggleAction flag lets the
 * listeners tell user taps from the setChecked calls made by play() and the AUDIO_STATE receiver.
 * onResume registers that receiver before asking the service for its state with a TICKLE intent,
 * and onPause unregisters it.
 */
package com.torrevan.android.frag;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.torrevan.android.LivecastActivity;
import com.torrevan.android.R;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.model.ConfigRadiosPOJO;
import com.torrevan.android.model.ConfigVideoPOJO;
import com.torrevan.android.model.OnAirPOJO;
import com.torrevan.android.model.SchedulePOJO;
import com.torrevan.android.model.SessionPOJO;
import com.torrevan.android.utils.UIUtils;
import com.torrevan.android.view.Sweep;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * This fragment provides the live audio radio streams.
 */
public class LiveAudioFragment extends Fragment {
	public static final String TAG = LiveAudioFragment.class.getSimpleName();
	/**
	 * Channel keys, compared case-insensitively with ConfigRadiosPOJO names in play(), the
	 * receiver and setupUI.
	 */
	public static final String AUDIO_FEED_ONE = "bbc5live";
	public static final String AUDIO_FEED_TWO = "espnradio";
	public static final String AUDIO_FEED_THREE = "courseradio";
	/**
	 * Each channel has an on-air and an off-air wrapper; setupUI and the hidden toggleBtn listener
	 * show one and hide the other.
	 */
	private LinearLayout onAirOneLL, onAirTwoLL, onAirThreeLL, offAirOneLL,
			offAirTwoLL, offAirThreeLL;
	private TextView offAirTitleOneTV, offAirTitleTwoTV, offAirTitleThreeTV;
	private TextView onAirTitleOneTV, onAirTitleTwoTV, onAirTitleThreeTV;
	private TextView offAirOneTV, offAirTwoTV, offAirThreeTV;
	private Sweep mSweepOne, mSweepTwo, mSweepThree;
	private ToggleButton toggleBtn, mToggleOneBtn, mToggleTwoBtn,
			mToggleThreeBtn;
	private ImageView imageIV;
	private ImageWorker mImageWorker;
	private AlertDialog dialog;
	/**
	 * setupUI declares its own local onAir, so this field changes only in toggleBtn's listener.
	 */
	private boolean onAir;
	/**
	 * Stays null until setupUI finds stored XML; play() and the receiver check for null before
	 * reading radios.
	 */
	private SchedulePOJO schedule;
	final String SUGGESTED_URL = "http://espn-sidechannel1-aac.akacast.akamaistream.net/7/448/126490/v1/espn.akacast.akamaistream.net/espn-sidechannel1-aac";
	/**
	 * Parses a schedule entry's date and time joined by a space: day-month-year, then 24-hour time
	 * with seconds.
	 */
	SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	/**
	 * Formats a start time as full month name, day, then 24-hour hours and minutes for the off-air
	 * subtitle.
	 */
	SimpleDateFormat OUT_FORMAT = new SimpleDateFormat("MMMM dd, HH:mm");
	/**
	 * Compared in isAvailable against each channel's comma-separated country list.
	 */
	private String myRegion = "";
	/**
	 * Starts false and becomes true only at the end of play() or of the AUDIO_STATE receiver, so
	 * taps made before the service's first AUDIO_STATE broadcast only animate the sweeps.
	 */
	private boolean toggleAction = false;

	/**
	 * Read from the "android_courseradio" preference and handed to UIUtils.goFlashPlayer by the
	 * third toggle.
	 */
	String mCourseRadioUrl;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "in onActivityCreated");
		// Keeps the toggle listeners passive until play() or the receiver sets the flag again.
		toggleAction = false;
		myRegion = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("LOCALE_CODE", "");
		mCourseRadioUrl = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString(
				"android_courseradio",
				"http://radio-assets.example/android/radio.html");
		onAirOneLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_one_onair_wrapper);
		onAirTwoLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_two_onair_wrapper);
		onAirThreeLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_three_onair_wrapper);

		offAirOneLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_one_offair_wrapper);
		offAirTwoLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_two_offair_wrapper);
		offAirThreeLL = (LinearLayout) getActivity().findViewById(
				R.id.frag_live_audio_three_offair_wrapper);

		offAirTitleOneTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_one_offair_title);
		offAirTitleTwoTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_two_offair_title);
		offAirTitleThreeTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_three_offair_title);

		onAirTitleOneTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_one_onair_title);
		onAirTitleTwoTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_two_onair_title);
		onAirTitleThreeTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_three_onair_title);

		offAirOneTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_one_offair_subtitle);
		offAirTwoTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_two_offair_subtitle);
		offAirThreeTV = (TextView) getActivity().findViewById(
				R.id.frag_live_audio_three_offair_subtitle);

		imageIV = (ImageView) getActivity().findViewById(
				R.id.frag_live_audio_image_iv);
		// The image is loaded only when the host is a LivecastActivity; any other host leaves
		// mImageWorker null and imageIV unloaded.
		if (LivecastActivity.class.isInstance(getActivity())) {
			mImageWorker = (((LivecastActivity) getActivity()).getImageWorker());
			mImageWorker.loadImage(37, imageIV);
		}

		toggleBtn = (ToggleButton) getActivity().findViewById(
				R.id.frag_live_audio_toggle_btn);
		// Switches all three channels between their on-air and off-air wrappers together.
		toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				onAir = isChecked;
				if (onAir) {
					onAirOneLL.setVisibility(View.VISIBLE);
					onAirTwoLL.setVisibility(View.VISIBLE);
					onAirThreeLL.setVisibility(View.VISIBLE);
					offAirOneLL.setVisibility(View.GONE);
					offAirTwoLL.setVisibility(View.GONE);
					offAirThreeLL.setVisibility(View.GONE);
				} else {
					onAirOneLL.setVisibility(View.GONE);
					onAirTwoLL.setVisibility(View.GONE);
					onAirThreeLL.setVisibility(View.GONE);
					offAirOneLL.setVisibility(View.VISIBLE);
					offAirTwoLL.setVisibility(View.VISIBLE);
					offAirThreeLL.setVisibility(View.VISIBLE);
				}
			}
		});
		// The button is hidden right after wiring, so its listener runs only if code toggles it.
		toggleBtn.setVisibility(View.GONE);
		mSweepOne = (Sweep) getActivity().findViewById(
				R.id.frag_live_audio_one_play_sweep);

		mToggleOneBtn = (ToggleButton) getActivity().findViewById(
				R.id.frag_live_audio_one_play_btn);

		// The sweep animation follows the checked state whatever toggleAction is, so buttons
		// synced in code still update their sweep; the STOP intent, the analytics event and play()
		// run only for user changes.
		mToggleOneBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view, boolean on) {
						if (!on) {
							if (toggleAction) {
								getActivity().startService(
										new Intent("com.torrevan.android.action.STOP"));
							}
							mSweepOne.setAnimated(false);
						} else {
							if (toggleAction) {
								FlurryAgent.logEvent("Play media",
										new HashMap<String, String>() {
											{
												put("Media url", AUDIO_FEED_ONE);
											}
										});
								// Passing true makes play() send the URL intent after it has
								// synced all three buttons.
								play(AUDIO_FEED_ONE, true);
							}
							mSweepOne.setAnimated(true);
						}
					}
				});

		mSweepTwo = (Sweep) getActivity().findViewById(
				R.id.frag_live_audio_two_play_sweep);

		mToggleTwoBtn = (ToggleButton) getActivity().findViewById(
				R.id.frag_live_audio_two_play_btn);

		// Mirrors the first channel's listener for AUDIO_FEED_TWO.
		mToggleTwoBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view, boolean on) {
						if (!on) {
							if (toggleAction) {
								getActivity().startService(
										new Intent("com.torrevan.android.action.STOP"));
							}
							mSweepTwo.setAnimated(false);

						} else {
							if (toggleAction) {
								FlurryAgent.logEvent("Play media",
										new HashMap<String, String>() {
											{
												put("Media url", AUDIO_FEED_TWO);
											}
										});
								play(AUDIO_FEED_TWO, true);
							}
							mSweepTwo.setAnimated(true);
						}
					}
				});

		// Enlarge the touch area of the second play button
		final View mParentTwo = (View) mToggleTwoBtn.getParent();
		// post defers the work until after layout, so getHitRect returns the button's laid-out
		// bounds. The rect grows by 200 px on every side: a hit rect of (10, 20, 110, 120) becomes
		// (-190, -180, 310, 320). A parent holds a single TouchDelegate, so setting one replaces
		// any earlier one on that parent.
		mParentTwo.post(new Runnable() {
			public void run() {
				final Rect r = new Rect();
				mToggleTwoBtn.getHitRect(r);
				r.right += 200;
				r.left -= 200;
				r.top -= 200;
				r.bottom += 200;

				mParentTwo.setTouchDelegate(new TouchDelegate(r, mToggleTwoBtn));
			}
		});

		// A tap on the wrapper goes through onClickHandler, which toggles button two and so runs
		// its listener like a direct tap.
		getActivity().findViewById(R.id.frag_live_audio_two_toggle_wrapper).setOnClickListener(new View.OnClickListener() {
			public void onClick(View target) {
				onClickHandler(target);
			}
		});

		mSweepThree = (Sweep) getActivity().findViewById(
				R.id.frag_live_audio_three_play_sweep);

		mToggleThreeBtn = (ToggleButton) getActivity().findViewById(
				R.id.frag_live_audio_three_play_btn);

		// Ignores the checked value: while toggleAction is true, checking or unchecking opens the
		// player on mCourseRadioUrl. It neither sends STOP nor animates mSweepThree.
		mToggleThreeBtn
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton view, boolean on) {
						if (toggleAction) {
							UIUtils.goFlashPlayer(getActivity(), mCourseRadioUrl);
						}
					}
				});

		// Enlarge the touch area of the third play button
		final View mParentThree = (View) mToggleThreeBtn.getParent();
		// Same deferred 200 px enlargement as the second button, applied to the third button's
		// parent.
		mParentThree.post(new Runnable() {
			public void run() {
				final Rect r = new Rect();
				mToggleThreeBtn.getHitRect(r);
				r.right += 200;
				r.left -= 200;
				r.top -= 200;
				r.bottom += 200;

				mParentThree
						.setTouchDelegate(new TouchDelegate(r, mToggleThreeBtn));
			}
		});

		// Runs last because it writes to the views bound above.
		setupUI();
	}

	/**
	 * Only the second channel's wrapper id is handled; any other id is ignored.
	 */
	public void onClickHandler(View target) {
		Log.d(TAG, "in onClickHandler");
		switch (target.getId()) {
		case R.id.frag_live_audio_two_toggle_wrapper:
			mToggleTwoBtn.toggle();
			Log.d(TAG, "in frag_live_audio_two_toggle_wrapper");
			break;
		}
	}

	/**
	 * Builds a URL intent whose data comes from the schedule config named channel, checks only
	 * that channel's button, and sends the intent only when startService is true.
	 */
	private void play(String channel, boolean startService) {
		Log.d(TAG, "in play: " + channel);
		final Intent intent = new Intent("com.torrevan.android.action.URL");
		// If several configs share the name, the last one wins. If none match, or no schedule is
		// stored, the intent carries no data URI.
		if (null != schedule && null != schedule.getRadios()) {
			for (ConfigRadiosPOJO radioConfig : schedule.getRadios()) {
				if (radioConfig.getName().equalsIgnoreCase(channel)) {
					final Uri uri = Uri.parse(radioConfig.getAndroidurl());
					intent.setData(uri);
				}
			}
		}

		// Suppress the toggle listeners while the buttons are synced
		toggleAction = false;
		// Each branch checks one button and unchecks the others. The unchecked buttons' listeners
		// run with toggleAction false, so they stop their sweeps without sending STOP. A channel
		// matching no feed leaves every button as it was.
		if (channel.equalsIgnoreCase(AUDIO_FEED_ONE)) {
			mToggleOneBtn.setChecked(true);
			mToggleTwoBtn.setChecked(false);
			mToggleThreeBtn.setChecked(false);
		}
		if (channel.equalsIgnoreCase(AUDIO_FEED_TWO)) {
			mToggleOneBtn.setChecked(false);
			mToggleTwoBtn.setChecked(true);
			mToggleThreeBtn.setChecked(false);
		}
		if (channel.equalsIgnoreCase(AUDIO_FEED_THREE)) {
			mToggleOneBtn.setChecked(false);
			mToggleTwoBtn.setChecked(false);
			mToggleThreeBtn.setChecked(true);
		}
		// Restored before the intent goes out, so later user taps act again.
		toggleAction = true;
		if (startService) {
			getActivity().startService(intent);
		}
	}

	private boolean isMyServiceRunning() {
		ActivityManager manager = (ActivityManager) getActivity()
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.torrevan.android.service.MusicService".equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_live_audio, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		setUserVisibleHint(true);
	}

	@Override
	public void onResume() {
		// The receiver is registered before the TICKLE request is sent, so the service's
		// AUDIO_STATE reply reaches it.
		super.onResume();
		getActivity().registerReceiver(receiver,
				new IntentFilter("AUDIO_STATE"));
		getActivity().startService(new Intent("com.torrevan.android.action.TICKLE"));

	}

	@Override
	public void onPause() {
		// Pairs with the registration in onResume.
		getActivity().unregisterReceiver(receiver);
		super.onPause();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Drops broadcasts that arrive once the fragment has no activity.
			if (getActivity() == null || getLoaderManager() == null) {
				return;
			}
			if (intent.getAction().equals("AUDIO_STATE")) {
				Log.d(TAG,
						"in onReceive Broadcast receiver: received tickle response");
				// Syncing the buttons here must not send STOP, start playback or open the player,
				// so the listeners are silenced.
				toggleAction = false;
				// The extra carries the playing stream's title, which is matched against config
				// titles, not names. If no title matches or no schedule is loaded, the buttons are
				// left unchanged.
				if (intent.hasExtra("AUDIO_STATE_PLAYING")) {
					final String title = intent
							.getStringExtra("AUDIO_STATE_PLAYING");
					if (null != schedule && null != schedule.getRadios()) {
						for (ConfigRadiosPOJO radioConfig : schedule
								.getRadios()) {
							if (radioConfig.getTitle().equalsIgnoreCase(title)) {
								if (radioConfig.getName().equalsIgnoreCase(
										AUDIO_FEED_ONE)) {
									mToggleOneBtn.setChecked(true);
									mToggleTwoBtn.setChecked(false);
									mToggleThreeBtn.setChecked(false);

								}
								if (radioConfig.getName().equalsIgnoreCase(
										AUDIO_FEED_TWO)) {
									mToggleOneBtn.setChecked(false);
									mToggleTwoBtn.setChecked(true);
									mToggleThreeBtn.setChecked(false);
									
								}
								if (radioConfig.getName().equalsIgnoreCase(
										AUDIO_FEED_THREE)) {
									mToggleOneBtn.setChecked(false);
									mToggleTwoBtn.setChecked(false);
									mToggleThreeBtn.setChecked(true);
								}
							}
						}
					}
				} else {
					// No playing extra means nothing is playing, so every button is cleared.
					mToggleOneBtn.setChecked(false);
					mToggleTwoBtn.setChecked(false);
					mToggleThreeBtn.setChecked(false);
				}
				toggleAction = true;

			}
		}
	};

	/**
	 * Returns true when the country list is null or empty. Otherwise the list is split on commas
	 * without trimming and matched exactly and case-sensitively: "GB,IE" matches region "IE", but
	 * "GB, IE" does not, because its second item is " IE".
	 */
	private boolean isAvailable(ConfigRadiosPOJO radioConfig) {

		if (TextUtils.isEmpty(radioConfig.getCountries())) {
			return true;
		}

		String[] countries = radioConfig.getCountries().split(",");
		return Arrays.asList(countries).contains(myRegion);
	}

	private void setupUI() {
// start and end live outside the loops; they are cleared for each channel and each entry, so a
// failed parse leaves them null.
Date start = null;
Date end = null;
		final Date now = new Date();
		// The schedule's times are British time, as the " BST" label says, wherever the device is.
		FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/London"));
		// Both formats share the zone, so a parsed start prints back in the same British time.
		OUT_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/London"));



		// Deny every type first, then allow only nulls, primitives, arrays, collections, maps,
		// String and the schedule POJOs. Stored XML naming any other class fails to
		// unmarshal.
		XStream xstream = new XStream(new DomDriver());
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.addPermission(ArrayTypePermission.ARRAYS);
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypes(new Class[] { String.class, SchedulePOJO.class,
				ConfigRadiosPOJO.class, OnAirPOJO.class, SessionPOJO.class, ConfigVideoPOJO.class });
		// With no stored XML, or an empty string, schedule keeps its previous value and the views
		// stay as laid out.
		String scheduleXML = PreferenceManager.getDefaultSharedPreferences(
				getActivity()).getString("schedule", null);
		// Declared outside the config loop, so once a later start is found for a channel, a second
		// config with the same name cannot replace that subtitle.
		boolean foundNextStartTimeOne = false;
		boolean foundNextStartTimeTwo = false;
		boolean foundNextStartTimeThree = false;
		if (!TextUtils.isEmpty(scheduleXML)) {
			// The unmarshalled schedule replaces the field that play() and the receiver read.
			schedule = (SchedulePOJO) xstream.fromXML(scheduleXML);

			// Configs whose names match none of the three feeds are skipped.
			for (ConfigRadiosPOJO radioConfig : schedule.getRadios()) {
				start = null;
				end = null;
				boolean onAir = false;
				// A channel counts as on air only when "available" equals "on", ignoring case;
				// null, empty or any other value means off air.
				if (!TextUtils.isEmpty(radioConfig.getAvailable())) {
					if (radioConfig.getAvailable().equalsIgnoreCase("on")) {
						onAir = true;
					}
				}

				if (radioConfig.getName().equalsIgnoreCase(AUDIO_FEED_ONE)) {
					// The region check comes first, so a channel outside the listed countries
					// shows the not-available text even when it is on air.
					if (!isAvailable(radioConfig)) {
						onAirOneLL.setVisibility(View.GONE);
						offAirOneLL.setVisibility(View.VISIBLE);
						offAirOneTV.setText(getActivity().getString(
								R.string.live_audio_not_available));

					} else {

						// On air, only the title is set; the schedule entries are not read.
						if (onAir) {
							onAirTitleOneTV.setText(radioConfig.getTitle());
							onAirOneLL.setVisibility(View.VISIBLE);
							offAirOneLL.setVisibility(View.GONE);
						} else {
							offAirTitleOneTV.setText(radioConfig.getTitle());

							// Entries are read in stored order, and the first whose start is after
							// now sets the subtitle. With now at 18:00 and entries starting at
							// 17:00 and 20:00, the first is skipped and the second shows the
							// off-air text, then the month, day and 20:00, then " BST".
							for (OnAirPOJO radio : radioConfig.getRadio()) {
								start = null;
								end = null;
								// If the start fails to parse, end stays null as well; if only the
								// end fails, start is still used.
								try {
									start = FORMAT.parse(radio.getDate() + " "
											+ radio.getStarttime());
									end = FORMAT.parse(radio.getDate() + " "
											+ radio.getEndtime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (!foundNextStartTimeOne && start != null) {
									if (now.getTime() < start.getTime()) {
										// OUT_FORMAT prints British time, labelled " BST".
										offAirOneTV
												.setText(getActivity()
														.getString(
																R.string.live_audio_off_air_subtitle)
														+ " "
														+ OUT_FORMAT
																.format(start)
														+ " BST");
										foundNextStartTimeOne = true;
									}
								}
							}
							// end now holds the last entry's end time, if it parsed. Once that has
							// passed, the ended text replaces any next-start subtitle.
							if (end != null && now.getTime() > end.getTime()) {
								onAirOneLL.setVisibility(View.GONE);
								offAirOneLL.setVisibility(View.VISIBLE);
								offAirOneTV.setText(getActivity().getString(
										R.string.live_audio_ended_subtitle));
							}

						}
					}
				} else if (radioConfig.getName()
						.equalsIgnoreCase(AUDIO_FEED_TWO)) {
					// Same rules as the first channel, applied to the second channel's views.
					if (!isAvailable(radioConfig)) {
						onAirTwoLL.setVisibility(View.GONE);
						offAirTwoLL.setVisibility(View.VISIBLE);
						offAirTwoTV.setText(getActivity().getString(
								R.string.live_audio_not_available));
					} else {
						if (onAir) {
							onAirTitleTwoTV.setText(radioConfig.getTitle());
							onAirTwoLL.setVisibility(View.VISIBLE);
							offAirTwoLL.setVisibility(View.GONE);
						} else {
							offAirTitleTwoTV.setText(radioConfig.getTitle());

							for (OnAirPOJO radio : radioConfig.getRadio()) {
								start = null;
								end = null;
								try {
									start = FORMAT.parse(radio.getDate() + " "
											+ radio.getStarttime());
									end = FORMAT.parse(radio.getDate() + " "
											+ radio.getEndtime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (!foundNextStartTimeTwo && start != null) {
									if (now.getTime() < start.getTime()) {
										offAirTwoTV
												.setText(getActivity()
														.getString(
																R.string.live_audio_off_air_subtitle)
														+ " "
														+ OUT_FORMAT
																.format(start)
														+ " BST");
										foundNextStartTimeTwo = true;
									}
								}

							}
							if (end != null && now.getTime() > end.getTime()) {
								onAirTwoLL.setVisibility(View.GONE);
								offAirTwoLL.setVisibility(View.VISIBLE);
								offAirTwoTV.setText(getActivity().getString(
										R.string.live_audio_ended_subtitle));
							}
						}
					}
				} else if (radioConfig.getName().equalsIgnoreCase(AUDIO_FEED_THREE)) {
					// Same rules as the first channel, applied to the third channel's views.
					if (!isAvailable(radioConfig)) {
						onAirThreeLL.setVisibility(View.GONE);
						offAirThreeLL.setVisibility(View.VISIBLE);
						offAirThreeTV.setText(getActivity().getString(
								R.string.live_audio_not_available));
					} else {
						if (onAir) {
							onAirTitleThreeTV.setText(radioConfig.getTitle());
							onAirThreeLL.setVisibility(View.VISIBLE);
							offAirThreeLL.setVisibility(View.GONE);
						} else {
							offAirTitleThreeTV.setText(radioConfig.getTitle());

							for (OnAirPOJO radio : radioConfig.getRadio()) {
								start = null;
								end = null;
								try {
									start = FORMAT.parse(radio.getDate() + " "
											+ radio.getStarttime());
									end = FORMAT.parse(radio.getDate() + " "
											+ radio.getEndtime());
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (!foundNextStartTimeThree && start != null) {
									if (now.getTime() < start.getTime()) {
										offAirThreeTV
												.setText(getActivity()
														.getString(
																R.string.live_audio_off_air_subtitle)
														+ " "
														+ OUT_FORMAT
																.format(start)
														+ " BST");
										foundNextStartTimeThree = true;
									}
								}
							}
							// As for the other channels, only the last entry's end decides whether
							// the ended text is shown.
							if (end != null && now.getTime() > end.getTime()) {
								onAirThreeLL.setVisibility(View.GONE);
								offAirThreeLL.setVisibility(View.VISIBLE);
								offAirThreeTV.setText(getActivity().getString(
										R.string.live_audio_ended_subtitle));
							}
						}
					}
				}
			}

		}
	}

}
