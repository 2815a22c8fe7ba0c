/*
 * Defines the shared shape of a bottom bar: a subclass wraps an existing view, finds its children
 * in initViews, redraws from the stored data in bindData and reports its height. Clicks on the bar
 * go to one outside click listener, and the other hooks do nothing unless a subclass overrides
 * them.
 */
package com.baidu.baidutranslate.daily.widget.audio;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.baidutranslate.common.data.model.DailyPicksData;

import org.json.JSONObject;

public abstract class BaseBottomBar implements View.OnClickListener{

    protected Context context;
    protected View view;
    PicksWidgetListener listener;
    DailyPicksData data;
    private View.OnClickListener clickListener;

    /**
     * initViews runs inside this constructor, after context and view are set but before any
     * subclass constructor body or subclass field initializer runs.
     */
    BaseBottomBar(View v) {
        context = v.getContext();
        view = v;
        initViews();
    }
    abstract void initViews();

    /**
     * Stores the data first so that bindData can read it from the field.
     */
    public final void setData(DailyPicksData data) {
        this.data = data;
        bindData();
    }

    abstract void bindData();

    public final void show() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    abstract int getHeight();

    @Override
    public void onClick(View v) {
        if (clickListener != null)
            clickListener.onClick(v);
    }

    public final void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    void setIconRes(int resId) {
    }

    void onClear() {
    }

    void onJsEvent(String method, JSONObject params) {
    }

    void onResume() {
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface PicksWidgetListener {
        void onCollect();

        void onShare();

        void onPlay();

        void onComment();

        void onCommentChanged(String last, String draft, boolean send);

        default void onRecordClick() {
        }
    }
}
