/*
 * Binds ColumnDetailsFragment's views and click handlers. The constructor looks up each required
 * view in the inflated root and assigns it to the fragment's fields. It also wires the back and
 * share views to onBackClick and onShareClick through debouncing listeners. unbind reverses this,
 * clearing the fields and listeners, and throws on a second call because target is then null.
 */
package com.baidu.baidutranslate.funnyvideo.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.PullUpRefreshListView;

public class ColumnDetailsFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; its null state marks the binding as cleared.
     */
    private ColumnDetailsFragment target;
    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View backView;
    private View shareView;

    public ColumnDetailsFragment_ViewBinding(final ColumnDetailsFragment target, View view) {
        this.target = target;
        // findRequiredViewAsType fails, naming the quoted field, when the view is missing or of
        // another type.
        target.mListView = Utils.findRequiredViewAsType(view, R.id.funny_column_detail_list_view, "field 'mListView'", PullUpRefreshListView.class);
        target.mToolBar = Utils.findRequiredViewAsType(view, R.id.funny_column_detail_tool_bar, "field 'mToolBar'", FrameLayout.class);
        target.ivToolBarBackBtn = Utils.findRequiredViewAsType(view, R.id.funny_column_detail_tool_bar_back_btn, "field 'ivToolBarBackBtn'", ImageView.class);
        target.tvToolBarTitle = Utils.findRequiredViewAsType(view, R.id.funny_column_detail_tool_bar_title, "field 'tvToolBarTitle'", TextView.class);
        target.ivToolBarMenuBtn = Utils.findRequiredViewAsType(view, R.id.funny_column_detail_tool_bar_menu_btn, "field 'ivToolBarMenuBtn'", ImageView.class);
        target.mToolbarNormal = Utils.findRequiredView(view, R.id.top_bar_normal, "field 'mToolbarNormal'");
        View clickView;
        clickView = Utils.findRequiredView(view, R.id.funny_column_detail_tool_bar_back, "method 'onBackClick'");
        backView = clickView;
        // The debouncing listener drops rapid repeated clicks.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        clickView = Utils.findRequiredView(view, R.id.funny_column_detail_share_btn, "method 'onShareClick'");
        shareView = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        ColumnDetailsFragment view = target;
        // A second unbind finds target already null and throws.
        if (view == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        view.mListView = null;
        view.mToolBar = null;
        view.ivToolBarBackBtn = null;
        view.tvToolBarTitle = null;
        view.ivToolBarMenuBtn = null;
        view.mToolbarNormal = null;
        backView.setOnClickListener(null);
        this.backView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
