/*
 * Base Fragment that offers lazy-load hooks driven by the visibility hint, lets the root view be
 * supplied before the framework asks for it, looks up views against that root, and saves themes
 * through ThemeStorage. setUserVisibleHint, onResume and onPause route into onUserVisible and
 * onUserInvisible. onFirstUserVisible fires once initPrepare has been called twice, once from
 * onActivityCreated and once from the first visible hint, in either order. The host activity
 * relays back presses, new intents and touches to the overridable hooks here.
 */
package com.baidu.rp.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;

public class BaseFragment extends Fragment {

	/**
	 * Either set by setContentView before onCreateView runs, or adopted from the framework's view
	 * in onViewCreated.
	 */
	protected View contentView;

	protected Rect mFitSystemRect;

	private ThemeStorage baseContextWrapper;

	private int stackTag = -1;
	private boolean isInited = false;
	private boolean canPopFromStack = true;

	/**
	 * Lets the first onResume pass silently, because the first appearance is reported through
	 * onFirstUserVisible instead.
	 */
	private boolean isFirstResume = true;
	private boolean isPrepared = false;
	private boolean isFirstVisible = true;
	private boolean isFirstInvisible = true;

	public void onDoubleClick() {

	}

	public int getStackTag() {
		return stackTag;
	}

	public void setStackTag(final int stackTag) {
		this.stackTag = stackTag;
	}

	public boolean isInited() {
		return isInited;
	}

	public boolean canPopFromStack() {
		return canPopFromStack;
	}

	public void setCanPopFromStack(final boolean canPopFromStack) {
		this.canPopFromStack = canPopFromStack;
	}

	public int getColor(final int resId) {
		return getResources().getColor(resId);
	}

	public int getDimen(final int resId) {
		return getResources().getDimensionPixelSize(resId);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseContextWrapper = new ThemeStorage(getActivity());
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initPrepare();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		Logger.logInfo("LayoutInflater: " + inflater);
		// Returning the preset view replaces normal inflation. Otherwise the superclass result is
		// used.
		if (contentView != null) {
			return contentView;
		} else {
			return super.onCreateView(inflater, container, savedInstanceState);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A preset root is kept, and the framework's view is adopted only when none was set, so
		// findViewById works in both cases.
		if (contentView == null) {
			contentView = view;
		}
		isInited = true;

	}

	@Override
	public void onResume() {
		super.onResume();
		if (isFirstResume) {
			isFirstResume = false;
		} else {
			// A later resume counts as becoming visible only when this fragment's visibility hint
			// is true, for example for the on-screen page of a pager.
			if (isUserVisibleHint()) {
				onUserVisible();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (isUserVisibleHint()) {
			onUserInvisible();
		}
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onLoadData(final Bundle data) {
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
	}

	public void onNewIntent(final Intent intent) {
	}

	public boolean dispatchTouchEvent(final MotionEvent ev) {
		return false;
	}

	public void finish() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	public void setFitSystemRect(Rect mFitSystemRect) {
		this.mFitSystemRect = mFitSystemRect;
	}

	public void onPageStart() {
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	public void onPageEnd() {
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}

	/**
	 * @param isVisibleToUser
	 *            是否显示出来了
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Example: when a page is first made visible after onActivityCreated has run, isPrepared
		// is already true, so onFirstUserVisible fires now. If the page becomes visible before
		// that, the call only marks the fragment and onActivityCreated fires the hook later. Later
		// visible hints go to onUserVisible.
		if (isVisibleToUser) {
			if (isFirstVisible) {
				isFirstVisible = false;
				initPrepare();
			} else {
				onUserVisible();
			}
		} else {
			// The first false hint goes to onFirstUserInvisible. Every later one goes to
			// onUserInvisible.
			if (isFirstInvisible) {
				isFirstInvisible = false;
				onFirstUserInvisible();
			} else {
				onUserInvisible();
			}
		}
	}

	protected void onUserVisible() {

	}

	protected void onUserInvisible() {

	}

	/**
	 * 在这里实现Fragment数据的缓加载.
	 *
	 */
	protected void onFirstUserVisible() {

	}

	/**
	 * 第一次不可见执行
	 *
	 */
	protected void onFirstUserInvisible() {

	}

	// 第一次调用只做标记,第二次调用时触发onFirstUserVisible
	private synchronized void initPrepare() {
		// Synchronized on the fragment so the two calls that complete the pair cannot both take
		// the marking branch.
		if (isPrepared) {
			onFirstUserVisible();
		} else {
			isPrepared = true;
		}
	}

	private boolean isUserVisibleHint() {
		return getUserVisibleHint();
	}

	// 设置页面根View
	public void setContentView(View mContentView) {
		this.contentView = mContentView;
	}

	public void setContentView(int layoutResID) {
		final LayoutInflater layoutInflater = LayoutInflater
				.from(getActivity());
		Logger.logInfo("LayoutInflater: " + layoutInflater);
		// Inflating with a null parent means the root element's layout_* attributes are not
		// applied against any container.
		this.contentView = layoutInflater.inflate(layoutResID, null);
	}

	// 获取View
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int id) {
		if (contentView == null) {
			return null;
		}
		return (T) contentView.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		// Prefers contentView, then falls back to the framework's view, and returns null when
		// neither exists. This overloads the no-argument getView().
		if (contentView != null) {
			return (T) contentView.findViewById(id);
		} else {
			View baseContentView = getView();
			if (baseContentView == null) {
				return null;
			}
			return (T) baseContentView.findViewById(id);
		}
	}

	public View getContentView() {
		return contentView;
	}

	public BaseFragmentActivity getFragmengActivity() {
		// Throws ClassCastException when the host is not a BaseFragmentActivity.
		return (BaseFragmentActivity) getActivity();
	}

	public FragmentActivity getTargetActivity() {
		return getActivity();
	}

	// 设置当前Fragment中的主题
	public void setAppTheme(int themeId) {
		// Saves to the same preferences that BaseActivity reads in onCreate, so the theme applies
		// to BaseActivity instances created afterwards. Must be called after onCreate, because
		// baseContextWrapper is null before then.
		baseContextWrapper.saveTheme(themeId);
	}

	// 获取当前Fragemnt中的主题
	public int getAppTheme() {
		return baseContextWrapper.loadTheme();
	}
}
