package com.daimajia.swipe.b;

import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks which swipe rows are open. Depending on the mode in a, this is either a set of positions
 * or a single position.
 */
public abstract class b_2 implements com.daimajia.swipe.interfaces.SwipeItemMangerInterface {
    protected BaseAdapter f;
    protected RecyclerView.Adapter g;
    /**
     * Under Mode.Multiple, open positions are collected in d. Any other value keeps one open position in c
     * and closes the other rows.
     */
    private com.daimajia.swipe.util.Attributes.Mode a = com.daimajia.swipe.util.Attributes.Mode.Single;
    public final int b = -1;
    /**
     * -1 means no row is open while in single-position mode.
     */
    protected int c = -1;
    protected Set<Integer> d = new HashSet();
    protected Set<SwipeLayout> e = new HashSet();

    /**
     * The adapter must be non-null and must implement the swipe adapter interface, or construction
     * throws.
     */
    public b_2(BaseAdapter baseAdapter) {
        if (baseAdapter != null) {
            if (baseAdapter instanceof com.daimajia.swipe.interfaces.SwipeAdapterInterface) {
                this.f = baseAdapter;
                return;
            }
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        }
        throw new IllegalArgumentException("Adapter can not be null");
    }

    /**
     * Tag for each layout holding its listeners and position, so a reused view can be moved to a
     * new position.
     */
    final class c {
        b_3 b;
        a_2 a;
        int c;

        c(int position, b_3 swipeListener, a_2 showListener) {
            this.b = swipeListener;
            this.a = showListener;
            this.c = position;
        }
    }

    /**
     * When shown, the layout is set open or closed from the recorded state for its current
     * position.
     */
    final class a_2 implements SwipeLayout.OnLayout {
        private int b;

        a_2(int position) {
            this.b = position;
        }

        public final void a(int position) {
            this.b = position;
        }

        @Override
        public final void onLayout(SwipeLayout swipeLayout) {
            if (b_2.this.a(this.b)) {
                swipeLayout.open(false, false);
            } else {
                swipeLayout.close(false, false);
            }
        }
    }

    final class b_3 extends com.daimajia.swipe.SimpleSwipeListener {
        private int b;

        b_3(int position) {
            this.b = position;
        }

        /**
         * In Multiple mode, only this position is removed. In the other mode, c is reset to -1
         * whichever row closed.
         */
        @Override
        public final void onClose(SwipeLayout swipeLayout) {
            if (b_2.this.a == com.daimajia.swipe.util.Attributes.Mode.Multiple) {
                b_2.this.d.remove(Integer.valueOf(this.b));
            } else {
                b_2.this.c = -1;
            }
        }

        @Override
        public final void onStartOpen(SwipeLayout swipeLayout) {
            // Only in Single mode are the other tracked layouts told to close here.
            if (b_2.this.a == com.daimajia.swipe.util.Attributes.Mode.Single) {
                b_2.this.a(swipeLayout);
            }
        }

        /**
         * In Multiple mode, only the position is recorded. Otherwise the other rows close first, then
         * this position becomes the single open one.
         */
        @Override
        public final void onOpen(SwipeLayout swipeLayout) {
            if (b_2.this.a == com.daimajia.swipe.util.Attributes.Mode.Multiple) {
                b_2.this.d.add(Integer.valueOf(this.b));
                return;
            }
            b_2.this.a(swipeLayout);
            b_2.this.c = this.b;
        }

        public final void a(int position) {
            this.b = position;
        }
    }

    /**
     * Gets the swipe layout id from whichever adapter is set. The cast requires that adapter to
     * implement SwipeAdapterInterface.
     */
    public final int a() {
        BaseAdapter baseAdapter = this.f;
        if (baseAdapter != null) {
            return ((com.daimajia.swipe.interfaces.SwipeAdapterInterface) baseAdapter).a();
        }
        RecyclerView.Adapter recyclerAdapter = this.g;
        if (recyclerAdapter != null) {
            return ((com.daimajia.swipe.interfaces.SwipeAdapterInterface) recyclerAdapter).a();
        }
        // With no adapter, -1 is returned. findViewById(-1) finds no view, so callers then throw.
        return -1;
    }

    public final void a(SwipeLayout swipeLayout) {
        for (SwipeLayout otherLayout : this.e) {
            if (otherLayout != swipeLayout) {
                otherLayout.close();
            }
        }
    }

    /**
     * Whether the row at this position counts as open under the current mode.
     */
    public final boolean a(int position) {
        if (this.a == com.daimajia.swipe.util.Attributes.Mode.Multiple) {
            return this.d.contains(Integer.valueOf(position));
        }
        return this.c == position;
    }
}
