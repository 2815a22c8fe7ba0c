package com.baidu.rp.lib.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * The audio focus the app holds while it plays sound, so that other apps pause meanwhile.
 */
public final class PlaybackFocus {

	private static final AudioManager.OnAudioFocusChangeListener LISTENER =
			new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					Logger.logInfo("audio focus: " + focusChange);
				}
			};

	private PlaybackFocus() {
	}

	public static boolean acquire(final Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audio != null && audio.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public static void release(final Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null) {
			audio.abandonAudioFocus(LISTENER);
		}
	}
}
