/*
 * Runs a two-tab video screen. A collapsing app bar with a topic banner carousel sits above a
 * tabbed pager of fragments, and a network-error panel replaces it when there is no connection.
 * onCreate binds views and attaches the swipe-back helper, then loadContent either shows the error
 * panel or builds the pager, tab strip, app-bar helper and avatars; the panel's retry runs reload,
 * which repeats that path. The banner is created lazily and follows the lifecycle through
 * onRestart, onStop and onDestroy. The selected page, kept in currentPage, decides the participate
 * button's analytics label and whether the swipe-back gesture is active.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.funnyvideo.adapter.ActorParkPagerAdapter;
import com.baidu.baidutranslate.funnyvideo.component.ActorParkBanner;
import com.baidu.baidutranslate.funnyvideo.component.AppBarScrollHelper;
import com.baidu.baidutranslate.funnyvideo.fragment.MyVideoFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.SelectTopicsFragment;
import com.baidu.baidutranslate.discover.utils.VideoUtils;
import com.baidu.baidutranslate.funnyvideo.a.AvatarLoader;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.baidutranslate.reading.dialog.ReadingDialog;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;

import java.lang.reflect.Field;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class ActorParkActivity extends BaseActivity implements ViewPager.OnPageChangeListener, SwipeBackActivityBase {

    @BindView(R.id.funny_park_view_pager)
    ViewPager mFragmentViewPager;
    @BindView(R.id.topic_view_pager)
    ViewPager mTopicViewPager;
    @BindView(R.id.funny_park_app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.funny_park_tabs)
    TabLayout mTabLayout;
    @BindView(R.id.funny_actor_park_tool_bar_portrait_image)
    ImageView mToolPortraitView;
    @BindView(R.id.funny_park_user_tab_layout_portrait_image)
    ImageView mTabPortraitView;
    @BindView(R.id.coordinator_root)
    View mCoordinatorRoot;
    @BindView(R.id.frame_error)
    FrameLayout mErrorRoot;
    /**
     * Null until loadContent runs while online, which is why onBackPressed and setPagerEnabled
     * check it first.
     */
    private ActorParkPagerAdapter pagerAdapter;

    /**
     * Created on first use in onResume or reload rather than in onCreate, and then driven through
     * the lifecycle callbacks below.
     */
    private ActorParkBanner banner;
    /**
     * Reused across retries; showErrorView creates it only once but resets its retry listener on
     * every call.
     */
    private NetFailedView errorView;
    /**
     * Stays null if the screen starts offline; onDestroy releases it only when it exists.
     */
    private AppBarScrollHelper appBarHelper;
    /**
     * Defaults to 0, the first tab, until onPageSelected reports another position.
     */
    private int currentPage;
    private SwipeBackActivityHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_actor_park);
        ButterKnife.bind(this);
        // The helper is created after the views are bound; getSwipeBackLayout returns null until
        // this assignment runs.
        this.swipeHelper = new SwipeBackActivityHelper(this);
        this.swipeHelper.onActivityCreate();
        loadContent();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (this.swipeHelper != null) {
            this.swipeHelper.onPostCreate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is built once, but loadBanners runs on every resume, so its content is
        // fetched again each time the screen comes back.
        if (banner == null) {
            banner = new ActorParkBanner(mTopicViewPager);
        }
        banner.loadBanners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Pairs with banner.onPause in onStop; on the very first start only onResume runs, because
        // onRestart is skipped.
        if (banner != null) {
            banner.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (banner != null) {
            banner.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.onDestroy();
        }

        if (appBarHelper != null) {
            appBarHelper.release();
        }

        // The shared player is released whether or not the content was ever loaded.
        ExoPlayerManager.release();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 焦点变化后重新布局话题轮播
        mTopicViewPager.requestLayout();
        mTopicViewPager.invalidate();
    }

    @Override
    public void onBackPressed() {
        // Back first expands a collapsed app bar, scrolls to the top and refreshes the pager. It
        // leaves the screen only when the bar is already expanded or the helper was never built
        // (offline start).
        if (appBarHelper != null && !appBarHelper.isExpanded()) {
            appBarHelper.setExpanded(true);
            appBarHelper.scrollToTop();
            if (pagerAdapter != null) {
                pagerAdapter.refresh();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void loadContent() {
        // When offline, the pager, tabs and app-bar helper are not built; they stay null until a
        // retry succeeds.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            showErrorView();
            return;
        }
        showContent();
        pagerAdapter = new ActorParkPagerAdapter(this);
        mFragmentViewPager.setAdapter(pagerAdapter);
        mFragmentViewPager.addOnPageChangeListener(this);
        // setupWithViewPager creates one tab per adapter page, so adjustTabWidths must run after
        // this.
        mTabLayout.setupWithViewPager(mFragmentViewPager);

        appBarHelper = new AppBarScrollHelper(mAppBarLayout);

        // Posting defers the width adjustment until the tab layout has been measured, because
        // adjustTabWidths reads getWidth values that are 0 before layout.
        mTabLayout.post(this::adjustTabWidths);

        AvatarLoader.loadAvatar(mToolPortraitView, mTabPortraitView);

        new ReadingDialog(this).fetchDailyReading("funscreen");
    }

    /**
     * 让每个tab的宽度与其文字宽度一致，剩余空间平分为左右边距
     */
    private void adjustTabWidths() {
        if (mTabLayout != null) {
            try {
                // The tab layout's first child is the strip that holds one view per tab.
                View tabStrip = mTabLayout.getChildAt(0);
                if (tabStrip instanceof ViewGroup) {
                    ViewGroup tabStripGroup = (ViewGroup) tabStrip;
                    int childCount = ((ViewGroup) tabStrip).getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View tabView = tabStripGroup.getChildAt(i);
                        int width = tabView.getWidth();
                        Class<?> aClass = tabView.getClass();

                        // Reads the tab view's private textView field by reflection. If the field
                        // is missing, the exception jumps to the catch below, so the remaining
                        // tabs keep their size and requestLayout is skipped.
                        Field textViewField = aClass.getDeclaredField("textView");//在TabView中获取textView变量
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(tabView);//获取textView
                        int textWidth = textView.getWidth();

                        // Example: a 200 px tab with 120 px text gets a 40 px margin on each side
                        // and a width of 120, so it still spans 200 px in total. The minimum width
                        // and side padding are cleared so the tab can shrink to the text.
                        int margin = (width - textWidth) / 2;
                        tabView.setMinimumWidth(0);
                        tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());

                        // Tabs whose layout params cannot hold margins keep their original width.
                        if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                            layoutParams.width = textWidth;
                            layoutParams.setMarginStart(margin);
                            layoutParams.setMarginEnd(margin);
                            tabView.setLayoutParams(layoutParams);
                        }
                    }
                    mTabLayout.requestLayout();
                }
            } catch (Exception e) {
                // Any failure, such as a missing field or a failed cast, ends the loop early; tabs
                // already adjusted keep their new sizes.
                e.printStackTrace();
            }
        }
    }

    private void showErrorView() {
        // Hides the content and shows the error container, the reverse of showContent.
        if (mCoordinatorRoot != null) {
            mCoordinatorRoot.setVisibility(View.GONE);
        }

        if (mErrorRoot != null) {
            mErrorRoot.setVisibility(View.VISIBLE);
        }

        if (errorView == null) {
            errorView = new NetFailedView(this);
        }
        errorView.setRetryListener(this::reload);
        errorView.show(getString(R.string.net_work_error), getString(R.string.click_retry));
        if (mErrorRoot != null) {
            // The view is inserted at index 0, so it draws beneath any other children of the error
            // container.
            mErrorRoot.addView(errorView.getView(), 0);
        }
    }

    private void reload() {
        // Ensures the banner exists and reloads it, then retries loadContent, which shows the
        // error panel again if the network is still down.
        if (banner == null) {
            banner = new ActorParkBanner(mTopicViewPager);
        }
        banner.loadBanners();
        loadContent();
    }

    private void showContent() {
        if (mCoordinatorRoot != null) {
            mCoordinatorRoot.setVisibility(View.VISIBLE);
        }

        if (mErrorRoot != null) {
            mErrorRoot.setVisibility(View.GONE);
        }
    }

    /**
     * 参与按钮点击
     */
    @OnClick(R.id.funny_topic_participate_btn)
    void onParticipateClick() {
        // The click is logged with the current tab: 0 is the hot tab and 1 is the topic tab. Any
        // other index logs nothing.
        if (currentPage == 0) {
            StatService.onEvent(App.getAppContext(), "xij_join", "[戏精]参与录制按钮的点击次数  首页热门tab");
        } else if (currentPage == 1) {
            StatService.onEvent(App.getAppContext(), "xij_join", "[戏精]参与录制按钮的点击次数  首页话题tab");
        }
        // The analytics event is sent before this check, so clicks made while offline are still
        // counted.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(R.string.net_work_error);
            return;
        }
        if (SapiAccountManager.getInstance().isLogin()) {
            // The request code 61801 is the value onActivityResult checks before showing the
            // upload dialog.
            IOCFragmentActivity.startPageForResult(ActorParkActivity.this, SelectTopicsFragment.class, null, 61801);
        } else {
            // After a successful login the avatars are reloaded and then the topic picker opens; a
            // failed login is silently ignored.
            LoginManager.getInstance().login(this, new LoginCallback() {

                @Override
                public void onSuccess() {
                    AvatarLoader.loadAvatar(mToolPortraitView, mTabPortraitView);
                    IOCFragmentActivity.startPageForResult(ActorParkActivity.this, SelectTopicsFragment.class, null, 61801);

                }

                @Override
                public void onFailure(int i, String s) {
                }
            });
        }
    }

    /**
     * 点击关闭
     */
    @OnClick(R.id.funny_actor_park_close_btn)
    void onCloseBtnClick() {
        finish();
    }

    /**
     * 错误页面点击关闭
     */
    @OnClick(R.id.funny_actor_park_close_btn_error)
    void onErrorCloseBtnClick() {
        finish();
    }

    /**
     * 点击返回
     */
    @OnClick(R.id.funny_actor_park_back_btn)
    void onBackBtnClick() {
        onBackPressed();
    }

    /**
     * 点击我的视频
     */
    @OnClick({R.id.funny_actor_park_tool_bar_portrait_image, R.id.funny_park_user_tab_layout_portrait_image})
    void onUserPortraitClick() {
        // The analytics event is logged only on the already-logged-in path, not after a login from
        // this click.
        if (SapiAccountManager.getInstance().isLogin()) {
            //百度统计，我的视频的点击次数
            StatService.onEvent(this, "xij_me", "[戏精]点击进入我的视频的次数   戏精学院首页");
            IOCFragmentActivity.startPage(this, MyVideoFragment.class, null);
        } else {
            LoginManager.getInstance().login(this, new LoginCallback() {

                @Override
                public void onSuccess() {
                    AvatarLoader.loadAvatar(mToolPortraitView, mTabPortraitView);
                    // Mirrors the participate flow: refresh the avatars, then open the user's
                    // video page. A failed login does nothing.
                    IOCFragmentActivity.startPage(ActorParkActivity.this, MyVideoFragment.class, null);
                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the topic picker request shows the upload dialog; other results
        // are ignored.
        if (requestCode == 61801 && resultCode == Activity.RESULT_OK) {
            VideoUtils.showUploadDialog(ActorParkActivity.this);
        }
    }

    /**
     * Forwards the flag to the adapter's edit mode. It does nothing before the content has loaded.
     */
    public final void setPagerEnabled(boolean enabled) {
        if (pagerAdapter != null) {
            pagerAdapter.setEditMode(enabled);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ActorParkActivity.class));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        if (position == 0) {
            StatService.onEvent(App.getAppContext(), "xij_tab", "[戏精]首页tab的点击次数  热门");
        } else if (position == 1) {
            StatService.onEvent(App.getAppContext(), "xij_tab", "[戏精]首页tab的点击次数  话题");
        }
        // The swipe-back gesture is enabled only while the first tab is selected, and disabled on
        // every other page.
        boolean enable = position == 0;
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public final SwipeBackLayout getSwipeBackLayout() {
        // Returns null when the swipe helper has not been created yet.
        return swipeHelper != null ? swipeHelper.getSwipeBackLayout() : null;
    }
}
