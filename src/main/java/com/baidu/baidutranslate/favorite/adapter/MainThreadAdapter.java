/*
 * Routes every notifyDataSetChanged call onto the main thread: on the main looper it notifies at
 * once, and from any other thread it is posted to a shared main-looper Handler.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

/**
 * 主线程更新adapter
 *
 */
public abstract class MainThreadAdapter extends BaseAdapter {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void notifyDataSetChanged() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            super.notifyDataSetChanged();
        } else {
            mainHandler.post(this::notifyDataSetChangedNow);
        }
    }

    private void notifyDataSetChangedNow() {
        super.notifyDataSetChanged();
    }
}
