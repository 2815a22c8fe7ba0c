/*
 * Polls the recognition client's meter, smooths it into a 0..6 level on the view, and reschedules
 * itself every 50 ms through the view's message queue.
 */
package com.baidu.voicerecognition.android.ui;

import com.baidu.voicerecognition.android.VoiceRecognitionClient;

class LevelUpdateTask implements Runnable {

    private final SDKAnimationView view;

    LevelUpdateTask(SDKAnimationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Scale the 0..100 meter reading to a level of 0..6; falling levels drop by one step per tick
        int newLevel = (int) (0L + 6L * VoiceRecognitionClient.getInstance(
                view.getContext()).getCurrentDBLevelMeter() / 100L);
        if (newLevel > view.currentLevel) {
            view.currentLevel = newLevel;
        } else {
            view.currentLevel = Math.max(newLevel, view.currentLevel - 1);
        }
        // Caps the result at 6, e.g. a reading of 150 would give 9.
        view.currentLevel = Math.min(6, view.currentLevel);
        if (view.currentLevel == 0) {
            // At silence, about one tick in four shows level 1.
            if ((int) (Math.random() * 4.0) == 0) {
                view.currentLevel = 1;
            }
        }
        view.updateVolumeLevel(view.currentLevel);

        // Drops any pending post of the view's task so only one stays queued.
        view.removeCallbacks(view.levelUpdateTask);
        view.postDelayed(view.levelUpdateTask, 50L);
    }

}
