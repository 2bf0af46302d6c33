package com.torrevan.android.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Passes system audio focus changes on to a MusicFocusable. The same instance is given to
 * requestAudioFocus and abandonAudioFocus so the system can pair the two calls.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager mAM;
	MusicFocusable mFocusable;



	/** Instantiates a new AudioFocusHelper and creates an AudioManager. 
	 * @param ctx context the Context
	 * @param focusable the MusicFocusable */
	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
	}

	/** Request audio focus.
	 * @return true if audio focus was granted, false if not
	 */
	public boolean requestFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
	}

	/** Abandons audio focus. 
	 * @return true if the request was granted, false if not*/
	public boolean abandonFocus() {
		return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// With no focusable, focus changes are ignored, but requesting and abandoning focus still
		// work.
		if (mFocusable == null) {
			return;
		}
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				mFocusable.onGainedAudioFocus();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// All three kinds of loss go to one callback. Only the transient "can duck" loss
				// passes true.
				mFocusable.onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
				break;
			default:
				break;
		}
	}
}
