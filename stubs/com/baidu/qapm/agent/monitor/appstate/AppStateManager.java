// Stand-in for the performance SDK's (QAPM) app state tracker: counts started activities of the application
// (watched from the first listener that is a Context) and tells listeners when the app enters the foreground
// or the background.
package com.baidu.qapm.agent.monitor.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppStateManager implements Application.ActivityLifecycleCallbacks {

    private static final AppStateManager INSTANCE = new AppStateManager();

    private final List<AppStateListener> listeners = new CopyOnWriteArrayList<AppStateListener>();
    private Application application;
    private int started;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public static boolean isForeground() {
        return INSTANCE.started > 0;
    }

    public void addListener(AppStateListener listener) {
        if (listener instanceof Context) {
            Context app = ((Context) listener).getApplicationContext();
            if (app instanceof Application && app != application) {
                application = (Application) app;
                application.registerActivityLifecycleCallbacks(this);
                started = 0;
            }
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            AppStateInfo info = new AppStateInfo(activity.getClass().getName(), System.currentTimeMillis());
            for (AppStateListener listener : listeners) {
                listener.onAppForeground(info);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            AppStateInfo info = new AppStateInfo(activity.getClass().getName(), System.currentTimeMillis());
            for (AppStateListener listener : listeners) {
                listener.onAppBackground(info);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
