package com.torrevan.android.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.torrevan.android.LivecastActivity;
import com.torrevan.android.R;
import com.torrevan.android.audio.AudioFocusHelper;
import com.torrevan.android.audio.MusicFocusable;
import com.torrevan.android.model.ConfigRadiosPOJO;
import com.torrevan.android.model.SchedulePOJO;
import com.torrevan.android.utils.Constants;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

/**
 * Plays a live radio stream. ACTION_URL (data = the stream Uri) starts a stream; PLAY, PAUSE,
 * TOGGLE_PLAYBACK and STOP act on it; SKIP and REWIND do nothing for a live stream. After TICKLE
 * and after every state change it sends the broadcast "AUDIO_STATE", with the extra
 * "AUDIO_STATE_PLAYING" = the radio title while a stream is playing (or preparing). While it
 * plays it runs in the foreground with an ongoing notification that opens LivecastActivity on
 * the live audio page.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MusicFocusable {

	private static final String TAG = MusicService.class.getSimpleName();

	public static final String ACTION_URL = "com.torrevan.android.action.URL";
	public static final String ACTION_PLAY = "com.torrevan.android.action.PLAY";
	public static final String ACTION_PAUSE = "com.torrevan.android.action.PAUSE";
	public static final String ACTION_STOP = "com.torrevan.android.action.STOP";
	public static final String ACTION_TOGGLE_PLAYBACK = "com.torrevan.android.action.TOGGLE_PLAYBACK";
	public static final String ACTION_TICKLE = "com.torrevan.android.action.TICKLE";

	private static final int NOTIFICATION_ID = 1;

	// volume while another app holds the focus but lets us "duck"
	private static final float DUCK_VOLUME = 0.1f;

	private enum State {
		Stopped, Preparing, Playing, Paused
	}

	private State mState = State.Stopped;

	private MediaPlayer mPlayer;
	private boolean mPrepared = false;
	private AudioFocusHelper mAudioFocusHelper;

	// true while paused because the audio focus was lost, so that regaining it resumes
	private boolean mPausedForFocus = false;

	private String mUrl;
	private String mTitle;

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent != null ? intent.getAction() : null;
		Log.d(TAG, "in onStartCommand: " + action);

		if (ACTION_URL.equals(action)) {
			playUrl(intent.getData());
		} else if (ACTION_PLAY.equals(action)) {
			play();
		} else if (ACTION_PAUSE.equals(action)) {
			pause();
		} else if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
			if (mState == State.Playing || mState == State.Preparing) {
				pause();
			} else {
				play();
			}
		} else if (ACTION_STOP.equals(action)) {
			stop();
		} else if (ACTION_TICKLE.equals(action)) {
			sendState();
		}

		// nothing to play: the service does not stay around
		if (mState == State.Stopped) {
			stopSelf(startId);
		}
		return START_NOT_STICKY;
	}

	/**
	 * Starts the stream at uri, unless it is already the current one, which is then resumed.
	 */
	private void playUrl(Uri uri) {
		if (uri == null) {
			return;
		}
		String url = uri.toString();
		if (url.equals(mUrl) && mState != State.Stopped) {
			play();
			return;
		}

		releasePlayer();
		mUrl = url;
		mTitle = findTitle(url);

		mPlayer = new MediaPlayer();
		mPrepared = false;
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		try {
			mPlayer.setDataSource(url);
		} catch (Exception e) {
			Log.e(TAG, "cannot open stream " + url, e);
			stop();
			return;
		}

		mAudioFocusHelper.requestFocus();
		mState = State.Preparing;
		mPlayer.prepareAsync();
		startForeground(NOTIFICATION_ID, buildNotification());
		sendState();
	}

	/**
	 * Resumes a paused stream. One paused while preparing starts once prepared.
	 */
	private void play() {
		if (mState != State.Paused) {
			return;
		}
		mPausedForFocus = false;
		mAudioFocusHelper.requestFocus();
		if (mPrepared) {
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.start();
			mState = State.Playing;
		} else {
			mState = State.Preparing;
		}
		startForeground(NOTIFICATION_ID, buildNotification());
		sendState();
	}

	private void pause() {
		if (mState == State.Playing) {
			mPlayer.pause();
		} else if (mState != State.Preparing) {
			return;
		}
		// when still preparing, onPrepared will not start it
		mState = State.Paused;
		stopForeground(true);
		sendState();
	}

	private void stop() {
		releasePlayer();
		mState = State.Stopped;
		mPausedForFocus = false;
		mUrl = null;
		mTitle = null;
		mAudioFocusHelper.abandonFocus();
		stopForeground(true);
		sendState();
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	/**
	 * Broadcasts "AUDIO_STATE", with the radio title while a stream is playing.
	 */
	private void sendState() {
		Intent intent = new Intent(Constants.AUDIO_STATE);
		if (mState == State.Playing || mState == State.Preparing) {
			intent.putExtra(Constants.AUDIO_STATE_PLAYING, mTitle);
		}
		sendBroadcast(intent);
	}

	/**
	 * The title of the radio whose android url is url, from the cached schedule; the url itself
	 * when none matches.
	 */
	private String findTitle(String url) {
		String scheduleXML = PreferenceManager.getDefaultSharedPreferences(this).getString("schedule", null);
		if (!TextUtils.isEmpty(scheduleXML)) {
			XStream xs = new XStream(new DomDriver());
			xs.addPermission(NoTypePermission.NONE);
			xs.addPermission(NullPermission.NULL);
			xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xs.addPermission(ArrayTypePermission.ARRAYS);
			xs.allowTypes(new Class[] { String.class });
			xs.allowTypeHierarchy(Collection.class);
			xs.allowTypesByWildcard(new String[] { "com.torrevan.android.model.*" });
			SchedulePOJO schedule = (SchedulePOJO) xs.fromXML(scheduleXML);
			if (schedule.getRadios() != null) {
				for (ConfigRadiosPOJO radioConfig : schedule.getRadios()) {
					if (url.equals(radioConfig.getAndroidurl())) {
						return radioConfig.getTitle();
					}
				}
			}
		}
		return url;
	}

	/**
	 * The ongoing notification naming the radio; tapping it opens the live audio page.
	 */
	private android.app.Notification buildNotification() {
		Intent intent = new Intent(getApplicationContext(), LivecastActivity.class);
		intent.putExtra(Constants.INTENT_LIVE_AUDIO, true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		return new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.icon)
				.setTicker(mTitle)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(mTitle)
				.setContentIntent(pi)
				.setOngoing(true)
				.getNotification();
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mPrepared = true;
		if (mState != State.Preparing) {
			// paused while preparing: start on the next PLAY
			return;
		}
		mState = State.Playing;
		mPlayer.start();
		sendState();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		Log.e(TAG, "MediaPlayer error: what=" + what + ", extra=" + extra);
		stop();
		stopSelf();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// a live stream that ends is over
		stop();
		stopSelf();
	}

	@Override
	public void onGainedAudioFocus() {
		if (mPrepared) {
			mPlayer.setVolume(1.0f, 1.0f);
		}
		if (mPausedForFocus) {
			play();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		if (canDuck) {
			if (mPrepared) {
				mPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
			}
		} else if (mState == State.Playing || mState == State.Preparing) {
			pause();
			mPausedForFocus = true;
		}
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		mState = State.Stopped;
		mAudioFocusHelper.abandonFocus();
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
