package com.torrevan.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the live video stream whose URL the config stored under "VIDEO_STREAMING_URL_KEY", in a
 * VideoView with a MediaController. With no URL stored it shows a toast and closes.
 */
public class OpenLivePlayerActivity extends Activity {

	public static final String TAG = OpenLivePlayerActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"VIDEO_STREAMING_URL_KEY", null);
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(getApplicationContext(), getString(R.string.live_video_not_available),
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		VideoView videoView = new VideoView(this);
		setContentView(videoView);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setVideoURI(Uri.parse(url));
		videoView.requestFocus();
		videoView.start();
	}
}
