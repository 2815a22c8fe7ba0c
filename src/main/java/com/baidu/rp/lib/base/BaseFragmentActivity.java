/*
 * AppCompat base activity that registers with BaseApplication's activity list and forwards resume
 * and pause to StatService, CrabSDK and ActivityTracker. It routes back presses, new intents,
 * activity results and ACTION_DOWN touches to the fragment on top of fragmentStack before falling
 * back to default handling. Volume key presses become music-stream volume changes, and their
 * key-up events are consumed. Unlike BaseActivity, it does not apply a stored theme.
 */
package com.baidu.rp.lib.base;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentActivity extends AppCompatActivity {

	protected FragmentManager fragmentManager;

	/**
	 * 当前页面中的Fragment栈,栈顶为当前Fragment
	 */
	private List<BaseFragment> fragmentStack = new ArrayList<BaseFragment>();

	/**
	 * 是否可以使用声音键
	 */
	private boolean volumeKeyEnabled = true;
	private boolean trackPageTime = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		BaseApplication baseApplication = (BaseApplication) getApplication();
		// Removal happens in finish and in onBackPressed when the activity itself is leaving.
		baseApplication.addActivity(this);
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
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		if (onPublished() != null) {
			onPublished().onNewIntent(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back handling goes in order: the top fragment's onBackPressed, where true means handled;
		// then popping the FragmentManager back stack; then leaving the activity. If
		// super.onBackPressed later reaches finish, the second removal leaves the list unchanged.
		if (onPublished() != null && onPublished().onBackPressed()) {
			// 当前Fragment已处理
		} else {
			FragmentManager manager = getSupportFragmentManager();
			if (manager.getBackStackEntryCount() > 0) {
				manager.popBackStack();
			} else {
				BaseApplication baseApplication = (BaseApplication) getApplication();
				baseApplication.removeActivity(this);
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		CrabSDK.dispatchTouchEvent(ev, this);
		// Only ACTION_DOWN is offered to the top fragment. If the fragment returns true, that down
		// event never reaches the view hierarchy. All other actions go straight to super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			BaseFragment baseFragment = onPublished();
			if (baseFragment != null && baseFragment.dispatchTouchEvent(ev)) {
				return true;
			}
			return super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.logInfo("requestCode:" + requestCode + " resultCode:"
				+ resultCode + " data:" + data);
		if (onPublished() != null) {
			// Forwarded to the top fragment whichever component made the request.
			onPublished().onActivityResult(requestCode, resultCode, data);
		}
	}

	private BaseFragment onPublished() {
		// The top of the stack is its last element. Null on an empty stack, which is why every
		// caller checks before use.
		if (fragmentStack.isEmpty()) {
			return null;
		}
		return fragmentStack.get(fragmentStack.size() - 1);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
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

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Volume key-ups are consumed whatever volumeKeyEnabled says, so the framework never
		// receives them.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}
}
