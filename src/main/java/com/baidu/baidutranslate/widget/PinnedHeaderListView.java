package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Draws an extra header view over the top of the list. On each layout, the adapter decides whether
 * that header is hidden, shown, or pushed up.
 */
public class PinnedHeaderListView extends ListView {

	private PinnedHeaderAdapter headerAdapter;
	private View pinnedHeader;
	private int headerWidth;
	private int headerHeight;
	private boolean pinnedVisible;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		if (pinnedHeader != null) {
			// The fading edge is turned off whenever a header is set.
			setFadingEdgeLength(0);
		}
		requestLayout();
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any non-null adapter must implement PinnedHeaderAdapter, or this cast throws
		// ClassCastException.
		headerAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			// The header is not a child of the list, so it is measured and laid out by hand here.
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			headerWidth = pinnedHeader.getMeasuredWidth();
			headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedVisible) {
			// Drawn after the rows so it sits on top of them. It is not a child, so it is only
			// drawn and receives no touch events.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	/**
	 * configure the pinned header view based on the view position.
	 * 
	 * @param position the pinned view's position in adapter.
	 */
	public final void configureHeaderView(int position) {
		if (pinnedHeader == null) {
			return;
		}

		int state = headerAdapter.getPinnedHeaderState(position);
		switch (state) {
			case 0: {
				// gone
				pinnedVisible = false;
				break;
			}

			case 1: {
				// visible
				headerAdapter.configurePinnedHeader(pinnedHeader, position);
				// Relayout happens only when the header was moved, for example by an earlier
				// push-up.
				if (pinnedHeader.getTop() != 0) {
					pinnedHeader.layout(0, 0, headerWidth, headerHeight);
				}
				pinnedVisible = true;
				break;
			}

			case 2: {
				// pushed up by the next section
				View firstView = getChildAt(0);
				// When the first row's bottom is above the header's height, the header moves up by
				// the difference. For example, header height 50 and bottom 30 give y = -20, so the
				// header's bottom meets the first row's bottom.
				int bottom = firstView.getBottom();
				// This local shadows the measured field and uses the laid-out height; the layout
				// call below uses the measured field.
				int headerHeight = pinnedHeader.getHeight();
				int y;
				if (bottom < headerHeight) {
					y = bottom - headerHeight;
				} else {
					y = 0;
				}

				headerAdapter.configurePinnedHeader(pinnedHeader, position);
				if (pinnedHeader.getTop() != y) {
					pinnedHeader.layout(0, y, headerWidth, this.headerHeight + y);
				}
				pinnedVisible = true;
				break;
			}
			default:
				//undefined state
				break;
		}
	}
	
	/**
	 * Adapter interface for pinned header view in the ListView.
	 */
	public interface PinnedHeaderAdapter {
		
		/**
		 * Computes the desired state of the pinned header for the given
		 * position of the first visible list item. Allowed return values are
		 * 0 (gone), 1 (visible) or 2 (pushed up).
		 *
		 * @param position  The position of the first visible item in the ListView.
		 *
		 * @return The desired state of the pinned header for the given position of the
		 *         first visible list item.
		 */
		int getPinnedHeaderState(int position);
		
		/**
		 * configure the pinned header view.
		 */
		void configurePinnedHeader(View header, int position);
	}
}
