/*
 * Turns system audio broadcasts into service start intents. An audio-becoming-noisy broadcast
 * shows a short notice and sends the pause action. A media-button broadcast is mapped by key code
 * to a play, pause, stop, skip, rewind or toggle action.
 */
package com.torrevan.android.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

public class MusicIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			Toast.makeText(ctx, "Headphones disconnected.", Toast.LENGTH_SHORT).show();
			ctx.startService(new Intent("com.torrevan.android.action.PAUSE"));
		} else if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
			KeyEvent key = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
			// Only key-down events go on, so a press that also delivers an up event sends its
			// action once.
			if (key.getAction() != KeyEvent.ACTION_DOWN)
				return;

			switch (key.getKeyCode()) {
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					ctx.startService(new Intent("com.torrevan.android.action.PLAY"));
					break;
				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					ctx.startService(new Intent("com.torrevan.android.action.PAUSE"));
					break;
				case KeyEvent.KEYCODE_MEDIA_STOP:
					ctx.startService(new Intent("com.torrevan.android.action.STOP"));
					break;
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					ctx.startService(new Intent("com.torrevan.android.action.SKIP"));
					break;
				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					ctx.startService(new Intent("com.torrevan.android.action.REWIND"));
					break;
				// Headset hook and play-pause share the toggle action; key codes not listed send
				// nothing.
				case KeyEvent.KEYCODE_HEADSETHOOK:
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					ctx.startService(new Intent("com.torrevan.android.action.TOGGLE_PLAYBACK"));
					break;
			}
		}
	}
}
