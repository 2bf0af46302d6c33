/*
 * Shows three live video feeds as on air, next broadcast, ended or not available, using a schedule
 * cached as XML in the default shared preferences, and starts playback when a feed's play button
 * is tapped. onActivityCreated reads the stored region code, binds the views and wires the play
 * buttons. It then calls setupUI, which deserializes the schedule into the schedule field and sets
 * each feed's visible wrapper and subtitle. play and playFlash both read that field, so they
 * return early until setupUI has stored a schedule. The last dialog a button opened is kept in
 * dialog so that onPause can dismiss it.
 */
package com.torrevan.android.frag;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Rect;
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

import com.torrevan.android.LivecastActivity;
import com.torrevan.android.R;
import com.torrevan.android.imageutils.ImageWorker;
import com.torrevan.android.model.ConfigVideoPOJO;
import com.torrevan.android.model.OnAirPOJO;
import com.torrevan.android.model.SchedulePOJO;
import com.torrevan.android.utils.UIUtils;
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
import java.util.TimeZone;

public class LiveVideoFragment extends Fragment {

    // LOGGING
    public static final String TAG = LiveVideoFragment.class.getSimpleName();

    /**
     * Each schedule entry's name is compared to these ignoring case to pick which of the three
     * rows it drives. Feed two's button opens its player directly rather than searching for its
     * name.
     */
    private static final String VIDEO_FEED_ONE = "3holechannel";
    private static final String VIDEO_FEED_TWO = "theopenlive";
    private static final String VIDEO_FEED_THREE = "bbcvideo";

    // CONTROLS
    private TextView offAirTitleOneTV, offAirTitleTwoTV;
    private TextView onAirTitleOneTV, onAirTitleTwoTV;
    private TextView offAirOneTV, offAirTwoTV, offAirThreeTV;
    private LinearLayout onAirOneLL, offAirOneLL;
    private LinearLayout onAirTwoLL, offAirTwoLL;
    private LinearLayout onAirThreeLL, offAirThreeLL;
    private ImageView imageIV, playOneIV, playTwoIV, playThreeIV;
    private ToggleButton toggleBtn;
    /**
     * Stays null until setupUI parses a non-empty cached XML. play and playFlash return the
     * current dialog untouched while it is null.
     */
    private SchedulePOJO schedule;
    /**
     * Holds the last dialog returned by play or playFlash. Each tap overwrites it, so onPause
     * dismisses only the most recent one.
     */
    private AlertDialog dialog;

    // DATA
    private boolean onAir;
    /**
     * Parses a date and a time joined by one space, for example "dd-MM-yyyy" plus "HH:mm:ss".
     * setupUI sets its time zone before each use.
     */
    SimpleDateFormat FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    /**
     * Writes the month name in the default locale, then the day and the 24-hour time. It only
     * formats start times already parsed by FORMAT.
     */
    SimpleDateFormat OUT_FORMAT = new SimpleDateFormat("MMMM dd, HH:mm");
    /**
     * Empty means no region stored. With an empty region, isAvailable passes only entries whose
     * countries list is empty.
     */
    private String myRegion = "";

    //Bitmap Manager
    private ImageWorker mImageWorker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "in onActivityCreated");

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Reads the region code stored under "LOCALE_CODE". The empty default matches neither "US"
        // nor a normal country list.
        myRegion = settings.getString("LOCALE_CODE", "");

        // Views are found through the activity. This works because the fragment's view is attached
        // by the time onActivityCreated runs. If an id appears twice in the activity, the first
        // match found is returned.
        onAirOneLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_one_onair_wrapper);
        onAirTwoLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_two_onair_wrapper);
        onAirThreeLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_three_onair_wrapper);
        offAirOneLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_one_offair_wrapper);
        offAirTwoLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_two_offair_wrapper);
        offAirThreeLL = (LinearLayout) getActivity().findViewById(R.id.frag_live_video_three_offair_wrapper);

        offAirTitleOneTV = (TextView) getActivity().findViewById(R.id.frag_live_video_one_offair_title);
        offAirTitleTwoTV = (TextView) getActivity().findViewById(R.id.frag_live_video_two_offair_title);

        onAirTitleOneTV = (TextView) getActivity().findViewById(R.id.frag_live_video_one_onair_title);
        onAirTitleTwoTV = (TextView) getActivity().findViewById(R.id.frag_live_video_two_onair_title);

        offAirOneTV = (TextView) getActivity().findViewById(R.id.frag_live_video_one_offair_subtitle);
        offAirTwoTV = (TextView) getActivity().findViewById(R.id.frag_live_video_two_offair_subtitle);
        offAirThreeTV = (TextView) getActivity().findViewById(R.id.frag_live_video_three_offair_subtitle);

        // ////////////////IMAGE /////////////////
        imageIV = (ImageView) getActivity().findViewById(R.id.frag_live_video_image_iv);
        // The image loads only when the host is a LivecastActivity. Otherwise mImageWorker stays
        // null and imageIV keeps whatever the layout gives it.
        if(LivecastActivity.class.isInstance(getActivity())){
        	mImageWorker = ((LivecastActivity)getActivity()).getImageWorker();
        	mImageWorker.loadImage(36, imageIV);
        }
        
        // ///////////TOGGLE BUTTON /////////////////
        toggleBtn = (ToggleButton) getActivity().findViewById(R.id.frag_live_video_toggle_btn);
        // Swaps all three on-air and off-air wrappers together, replacing the per-feed states that
        // setupUI chose. It writes the field onAir, not the local variable of the same name inside
        // setupUI.
        toggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAir = isChecked;
                if(onAir){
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
        // The button is hidden, so this listener fires only if the checked state is changed from
        // code.
        toggleBtn.setVisibility(View.GONE);
        // ////////////PLAY/LIVE /////////////////
        playOneIV = (ImageView) getView().findViewById(R.id.frag_live_video_one_play_btn);
        playOneIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog = play(VIDEO_FEED_ONE);
            }
        });
        // A long press takes the playFlash path instead of play. Returning true consumes the
        // event, so the click listener does not also run for the same press.
        playOneIV.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				dialog = playFlash(VIDEO_FEED_ONE);
				return true;
			}
        	
		});
        // Posting defers the work until after layout, when getHitRect gives real bounds instead of
        // zeros. A parent holds only one TouchDelegate, so if two play buttons share a parent, the
        // one set last wins.
        final View mParentOne = (View) playOneIV.getParent();
        mParentOne.post(new Runnable() {
            public void run() {
                final Rect r = new Rect();
                playOneIV.getHitRect(r);
                // The hit area grows by 200 pixels on each side, not density-independent units.
                // For example, a 48x48 button at (100,100) becomes the rectangle (-100,-100) to
                // (348,348) in parent coordinates.
                r.right += 200;
                r.left -= 200;
                r.top -= 200;
                r.bottom += 200;
                mParentOne.setTouchDelegate(new TouchDelegate(r, playOneIV));
            }
        });

        playTwoIV = (ImageView) getView().findViewById(R.id.frag_live_video_two_play_btn);
        playTwoIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Feed two does not consult the schedule, so its button works even when schedule
            	// is null. Its dialog is not stored, so onPause does not dismiss it.
            	UIUtils.goOpenLivePlayer(getActivity());
            }
        });
        final View mParentTwo = (View) playTwoIV.getParent();
        mParentTwo.post(new Runnable() {
            public void run() {
                final Rect r = new Rect();
                playTwoIV.getHitRect(r);
                r.right += 200;
                r.left -= 200;
                r.top -= 200;
                r.bottom += 200;
                mParentTwo.setTouchDelegate(new TouchDelegate(r, playTwoIV));
            }
        });
      
        playThreeIV = (ImageView) getView().findViewById(R.id.frag_live_video_three_play_btn);
        playThreeIV.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Feed three uses the same lookup as feed one's click but has no long-press path.
                dialog = play(VIDEO_FEED_THREE);
            }
        });
        final View mParentThree = (View) playThreeIV.getParent();
        mParentThree.post(new Runnable() {
            public void run() {
                final Rect r = new Rect();
                playThreeIV.getHitRect(r);
                r.right += 200;
                r.left -= 200;
                r.top -= 200;
                r.bottom += 200;
                mParentThree.setTouchDelegate(new TouchDelegate(r, playThreeIV));
            }
        });
       
        // This must run after the views above are bound, because setupUI writes to them and may
        // override the visibility the layout set.
        setupUI();

    }
 
    /**
     * Only an entry named "3holechannel" gets a URL, read from preferences with a built-in
     * fallback. Any other matching name passes an empty string. With no match, or no stored
     * schedule, the previous dialog value is returned unchanged.
     */
    private AlertDialog playFlash(String channel) {
    	if (schedule == null) {
    		return dialog;
    	}
    	for (ConfigVideoPOJO videoConfig : schedule.getVideos()) {
            if (videoConfig.getName().equalsIgnoreCase(channel)) {

            	String url = "";
                if(videoConfig.getName().equalsIgnoreCase("3holechannel"))
                	url = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("android_3holechannel", "http://cdn.example/android/3holechannel.html");

                dialog = UIUtils.goFlashPlayer(getActivity(), url);
            }
        }
		return dialog;
	}
    
	/**
	 * The loop does not stop at the first match, so the dialog from the last matching entry is
	 * returned. With no match, or no stored schedule, the previous dialog value is returned
	 * unchanged.
	 */
	private AlertDialog play(String channel) {
		if (schedule == null) {
			return dialog;
		}
        for (ConfigVideoPOJO videoConfig : schedule.getVideos()) {
            if (videoConfig.getName().equalsIgnoreCase(channel)) {
            	dialog = UIUtils.goLiveStream(getActivity(), videoConfig);
            	
            }
        }
		return dialog;
    }

    /**
     * A null or empty countries string means the feed is available everywhere. Otherwise the
     * string is split on commas and needs an exact, case-sensitive match. For example, "US,GB"
     * with region "GB" gives true, but "US, GB" yields " GB", which does not match.
     */
    private boolean isAvailable(ConfigVideoPOJO videoConfig) {
        if (!TextUtils.isEmpty(videoConfig.getCountries())) {
            String[] countries = videoConfig.getCountries().split(",");
            if (Arrays.asList(countries).contains(myRegion))
                return true;
            else
                return false;
        } else {
            return true;
        }

    }

    private void setupUI() {
        // start and end are declared outside the loops. After each feed's inner loop they still
        // hold the last scheduled item's values, which the ended check then uses.
        Date start = null, end = null, now = new Date();
        // The schedule's times are British time, as the " BST" label says, wherever the device is.
        FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        OUT_FORMAT.setTimeZone(TimeZone.getTimeZone("Europe/London"));

        // Load cached schedule XML
        XStream xs = new XStream(new DomDriver());
        // NONE clears XStream's default permissions so that only the types allowed below may
        // appear. The single-star wildcard admits classes directly in the model package but not in
        // its subpackages. Any other class named in the XML makes fromXML throw.
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.addPermission(ArrayTypePermission.ARRAYS);
        xs.allowTypes(new Class[] { String.class });
        xs.allowTypeHierarchy(Collection.class);
        xs.allowTypesByWildcard(new String[] { "com.torrevan.android.model.*" });
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The null default marks a missing key. TextUtils.isEmpty treats null and "" the same way
        // below.
        String scheduleXML = settings.getString("schedule", null);

        // These flags live outside the entry loop. If two entries share a feed name, the first
        // future start found across both keeps its subtitle.
        boolean foundNextStartTimeOne = false;
        boolean foundNextStartTimeTwo = false;
        boolean foundNextStartTimeThree = false;

        // A missing or empty cached schedule leaves every view in its layout default and schedule
        // null, and then play and playFlash do nothing.
        if (!TextUtils.isEmpty(scheduleXML)) {
            // Unchecked exceptions from malformed XML, a forbidden type, or a root that is not a
            // SchedulePOJO are not caught here. They propagate out of setupUI and
            // onActivityCreated.
            schedule = (SchedulePOJO) xs.fromXML(scheduleXML);
            
            for (ConfigVideoPOJO videoConfig : schedule.getVideos()) {
                start = null;
                end = null;
                // This local shadows the field of the same name. An entry is on air only when its
                // available text equals "on" in any letter case.
                boolean onAir = false;

                if (!TextUtils.isEmpty(videoConfig.getAvailable()) && videoConfig.getAvailable().equalsIgnoreCase("on")) {
                    onAir = true;
                }

                if (videoConfig.getName().equalsIgnoreCase(VIDEO_FEED_ONE)) {
                    // sort out ON AIR/OFF AIR content
                    // country and availability in region sorting
                    if ((myRegion.equalsIgnoreCase("US") || isAvailable(videoConfig))) {
                        if (onAir) {
	                        // On air, only the wrapper swap and title are set. The next-broadcast
	                        // and ended checks are skipped entirely.
	                        onAirTitleOneTV.setText(videoConfig.getTitle());
	                        onAirOneLL.setVisibility(View.VISIBLE);
	                        offAirOneLL.setVisibility(View.GONE);
                        } else {
                        	offAirTitleOneTV.setText(videoConfig.getTitle());
	                        // Scheduled items are checked in list order. Only the first one that
	                        // starts after now sets the next-broadcast subtitle. For example, at
	                        // 10:00 with starts at 09:00, 11:00 and 14:00, the subtitle shows the
	                        // 11:00 start.
	                        for (OnAirPOJO video : videoConfig.getVideo()) {
	                        start = null;
	                        end = null;
	                        try {
	                            // Date and start time are joined with one space and must together
	                            // fit FORMAT. On a ParseException, start and end stay null.
	                            start = FORMAT.parse(video.getDate() + " " + video.getStarttime());
	                            end = FORMAT.parse(video.getDate() + " " + video.getEndtime());
	                        } catch (ParseException e) {
	                            e.printStackTrace();
	                        }
	
	                        // -----------------------
	                        // find next broadcast
	                        // -----------------------
	                        if (!foundNextStartTimeOne) {
	                            if(start != null && now.getTime() < start.getTime()){
	                                offAirOneTV.setText(getActivity().getString(R.string.live_video_off_air_subtitle)+" "+OUT_FORMAT.format(start)+" BST");
	                               foundNextStartTimeOne = true;
	                            }
	                        }
	
	                    
	                        
		                    }
		                    // Only the last scheduled item's end is tested. If it ended before now
		                    // (ending 09:30 at 10:00, say), the ended text replaces any
		                    // next-broadcast subtitle set above. An empty list or a failed last
		                    // parse leaves end null and changes nothing.
		                    if(end != null && now.getTime() > end.getTime()){
		                    	onAirOneLL.setVisibility(View.GONE);
		                    	offAirOneLL.setVisibility(View.VISIBLE);
		                    	offAirOneTV.setText(getActivity().getString(R.string.live_video_ended_subtitle));
		                    }
	                    }
                    }
                    else {
                         // not available
                        onAirOneLL.setVisibility(View.GONE);
                        // Entries outside the region still show their off-air wrapper, but with
                        // the not-available text in place of a title.
                        offAirOneLL.setVisibility(View.VISIBLE);
                        offAirOneTV.setText(getActivity().getString(R.string.live_video_not_available));
                    }
                } else if (videoConfig.getName().equalsIgnoreCase(VIDEO_FEED_TWO)) {
                	// sort out ON AIR/OFF AIR content
                    // country and availability in region sorting
                    if ((myRegion.equalsIgnoreCase("US") || isAvailable(videoConfig))) {
                        if (onAir) {
                        	// Feed two follows the same on-air, next-broadcast and ended rules as
                        	// feed one, using its own views and flag.
                        	onAirTitleTwoTV.setText(videoConfig.getTitle());
	                        onAirTwoLL.setVisibility(View.VISIBLE);
	                        offAirTwoLL.setVisibility(View.GONE);
                        } else {
                        	offAirTitleTwoTV.setText(videoConfig.getTitle());
	                        for (OnAirPOJO video : videoConfig.getVideo()) {
	                        start = null;
	                        end = null;
	                        try {
	                            start = FORMAT.parse(video.getDate() + " " + video.getStarttime());
	                            end = FORMAT.parse(video.getDate() + " " + video.getEndtime());
	                        } catch (ParseException e) {
	                            e.printStackTrace();
	                        }
	
	                        // -----------------------
	                        // find next broadcast
	                        // -----------------------
	                        if (!foundNextStartTimeTwo) {
	                            if(start != null && now.getTime() < start.getTime()){
	                                offAirTwoTV.setText(getActivity().getString(R.string.live_video_off_air_subtitle)+" "+OUT_FORMAT.format(start)+" BST");
	                               foundNextStartTimeTwo = true;
	                            }
	                        }
	
	                    
	                        
		                    }
	                        // As with feed one, the ended check uses only the last scheduled
	                        // item's end, which is null for an empty list.
	                        if(end != null && now.getTime() > end.getTime()){
			                    	onAirTwoLL.setVisibility(View.GONE);
			                    	offAirTwoLL.setVisibility(View.VISIBLE);
			                        offAirTwoTV.setText(getActivity().getString(R.string.live_video_ended_subtitle));
	                        }
	                    }
                    }
                    else {
                         // not available
                        onAirTwoLL.setVisibility(View.GONE);
                        offAirTwoLL.setVisibility(View.VISIBLE);
                        offAirTwoTV.setText(getActivity().getString(R.string.live_video_not_available));
                    }

                } else if (videoConfig.getName().equalsIgnoreCase(VIDEO_FEED_THREE)) {
                	// sort out ON AIR/OFF AIR content
                    // country and availability in region sorting
                 	if ((myRegion.equalsIgnoreCase("US") || isAvailable(videoConfig))) {
                         // Feed three sets no title text. Instead it switches header views for
                         // region "US".
                         if (onAir) {	
                            onAirThreeLL.setVisibility(View.VISIBLE);
                            offAirThreeLL.setVisibility(View.GONE);
    
                            // Switch LAYOUT for ESPN if in USA
                            if(!TextUtils.isEmpty(myRegion) && myRegion.equalsIgnoreCase("US")){
	                            // The header swap happens only for region "US". Every other region
	                            // keeps the layout's default headers visible.
	                            getActivity().findViewById(R.id.fragment_live_video_bbc_onair_header).setVisibility(View.GONE);
	                            getActivity().findViewById(R.id.fragment_live_video_espn_onair_header).setVisibility(View.VISIBLE);
                            }
                        
                        } else {

                        	 // Switch LAYOUT for ESPN if in USA
                        	if(!TextUtils.isEmpty(myRegion) && myRegion.equalsIgnoreCase("US")){
	                            getActivity().findViewById(R.id.fragment_live_video_bbc_offair_header).setVisibility(View.GONE);
	                            getActivity().findViewById(R.id.fragment_live_video_espn_offair_header).setVisibility(View.VISIBLE);
                        	} 
                        	// The next-broadcast search works as for feed one, but the US header
                        	// swap above has already been applied before it.
                        	for (OnAirPOJO video : videoConfig.getVideo()) {
                            start = null;
                            end = null;
                            try {
                                start = FORMAT.parse(video.getDate() + " " + video.getStarttime());
                                end = FORMAT.parse(video.getDate() + " " + video.getEndtime());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
    
                            // -----------------------
                            // find next broadcast
                            // -----------------------
                            if (!foundNextStartTimeThree) {
                                if(start != null && now.getTime() < start.getTime()){
                                    offAirThreeTV.setText(getActivity().getString(R.string.live_video_off_air_subtitle)+" "+OUT_FORMAT.format(start)+" BST");
                                   foundNextStartTimeThree = true;
                                }
                            }
    
                        
                            
		                    }
		                    // Same ended rule as the other feeds: the last scheduled item's end
		                    // alone decides it.
		                    if(end != null && now.getTime() > end.getTime()){
			                    	onAirThreeLL.setVisibility(View.GONE);
			                    	offAirThreeLL.setVisibility(View.VISIBLE);
			                        offAirThreeTV.setText(getActivity().getString(R.string.live_video_ended_subtitle));
	                        }
	                    }
                        
                      
                    }
                    else {
                         // not available
                        onAirThreeLL.setVisibility(View.GONE);
                        offAirThreeLL.setVisibility(View.VISIBLE);
	                    	// Here, too, the not-available text replaces the subtitle and the
	                    	// on-air wrapper is hidden.
	                    	offAirThreeTV.setText(getActivity().getString(R.string.live_video_not_available));
                    }
                }

            }
        } 
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null root, the inflated root's layout parameters are not applied by a parent. The
        // fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_live_video, null);
    }

	
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	// Saving state sets the user-visible hint to true and writes nothing into outState.
    	setUserVisibleHint(true);
    }
    
    @Override
    public void onPause() {
    	super.onPause();

    	// dialog is null until a play tap has produced one. Dismissing it here stops it from
    	// staying on screen once the fragment pauses.
    	if(dialog != null){
    		dialog.dismiss();
    	}
    }

}
