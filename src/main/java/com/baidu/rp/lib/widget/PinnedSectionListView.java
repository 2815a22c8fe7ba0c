/*
 * Each constructor installs the list's own scroll listener, and the overridden setOnScrollListener
 * only stores a delegate, so every scroll reaches updatePinned. updatePinned finds the nearest
 * section row at or above the first visible row, builds and measures a copy of it through the
 * adapter, and works out how far the next visible section row pushes it up; dispatchDraw paints
 * that copy over the rows. A data change, a new adapter or a changed layout drops the copy so it
 * is rebuilt. dispatchTouchEvent keeps a gesture that starts on the copy away from the list.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows stay pinned at the top while the rows of their section scroll
 * under them; the next section row pushes the pinned one up. The adapter says which view types
 * are sections. A tap on the pinned row clicks that row.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * The adapter of a PinnedSectionListView: rows of the view types it answers true for are
	 * section rows.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener; it is called before the pinned row is updated.
	 */
	private OnScrollListener scrollDelegate;

	/** The pinned copy of the current section's row, or null when nothing is pinned. */
	private View pinnedView;
	/**
	 * The adapter position of pinnedView, or -1; compared with the found section to reuse the
	 * copy.
	 */
	private int pinnedPosition = -1;
	/** How far the next section row pushes the pinned row up (zero or negative). */
	private int pinnedOffset;
	/**
	 * Decided on ACTION_DOWN and kept until UP or CANCEL, so each event of one gesture takes the
	 * same path.
	 */
	private boolean touchOnPinned;

	/**
	 * Kept so the observer can be removed from the previous adapter; getAdapter may return a
	 * header wrapper instead.
	 */
	private ListAdapter observedAdapter;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearPinned();
		}

		@Override
		public void onInvalidated() {
			clearPinned();
		}
	};

	private final OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollDelegate != null) {
				scrollDelegate.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (scrollDelegate != null) {
				scrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(final Context context) {
		super(context);
		super.setOnScrollListener(scrollListener);
	}

	public PinnedSectionListView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(scrollListener);
	}

	public PinnedSectionListView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(final OnScrollListener listener) {
		scrollDelegate = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Dropped before the new adapter is set, so no row of the old adapter is drawn.
		clearPinned();
		super.setAdapter(adapter);
	}

	private void clearPinned() {
		pinnedView = null;
		pinnedPosition = -1;
		pinnedOffset = 0;
		invalidate();
	}

	/**
	 * Whether the row at the position (counting header views) is a section row.
	 */
	private boolean isSection(final int position) {
		ListAdapter adapter = getAdapter();
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		ListAdapter inner = adapter instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter)) {
			return false;
		}
		// The type comes from the outer adapter: header and footer rows report a negative type and
		// are never sections.
		int viewType = adapter.getItemViewType(position);
		return viewType >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(viewType);
	}

	private void updatePinned(final int first, final int visibleCount) {
		if (visibleCount <= 0 || getAdapter() == null) {
			if (pinnedView != null) {
				clearPinned();
			}
			return;
		}
		int section = -1;
		// Walks back from the first visible row, e.g. first 7 with sections at 3 and 9 gives 3.
		for (int p = first; p >= 0; p--) {
			if (isSection(p)) {
				section = p;
				break;
			}
		}
		View firstChild = getChildAt(0);
		// Pinning is only needed once the section's own row starts to scroll above the top
		// padding.
		if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
			// no section above, or its own row is fully shown at the top
			if (pinnedView != null) {
				clearPinned();
			}
			return;
		}
		// The copy is rebuilt only when the section changes, handing the old view to getView for
		// reuse.
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = createPinnedView(section, pinnedView);
			pinnedPosition = section;
		}
		pinnedOffset = 0;
		int pinnedHeight = pinnedView.getMeasuredHeight();
		for (int p = first + 1; p < first + visibleCount; p++) {
			if (isSection(p)) {
				View next = getChildAt(p - first);
				// Only the first section row below is checked; e.g. padding 0, pinned height 40,
				// next row top 25 gives offset -15, so the copy ends where that row begins.
				if (next != null && next.getTop() < getPaddingTop() + pinnedHeight) {
					pinnedOffset = next.getTop() - getPaddingTop() - pinnedHeight;
				}
				break;
			}
		}
		invalidate();
	}

	private View createPinnedView(final int position, final View recycled) {
		View view = getAdapter().getView(position, recycled, this);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// The copy is as wide as the list's inner area; negative widths before layout are clamped
		// to 0.
		view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
		// Laid out so its width and height are set for drawing and for hit tests in isOnPinned.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
		// A changed size forces a new copy measured at the new width.
		if (changed) {
			pinnedView = null;
		}
		updatePinned(getFirstVisiblePosition(), getChildCount());
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean isOnPinned(final MotionEvent ev) {
		if (pinnedView == null) {
			return false;
		}
		float top = getPaddingTop() + pinnedOffset;
		return ev.getY() >= top && ev.getY() < top + pinnedView.getHeight()
				&& ev.getX() >= getPaddingLeft() && ev.getX() < getPaddingLeft() + pinnedView.getWidth();
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchOnPinned = isOnPinned(ev);
		}
		if (!touchOnPinned) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP) {
			touchOnPinned = false;
			// The click fires only if the finger is lifted still over the copy; the whole gesture
			// is consumed either way.
			if (isOnPinned(ev) && pinnedPosition >= 0) {
				performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			touchOnPinned = false;
		}
		return true;
	}
}
