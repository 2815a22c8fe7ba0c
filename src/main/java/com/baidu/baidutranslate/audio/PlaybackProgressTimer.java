/*
 * Polls the live player's position and duration every 200 ms on a Timer thread and delivers them
 * to the listeners on the UI thread. start replaces any running timer, and stop cancels it. The
 * player is looked up through AudioPlayer.getInstance on each tick, so ticks with no prepared
 * player do nothing.
 */
package com.baidu.baidutranslate.audio;

import android.media.MediaPlayer;

import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放进度计时器
 */
final class PlaybackProgressTimer {

    private TimerTask task;
    private Timer timer;

    final void start(final List<AudioPlayer.PlayerListener> listeners) {
        // Stopping first ensures each instance runs at most one timer.
        stop();

        task = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread only posts; the player is read and the listeners are called on
                // the UI thread.
                HandlerUtils.runOnUiThread(() -> notifyProgress(listeners));
            }

            private void notifyProgress(List list) {
                MediaPlayer mp = AudioPlayer.getInstance().getMediaPlayer();
                if (mp == null) {
                    return;
                }

                // MediaPlayer throws IllegalStateException for these calls in some states; such a
                // tick is logged and skipped.
                try {
                    int position = mp.getCurrentPosition();
                    int duration = mp.getDuration();
                    for (Object listener : list) {
                        ((AudioPlayer.PlayerListener) listener).onProgress(position, duration);
                    }
                } catch (IllegalStateException e) {
                    Logger.log();
                }
            }
        };

        timer = new Timer();
        // First tick right away, then one every 200 ms.
        timer.schedule(task,0, 200);
    }


    final void stop() {
        if (task != null) {
            // Both are cancelled: the task stops its future runs, and the timer ends its
            // background thread.
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
