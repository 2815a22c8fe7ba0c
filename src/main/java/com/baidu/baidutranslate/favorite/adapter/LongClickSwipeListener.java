/*
 * Opens a row's swipe layout on long press to reveal its delete button, and returns true so the
 * press is consumed.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

final class LongClickSwipeListener implements View.OnLongClickListener {
    final SwipeWordBookAdapter adapter;
    final SwipeLayout swipeLayout;

    LongClickSwipeListener(SwipeWordBookAdapter adapter, SwipeLayout swipeLayout) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public boolean onLongClick(View v) {
        swipeLayout.open();
        return true;
    }
}
