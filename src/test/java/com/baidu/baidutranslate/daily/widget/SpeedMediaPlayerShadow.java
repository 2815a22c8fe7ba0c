package com.baidu.baidutranslate.daily.widget;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's MediaPlayer has no playback parameters; a device's player keeps the speed it is given. */
@Implements(MediaPlayer.class)
public class SpeedMediaPlayerShadow extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
