package com.torrevan.android.audio;

/**
 * Implemented by the audio player to receive the focus callbacks that AudioFocusHelper forwards.
 */
public interface MusicFocusable {
	/** Signals that audio focus was gained. */
	void onGainedAudioFocus();

	/** Signals that audio focus was lost.
	 * @param canDuck
	 *            If true, audio can continue in "ducked" mode (low volume).
	 *            Otherwise, all audio must stop. */
	void onLostAudioFocus(boolean canDuck);
}
