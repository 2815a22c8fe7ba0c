/*
 * Tracks swipe state for the rows of a list adapter, using the rules in b_2. a, the first bind,
 * attaches a swipe listener and a layout listener to the row's SwipeLayout. It stores both, with
 * the position, in the view's tag keyed by the layout id, and adds the layout to the tracked set.
 * b, the rebind, moves that stored position to the row's new position. b needs a to have run on
 * the same view first, because it reads the tag that a stored.
 */
package com.daimajia.swipe.b;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

public final class a_2 extends b_2 {
    protected BaseAdapter a;

    public a_2(BaseAdapter baseAdapter) {
        super(baseAdapter);
        this.a = baseAdapter;
    }

    public final void a(View view, int position) {
        int swipeLayoutId = a();
        // On each layout pass this listener opens or closes the layout without animation,
        // according to whether b_2 tracks its position as open.
        b_2.a_2 showListener = new b_2.a_2(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(swipeLayoutId);
        if (swipeLayout != null) {
            b_2.b_3 swipeListener = new b_2.b_3(position);
            swipeLayout.addSwipeListener(swipeListener);
            swipeLayout.addOnLayoutListener(showListener);
            swipeLayout.setTag(swipeLayoutId, new b_2.c(position, swipeListener, showListener));
            // Tracked layouts are the ones that b_2.a(SwipeLayout) closes when another row opens.
            this.e.add(swipeLayout);
            return;
        }
        throw new IllegalStateException("can not find SwipeLayout in target view");
    }

    public final void b(View view, int position) {
        int swipeLayoutId = a();
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(swipeLayoutId);
        if (swipeLayout != null) {
            b_2.c swipeViewTag = (b_2.c) swipeLayout.getTag(swipeLayoutId);
            // Both listeners get the new position, so a recycled row reports and restores the open
            // state of the item it now shows.
            swipeViewTag.b.a(position);
            swipeViewTag.a.a(position);
            swipeViewTag.c = position;
            return;
        }
        throw new IllegalStateException("can not find SwipeLayout in target view");
    }
}
