/*
 * Shows a draggable overlay window with a dictionary or translation result sent by
 * ClipboardManagerService. Each start reads the display type, builds window parameters, adds the
 * view the first time only and binds the Bundle into the matching layout through
 * QuickSearchHelper. onTouch moves the window and snaps it to a side, and the close button stops
 * the service so that onDestroy removes the view.
 */
package com.baidu.baidutranslate.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.widget.MaxHeightScrollView;
import com.baidu.baidutranslate.widget.QuickSearchHelper;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 浮窗 - 翻译结果
 */

public class FloatWindowService extends Service implements
		OnClickListener, OnTouchListener {

	public static final String EXTRA_TYPE = "type";

	private WindowManager windowManager;
	private LayoutParams layoutParams;
	private ViewGroup floatView;
	private View dictLayout;
	private View transLayout;
	public static boolean running = false;
	private QuickSearchHelper resultRenderer;
	/**
	 * 0 shows the dictionary layout and 1 the translation layout. The value starts at 0.
	 */
	private int displayType;

	private float touchX;
	private float touchY;
	private boolean isTouching = false;

	private TranslatePlayer closeHelper;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		FloatWindowService.running = true;
		resultRenderer = new QuickSearchHelper(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent.getExtras();
		// An intent without the type key leaves the previous displayType in effect.
		if (bundle != null && bundle.containsKey(EXTRA_TYPE)) {
			displayType = bundle.getInt(EXTRA_TYPE, -1);
		}

		// Android M 及以上需要悬浮窗权限
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M||Settings.canDrawOverlays(this)){
			// Reached only with overlay permission on Android M and later. Without that
			// permission, or with a negative type, nothing is drawn but the service keeps running.
			if (displayType >= 0) { // 显示浮窗
				try {

					// 通过 Application 获取 WindowManager
					if (windowManager == null) {
						windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
					}

					// Rebuilt on every start. The window gets these values through addView on
					// first show and later through updateViewLayout during a drag.
					layoutParams = new LayoutParams();
					layoutParams.format = PixelFormat.RGBA_8888;
					// TYPE_APPLICATION_OVERLAY is the overlay type used from Android O on; older
					// versions use TYPE_PHONE.
					layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LayoutParams.TYPE_APPLICATION_OVERLAY : LayoutParams.TYPE_PHONE;
					// Not focusable, so keyboard input stays with the app behind the window.
					layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
					layoutParams.gravity = Gravity.TOP | Gravity.START;
					layoutParams.x = 0;
					layoutParams.y = 50;
					// For example, a 1080 px wide screen gives an 864 px wide window.
					layoutParams.width = (int) (DensityUtil.getScreenWidth(this) * 0.8); // 屏幕宽度的80%
					layoutParams.height = LayoutParams.WRAP_CONTENT;

					// 首次显示时创建浮窗 View
					if (floatView == null) {
						// Later starts skip this block and only rebind content, so addView never
						// runs twice for the same view.
						floatView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.float_window_layout, null);
						MaxHeightScrollView scrollView = (MaxHeightScrollView) floatView.findViewById(R.id.float_scrollview);
						// Content scrolls beyond 40% of the screen height, for example 768 px on a
						// 1920 px screen.
						scrollView.setMaxHeight((int) (DensityUtil.getScreenHeight(this) * 0.4));
						floatView.findViewById(R.id.float_window_close_btn).setOnClickListener(this);
						dictLayout = floatView.findViewById(R.id.float_window_dict_layout);
						transLayout = floatView.findViewById(R.id.float_window_trans_layout);

						windowManager.addView(floatView, layoutParams);
					}

					if (displayType == 0) {
						dictLayout.setVisibility(View.VISIBLE);
						transLayout.setVisibility(View.GONE);
						resultRenderer.bindFromBundle(dictLayout, bundle);
					} else if (displayType == 1) {
						dictLayout.setVisibility(View.GONE);
						transLayout.setVisibility(View.VISIBLE);
						resultRenderer.bindFromBundle(transLayout, bundle);
					}

					floatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					floatView.findViewById(R.id.float_drag_layout).setOnTouchListener(this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return START_REDELIVER_INTENT;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getRawX、getRawY是获得相对于手机屏幕左上角的坐标，而getX、getY是相对于布局左上角的坐标
			touchX = event.getRawX();
			touchY = event.getRawY();
			isTouching = true;
			break;
		// If ACTION_DOWN was missed, the first move only records a start point, so the window
		// doesn't jump by an offset from a stale touch.
		case MotionEvent.ACTION_MOVE:
			// 根据手指在屏幕上的位移移动窗口
			if (!isTouching) {
				touchX = event.getRawX();
				touchY = event.getRawY();
				isTouching = true;
			}

			float rawX = event.getRawX();
			float rawY = event.getRawY();
			// The window shifts by the finger movement since the last event, and the reference
			// point is then updated, so the moves add up step by step.
			layoutParams.x += (rawX - touchX);
			layoutParams.y += (rawY - touchY);
			windowManager.updateViewLayout(floatView, layoutParams);

			touchX = rawX;
			touchY = rawY;
			break;
		case MotionEvent.ACTION_UP:
			// Snaps to the nearer side. With screen width 1080 and window width 864 the midpoint
			// is 108, so x 50 snaps to 0 and x 150 snaps to 216.
			if (layoutParams.x < (DensityUtil.getScreenWidth(this) - layoutParams.width) / 2) {
				layoutParams.x = 0;
			} else {
				layoutParams.x = DensityUtil.getScreenWidth(this) - layoutParams.width;
			}
			windowManager.updateViewLayout(floatView, layoutParams);
			isTouching = false;
			break;
		default:
			break;

		}
		// Returning true consumes every event, so the drag area keeps receiving the move and up
		// events.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.float_window_close_btn) {
			// stopPlayback runs on a lazily created TranslatePlayer before stopSelf leads to
			// onDestroy.
			if (closeHelper == null) {
				closeHelper = new TranslatePlayer(this);
			}
			closeHelper.stopPlayback();
			
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FloatWindowService.running = false;
		// floatView exists only after a result was first inflated, so a service that never drew
		// anything removes nothing.
		if (floatView != null && windowManager != null) {
			windowManager.removeView(floatView);
		}
	}
}
