/*
 * Application subclass that keeps a static reference to itself for app-wide Context access. On
 * start it sets up logging and the util singletons, and it keeps a list of live activities that
 * BaseActivity and BaseFragmentActivity add to and remove from. initLogger runs before instance is
 * assigned, so an override must not rely on getInstance().
 */
package com.baidu.rp.lib.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.AppInit;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

	private static BaseApplication instance;

	/**
	 * Changed only inside synchronized(this) blocks. getActivities hands out this same list
	 * object.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	protected boolean debuggable = false;

	@Override
	public void onCreate() {
		super.onCreate();

		initLogger();

		instance = this;
		AppInit.init(this);
		ToastUtils.init(this);
		ActivityUtil.init(this);
		DensityUtil.init(this);
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		activities.clear();
		activities = null;
	}

	public final void addActivity(final Activity activity) {
		synchronized (this) {
			// The contains check keeps each activity in the list at most once.
			if (!activities.contains(activity)) {
				activities.add(activity);
			}
		}
	}

	public final List<Activity> getActivities() {
		return activities;
	}

	public final void removeActivity(final Activity activity) {
		synchronized (this) {
			activities.remove(activity);
		}
	}

	protected void initLogger() {
		// FLAG_DEBUGGABLE mirrors the manifest's debuggable attribute. Non-debuggable builds turn
		// logging off and write no log file.
		debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		if (debuggable) {
			Logger.enableLogging();
			Logger.enableFileLogging(this);
		} else {
			Logger.disableLogging();
		}
	}

	public final boolean isDebuggable() {
		return debuggable;
	}
}
