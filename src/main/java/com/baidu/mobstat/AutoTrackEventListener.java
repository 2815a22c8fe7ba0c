/*
 * Receives window touch and key events that CallbackWrapper forwards for the attached activity. It
 * records where the last finger lift happened into the shared AutoTracker, and passes key events
 * to FeedViewCrawler under the same gate ViewClickTracker uses for clicks.
 */
package com.baidu.mobstat;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

final class AutoTrackEventListener implements CallbackWrapper.WindowEventListener {

    final AutoTracker autoTracker;

    AutoTrackEventListener(AutoTracker autoTracker) {
        this.autoTracker = autoTracker;
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return;
            // On finger lift, tracking is re-enabled and the raw screen coordinates go into one
            // reused PointF; ViewClickTracker later subtracts the clicked view's on-screen origin
            // from them.
            case MotionEvent.ACTION_UP:
                AutoTracker.setEnabled(true);
                if (autoTracker.touchPoint == null) {
                    autoTracker.touchPoint = new PointF();
                }
                autoTracker.touchPoint.set(event.getRawX(), event.getRawY());
                break;
            default:
                break;
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        if (!ConfigManager.getInstance().isEnabled() && !FeedViewCrawler.getInstance().isCrawlMode()) {
            FeedViewCrawler.getInstance().onKeyBack(event);
        }
    }
}
