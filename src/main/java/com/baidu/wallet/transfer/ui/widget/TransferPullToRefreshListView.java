/*
 * Wraps a ListView in the shared pull-to-refresh base, with a custom header and an optional footer
 * that loads the next page when the list is scrolled to its end. The view registers itself as the
 * list's scroll listener. From onScrollStateChanged it starts a load when the list rests at the
 * bottom and the footer is not in the no-more-data state. Every scroll event is then forwarded to
 * a listener the caller may set. Callers report each page's outcome through setHasMoreData and
 * finish loads with onPullUpRefreshComplete, which moves the footer between loading, reset and
 * no-more-data states.
 */
package com.baidu.wallet.transfer.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.wallet.base.widget.pulltorefresh.FooterLoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.LoadingLayout;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新列表
 */
@Instrumented
public class TransferPullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	/**
	 * Created in createRefreshableView; its scroll listener stays this object so scroll loading
	 * keeps working.
	 */
	private ListView listView;
	/**
	 * Scroll-load footer, built the first time scroll loading is enabled; afterwards it is only
	 * shown or hidden, never removed.
	 */
	private LoadingLayout footerLayout;
	/**
	 * Caller's listener; it receives each scroll callback after this view's own handling.
	 */
	private AbsListView.OnScrollListener scrollListener;

	public TransferPullToRefreshListView(Context context){
		this(context, null);
	}
	
	public TransferPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Pull-up loading through the base gesture starts disabled; the footer path is switched on
		// separately with setScrollLoadEnabled.
		setPullLoadEnabled(false);
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
		return new TransferHomePageLoadingLayout(context);
	}
	
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	/**
	 * Three outcomes: more data resets the footer so another load can start; no more data on the
	 * first page shows the footer in the no-more-data state; no more data on a later page hides
	 * it. With scroll loading enabled, getFooterLoadingLayout returns footerLayout itself, so the
	 * same footer may be updated twice.
	 */
	public void setHasMoreData(boolean hasMoreData, boolean isFirstPage) {
		LoadingLayout footerLoadingLayout = getFooterLoadingLayout();
		if (hasMoreData) {
			if (footerLayout != null){
				footerLayout.show(true);
				footerLayout.setState(LoadingLayout.State.RESET);
			}
			if (footerLoadingLayout != null){
				footerLoadingLayout.show(true);
				footerLoadingLayout.setState(LoadingLayout.State.RESET);
			}
		} else if (isFirstPage) {
			if (footerLayout != null) {
				footerLayout.show(true);
				footerLayout.setState(LoadingLayout.State.NO_MORE_DATA);
			}
			if (footerLoadingLayout != null) {
				footerLoadingLayout.show(true);
				footerLoadingLayout.setState(LoadingLayout.State.NO_MORE_DATA);
			}
		} else {
			if (footerLayout != null) {
				footerLayout.show(false);
			}
			if (footerLoadingLayout != null) {
				footerLoadingLayout.show(false);
			}
		}
	}
	
	/**
	 * Stores the listener instead of attaching it to the ListView, so this view stays the list's
	 * listener and can drive loading.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}
	
	@Override
	protected boolean isReadyForPullUp() {
		return isListAtBottom();
	}
	@Override
	protected boolean isReadyForPullDown() {
		return isListAtTop();
	}

	@Override
	protected void startLoading() {
		// The footer shows the refreshing state while the base class runs the load.
		super.startLoading();
		if (footerLayout != null) {
			footerLayout.setState(LoadingLayout.State.REFRESHING);
			footerLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onPullUpRefreshComplete() {
		super.onPullUpRefreshComplete();
		// Resetting clears REFRESHING, so canLoadMore lets the next scroll start another load.
		if (footerLayout != null) {
			footerLayout.setState(LoadingLayout.State.RESET);
		}
	}
	
	/**
	 * 设置列表是否支持滚动到底部加载更多
	 * @param scrollLoadEnabled true 表示支持滚动加载
	 */
	@Override
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		// A call with the current value does nothing, so the footer is never added twice.
		if (isScrollLoadEnabled() == scrollLoadEnabled) {
			return;
		}
		
		super.setScrollLoadEnabled(scrollLoadEnabled);
		if (scrollLoadEnabled) {
			if (footerLayout == null) {
				footerLayout  = new FooterLoadingLayout(getContext());
				// Added as a non-selectable footer with no data object; this relies on listView
				// already existing from createRefreshableView.
				listView.addFooterView(footerLayout, null, false);
			}
			footerLayout.show(true);
			
		} else {
			if (footerLayout != null) {
				footerLayout.show(false);
			}
		}
	}
	
	@Override
	public LoadingLayout getFooterLoadingLayout() {
		// While scroll loading is enabled, the list footer replaces the base class's footer.
		if (isScrollLoadEnabled()) {
			return footerLayout;
		}
		return super.getFooterLoadingLayout();
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		QapmTraceInstrument.enterAbsListViewOnScrollStateChanged(this, view, scrollState);
		// A load starts only when all of these hold: the base flag mIsPullUp is set, scroll
		// loading is on, the footer is not in NO_MORE_DATA, the list has just stopped or is
		// flinging, and its end is in view. The caller's listener is notified afterwards in every
		// case.
		if (mIsPullUp && isScrollLoadEnabled() && canLoadMore() && (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState)) {
			if (isReadyForPullUp()) {
				startLoading();  // 开始加载
			}
		}
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
		QapmTraceInstrument.exitAbsListViewOnScrollStateChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		QapmTraceInstrument.enterAbsListViewOnScroll(this, view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (this.scrollListener != null)
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		QapmTraceInstrument.exitAbsListViewOnScroll();
	}
	
	private boolean canLoadMore() {
		
		// No footer yet means no NO_MORE_DATA state has been recorded, so loading is allowed.
		if (footerLayout == null) {
			return true;
		}
		
		if (footerLayout.getState() == LoadingLayout.State.NO_MORE_DATA) {
			return false;
		}
		return true;
	}
	
	private boolean isListAtTop() {
		Adapter adapter = listView.getAdapter();
		// A missing or empty adapter counts as both top and bottom, so pulls work on an empty
		// list.
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}

		// At the top when the first adapter position is visible and its top is at or below the
		// list's top edge; no children counts as top.
		return listView.getFirstVisiblePosition() == 0 && (listView.getChildCount() > 0 ? listView.getChildAt(0).getTop() : 0) >= 0;
	}

	private boolean isListAtBottom() {
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		
		// N is the last adapter index. With 10 items N is 9, so the check passes once position 8
		// or 9 is visible. The child at the last visible position, capped to the last attached
		// child, must then end at or above the list's bottom.
		final int N = adapter.getCount() - 1;
		int lastVisiblePosition = listView.getLastVisiblePosition();
		
		if (lastVisiblePosition >= N - 1) {
			int index = Math.min(lastVisiblePosition - listView.getFirstVisiblePosition(), listView.getChildCount() - 1);
			View childView = listView.getChildAt(index);
			if (childView != null) {
				return (childView.getBottom() <= listView.getBottom());
			}
		}
		
		return false;
	}
	
	/**
	 * 设置刷新时显示的文本
	 */
	public void setRefreshingText(String refreshingLabel) {

		// An empty label is ignored and the current text stays; otherwise the header and the
		// active footer both get the new label.
		if (TextUtils.isEmpty(refreshingLabel)) {
			return;
		}

		if (getHeaderLoadingLayout() != null) {
			getHeaderLoadingLayout().setRefreshingLabel(refreshingLabel);
		}

		if (getFooterLoadingLayout() != null) {
			getFooterLoadingLayout().setRefreshingLabel(refreshingLabel);
		}

	}
}
