/*
 * Connects ActorParkActivity's view fields and click handlers to views found under a given root.
 * The constructor looks up each view by id and fails if a required view is missing or has the
 * wrong type. Clickable views are also kept in fields so that unbind can detach their listeners
 * later. unbind may run only once: it drops the target, nulls the activity's view fields and
 * removes every listener.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.baidutranslate.R;

public class ActorParkActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private ActorParkActivity target;

    /**
     * Keeps each view that received a click listener so unbind can remove it.
     */
    private View toolPortraitView;
    private View tabPortraitView;
    private View participateView;
    private View closeView;
    private View errorCloseView;
    private View backView;

    public ActorParkActivity_ViewBinding(final ActorParkActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears in the exception thrown when the id is absent or the view
        // has the wrong type.
        target.mFragmentViewPager = Utils.findRequiredViewAsType(source, R.id.funny_park_view_pager, "field 'mFragmentViewPager'", ViewPager.class);
        target.mTopicViewPager = Utils.findRequiredViewAsType(source, R.id.topic_view_pager, "field 'mTopicViewPager'", ViewPager.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.funny_park_app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.funny_park_tabs, "field 'mTabLayout'", TabLayout.class);
        // Each portrait view is both a field and a click source, so it is looked up once, cast
        // into the field and then given a listener. Both portraits call the same handler.
        view = Utils.findRequiredView(source, R.id.funny_actor_park_tool_bar_portrait_image, "field 'mToolPortraitView' and method 'onUserPortraitClick'");
        target.mToolPortraitView = Utils.castView(view, R.id.funny_actor_park_tool_bar_portrait_image, "field 'mToolPortraitView'", ImageView.class);
        toolPortraitView = view;
        // The debouncing listener suppresses rapid repeat taps, so one quick double tap triggers
        // the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserPortraitClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.funny_park_user_tab_layout_portrait_image, "field 'mTabPortraitView' and method 'onUserPortraitClick'");
        target.mTabPortraitView = Utils.castView(view, R.id.funny_park_user_tab_layout_portrait_image, "field 'mTabPortraitView'", ImageView.class);
        tabPortraitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUserPortraitClick();
            }
        });
        target.mCoordinatorRoot = Utils.findRequiredView(source, R.id.coordinator_root, "field 'mCoordinatorRoot'");
        target.mErrorRoot = Utils.findRequiredViewAsType(source, R.id.frame_error, "field 'mErrorRoot'", FrameLayout.class);
        // The participate, close, error-close and back buttons bind only a click method, so no
        // activity field is set for them.
        view = Utils.findRequiredView(source, R.id.funny_topic_participate_btn, "method 'onParticipateClick'");
        participateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onParticipateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.funny_actor_park_close_btn, "method 'onCloseBtnClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.funny_actor_park_close_btn_error, "method 'onErrorCloseBtnClick'");
        errorCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onErrorCloseBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.funny_actor_park_back_btn, "method 'onBackBtnClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second call finds the target already null and throws instead of clearing the bindings
        // twice.
        ActorParkActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mFragmentViewPager = null;
        target.mTopicViewPager = null;
        target.mAppBarLayout = null;
        target.mTabLayout = null;
        target.mToolPortraitView = null;
        target.mTabPortraitView = null;
        target.mCoordinatorRoot = null;
        target.mErrorRoot = null;

        // Removing the listeners drops the anonymous classes' references back to the activity.
        toolPortraitView.setOnClickListener(null);
        toolPortraitView = null;
        tabPortraitView.setOnClickListener(null);
        tabPortraitView = null;
        participateView.setOnClickListener(null);
        participateView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        errorCloseView.setOnClickListener(null);
        errorCloseView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
