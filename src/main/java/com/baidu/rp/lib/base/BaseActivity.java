/*
 * Base Activity that adds itself to BaseApplication's activity list on create and removes itself
 * on finish or back press. It applies the stored theme and forwards resume, pause and touch events
 * to StatService, CrabSDK and ActivityTracker, which redirects after a long pause. It also turns
 * the volume keys into music-stream volume changes. getApplication() is cast to BaseApplication,
 * so the app must use that class or a subclass.
 */
package com.baidu.rp.lib.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;

public class BaseActivity extends Activity {

	/**
	 * 是否可以使用声音键
	 */
	private boolean volumeKeyEnabled = true;
	private boolean trackPageTime = true;
	private Activity delegate;
	private ThemeStorage themeManager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.addActivity(this);

		// applyTheme calls setTheme only when the stored id is positive. Running it here lets the
		// theme take effect for layouts a subclass inflates after calling super.onCreate.
		themeManager = new ThemeStorage(this);
		themeManager.applyTheme();
	}

	@Override
	public void setContentView(final int layoutResID) {
		// The elapsed milliseconds are only written to the log.
		long start = System.currentTimeMillis();
		// When delegate is non-null, the layout goes to it instead of to this activity's own
		// window.
		if (delegate != null) {
			delegate.setContentView(layoutResID);
		} else {
			super.setContentView(layoutResID);
		}
		Logger.logInfo("当前页面 " + getClass().getSimpleName() + "#setContentView耗时："
				+ (System.currentTimeMillis() - start));
	}

	@Override
	public void setContentView(View view) {
		if (delegate != null) {
			delegate.setContentView(view);
		} else {
			super.setContentView(view);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// If the default back handling has already removed this activity through finish, this
		// second removal leaves the list unchanged.
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.removeActivity(this);
	}

	@Override
	public void finish() {
		super.finish();
		BaseApplication baseApplication = (BaseApplication) getApplication();
		baseApplication.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		StatService.onResume(this);
		CrabSDK.onResume(this); // 页面生命周期监听
		if (trackPageTime) {
			ActivityTracker.handleResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		CrabSDK.onPause(this); // 页面生命周期监听
		if (trackPageTime) {
			ActivityTracker.handlePause(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		CrabSDK.dispatchTouchEvent(ev, this);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The keys are taken over only while volumeKeyEnabled is set and
		// ActivityUtil.canHandleVolume agrees. Returning true consumes the press so the system's
		// own volume handling does not also run. FLAG_SHOW_UI shows the volume panel and
		// FLAG_PLAY_SOUND plays the feedback tone.
		if (volumeKeyEnabled && ActivityUtil.canHandleVolume(this)) {
			final AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI
								| AudioManager.FLAG_PLAY_SOUND);
				return true;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI
								| AudioManager.FLAG_PLAY_SOUND);
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
