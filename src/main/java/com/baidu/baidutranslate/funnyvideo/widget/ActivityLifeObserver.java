package com.baidu.baidutranslate.funnyvideo.widget;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.rp.lib.base.StatAgent;

/**
 * Tells the statistics service when an activity of the funny video pages is shown and left.
 */
public class ActivityLifeObserver implements LifecycleObserver {

    private final Activity activity;

    public ActivityLifeObserver(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        StatAgent.onResume(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        StatAgent.onPause(activity);
    }
}
