/*
 * Hosts a stack of PageFragment pages inside one activity, with a shared top bar, loading and
 * failure overlays, and swipe-back support. Each launch intent names a fragment class in its
 * "fragment_name" extra. loadFragmentFromIntent creates that class by reflection, hides the
 * previous top page, appends the new one to pageStack, and lays out the top bar from the class's
 * ViewOptions annotation. Back presses and top bar clicks go to the last page in pageStack.
 * Popping removes that page and shows the one below, and popping the last page finishes the
 * activity with the exit animations taken from the intent. Static helpers build the launching
 * intent, fill in animation extras and play the enter transition on the caller.
 */
package com.baidu.baidutranslate.common.base.ioc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.LocaleSettings;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.rp.lib.base.ActivityTracker;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 基于IOC思想的Activity容器，管理一组PageFragment类型的Fragment(Page).<br/>
 * 使用startPage方法，创建新的Page, 新Page加入内部的堆栈。当退出时，回退内部的堆栈。 * <br/>
 * 当堆栈中只剩一个Page时，带过渡动画的退出
 * 
 * @see PageFragment
 */
@Route(path = "/common/activity/ioc")
public class IOCFragmentActivity extends AppCompatActivity implements
        View.OnClickListener, me.imid.swipebacklayout.lib.app.SwipeBackActivityBase {
    /**
     * 进入下一页的默认动画, in_from_right
     */
    private static final int defaultInAnim = R.anim.in_from_right;
    /**
     * 退出当前页的默认动画, out_to_right
     * 
     * @see #defaultOutUnderAnim
     */
    private static final int defaultOutAnim = R.anim.out_to_right;
    /**
     * 进入下一页时上一页的默认动画
     */
    private static final int defaultInUnderAnim = R.anim.in_under_view_anim;
    /**
     * 退出当前页时上一页的默认动画
     */
    private static final int defaultOutUnderAnim = R.anim.out_under_view_anim;

    /**
     * Top bar controls found inside titleLayout in onCreate. Each is wired to onClick, and each is
     * shown or hidden by applyTopbarConfig and the visibility setters.
     */
    private TextView backBtn;
    private View backIconBtn;
    private TextView commitBtn;
    private ImageView commitImageBtn;
    private View closeBtn;
    private View closeBtnSecond;
    private TextView titleText;
    private View titleLayout;
    private NetFailedView errorView;
    private LoadingView2 progressView;
    private LinearLayout progressLayout;
    private LinearLayout failedLayout;

    /**
     * Pages in push order. The last element is the visible page that getCurrentPage returns, and
     * an empty list means no page has been loaded yet.
     */
    private List<PageFragment> pageStack;
    private FragmentManager fragmentManager;
    private me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper swipeBackHelper;

    /**
     * Exit animations used by finishWithTransition. loadFragmentFromIntent overwrites them from
     * every intent that names a page, falling back to these defaults when an extra is missing or
     * 0.
     */
    private int outAnim = defaultOutAnim;
    private int outUnderAnim = defaultOutUnderAnim;

    /**
     * Annotation of the page whose top bar was applied last, or null. setCommitVisibility and
     * setBackVisibility read it to choose between the text and icon variants of a button.
     */
    private ViewOptions topbarConfig;
    /**
     * Request code from the latest intent. finishFragmentWithResult hands it to the page that
     * becomes current.
     */
    private int requestCode;

    /**
     * When false, and ActivityUtil.shouldPassVolumeKey returns true, onKeyDown gives the volume
     * keys to the system instead of adjusting the music stream itself.
     */
    private boolean volumeKeysEnabled = true;

    // 是否统计Activity/Fragment的页面访问信息
    private boolean pageStatsEnabled = true;

    /**
     * Window features must be requested before setContentView, so the full-screen and status bar
     * setup runs first. The views, the page stack and the swipe helper are then built before the
     * first page is loaded from the launch intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean fullScreen = intent.getBooleanExtra(
                "activity_full_screen", false);
        // Full screen removes the title and sets FLAG_FULLSCREEN. It also skips the status bar
        // colouring below.
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // 如果指定设置statusbar，则设置
        // 这里有两种用法，一种是指定颜色，一种是使用默认背景为白色的statusbar
        if (!fullScreen
                && intent.getBooleanExtra(
                        "activity_set_status_color", true)) {
            int color = intent
                    .getIntExtra("activity_status_color", 0);
            // A colour of 0, which is also the value when the extra is missing, counts as no
            // colour given, so the white status bar style is used instead.
            if (color != 0) {
                StatusBarUtil.setStatusBarColor(this, color);
            } else {
                StatusBarUtil.setStatusBarWhite(this);
            }
        }

        setContentView(R.layout.activity_ioc);

        // Unlike the colouring above, this check does not look at full screen. A full-screen
        // activity still gets fitsSystemWindows unless "activity_set_status_color" is false.
        if (intent.getBooleanExtra(
                "activity_set_status_color", true)) {
            // 适配statusbar
            ViewGroup content = findViewById(android.R.id.content);
            if (content != null) {
                // The first child of android.R.id.content is the root inflated from activity_ioc.
                // Making it fit system windows pads it for the system bars.
                View contentView = content.getChildAt(0);
                if (contentView != null) {
                    contentView.setFitsSystemWindows(true);
                }
            }
        }

        pageStack = new ArrayList<PageFragment>();
        fragmentManager = getSupportFragmentManager();

        // 初始化顶部栏
        titleLayout = findViewById(R.id.title_layout);
        backBtn = (TextView) titleLayout.findViewById(R.id.back_btn);
        backIconBtn = titleLayout.findViewById(R.id.back_icon_btn);
        titleText = (TextView) titleLayout.findViewById(R.id.title_text);
        commitBtn = (TextView) titleLayout.findViewById(R.id.commit_btn);
        commitImageBtn = (ImageView) titleLayout
                .findViewById(R.id.commit_image_btn);
        closeBtn = titleLayout.findViewById(R.id.topbar_close_btn);
        closeBtnSecond = titleLayout.findViewById(R.id.topbar_close_btn_second);

        progressLayout = findViewById(R.id.progress_layout);
        // If LoadingView2 cannot be built, its view is never added. showProgress returns early
        // when progressLayout has no children.
        try {
            progressView = new LoadingView2(this);
            progressLayout.addView(progressView.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }

        failedLayout = findViewById(R.id.failed_layout);
        // The error view is only created here. It is attached to failedLayout each time
        // showFailedView runs.
        errorView = new NetFailedView(this);

        // Every top bar control goes through onClick, which dispatches by view id.
        titleText.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backIconBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        commitImageBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        closeBtnSecond.setOnClickListener(this);

        // The helper must exist before loadFragmentFromIntent, which sets the swipe gesture
        // through getSwipeBackLayout(), and before findViewById falls back to it.
        swipeBackHelper = new me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();
        // Registered here and removed again in onDestroy.
        me.imid.swipebacklayout.lib.app.ActivityStack.add(this);

        // Loads the first page. Later intents delivered to this instance go through onNewIntent
        // and push further pages onto the same stack.
        loadFragmentFromIntent(getIntent());
    }

    /**
     * Resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics reach ActivityTracker only while pageStatsEnabled is true. onPause
        // checks the same flag, so resume and pause reports come as a pair.
        if (pageStatsEnabled) {
            ActivityTracker.handleResume(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleSettings before the activity uses it, so resources
        // and configuration resolve through the wrapped context.
        super.attachBaseContext(LocaleSettings.wrapContext(newBase));
    }

    /**
     * Pause
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (pageStatsEnabled) {
            ActivityTracker.handlePause(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Lets the swipe helper finish its setup after onCreate. The step is skipped when the
        // helper was never created.
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        me.imid.swipebacklayout.lib.app.ActivityStack.remove(this);
    }

    @Override
    public void finish() {
        super.finish();
        // A plain finish suppresses the activity transition with 0,0. finishWithTransition is the
        // path that plays exit animations.
        overridePendingTransition(0, 0);
    }

    /**
     * 要结束时候使用
     */
    public final void finishWithTransition() {
        // Calls super.finish directly, so the 0,0 override in finish cannot replace the exit
        // animations. outUnderAnim animates the activity being returned to, and outAnim animates
        // this one leaving.
        super.finish();

        if (outAnim != 0) {
            overridePendingTransition(outUnderAnim, outAnim);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window focus changes are forwarded only to the visible page.
        PageFragment current = getCurrentPage();
        if (current != null) {
            current.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Rebuilds the failure overlay. It clears the layout, fills errorView with the optional title
     * and subtitle (a resource id of 0 leaves that text null), makes the layout visible, and
     * appends the optional extra view after the error view.
     */
    public final void showFailedView(int titleId, int subTitleId, View view,
            NetFailedView.RetryListener listener) {
        if (failedLayout == null) {
            return;
        }
        failedLayout.removeAllViews();
        if (errorView != null) {
            String title = null;
            String subText = null;
            errorView.setRetryListener(listener);
            if (titleId != 0) {
                title = getString(titleId);
            }

            if (subTitleId != 0) {
                subText = getString(subTitleId);
            }
            errorView.show(title, subText);

            failedLayout.setVisibility(View.VISIBLE);
            // removeAllViews has just run, so the count is 0 here and the error view is added
            // again on each call.
            if (failedLayout.getChildCount() == 0) {
                failedLayout.addView(errorView.getView());
            }
        }

        // When errorView is null the extra view is still added, but this method does not change
        // the layout's visibility.
        if (view != null) {
            failedLayout.addView(view);
        }
    }

    public final void hideFailedView() {
        if (failedLayout != null) {
            // Only hides the overlay. Its children stay until the next showFailedView clears them.
            failedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logInfo("onNewIntent");
        // A new intent reaching this instance pushes another page onto the existing stack rather
        // than replacing it.
        loadFragmentFromIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and both top bar back buttons share handleBack.
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // The text and icon variants of back and commit share one handler each. Clicks on the
        // title and on both close buttons are forwarded to the current page and ignored when there
        // is none.
        if (v.getId() == R.id.back_btn) {
            handleBack();
        } else if (v.getId() == R.id.back_icon_btn) {
            handleBack();
        } else if (v.getId() == R.id.commit_btn) {
            handleCommit();
        } else if (v.getId() == R.id.commit_image_btn) {
            handleCommit();
        } else if (v.getId() == R.id.title_text) {
            PageFragment curFrame = getCurrentPage();
            if (curFrame != null) {
                curFrame.onTopbarTitleClick();
            }

        } else if (v.getId() == R.id.topbar_close_btn) {
            PageFragment curFrame = getCurrentPage();
            if (curFrame != null) {
                curFrame.onTopbarCloseClick();
            }
        } else if (v.getId() == R.id.topbar_close_btn_second) {
            PageFragment curFrame = getCurrentPage();
            if (curFrame != null) {
                curFrame.onTopbarSecondCloseClick();
            }
        }
    }

    /**
     * 通过本Activity启动的某个Page，需要返回结果时，可以调用此方法<br/>
     * 堆栈中只有一个Page时，只设置Activity的返回结果
     * 
     * @param resultCode
     *            返回结果码
     * @param resultIntent
     *            返回的Intent
     */
    public final void finishFragmentWithResult(int resultCode,
            Intent resultIntent) {
        // With one page or none there is nothing to return to, so only the activity result is set.
        // The activity is not finished here.
        if (pageStack.size() <= 1) {
            setResult(resultCode, resultIntent);
            return;
        }

        // Pops the top page. The page is ended, removed from the stack and the fragment manager,
        // the page below is shown, and that page's top bar is applied before it starts.
        PageFragment fragment = getCurrentPage();
        if (fragment != null) {
            fragment.onPageEnd(this);
        }
        if (pageStack.size() <= 1) {
            pageStack.clear();
            finishWithTransition();
        } else {
            if (fragment != null) {
                pageStack.remove(fragment);
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.remove(fragment);

                fragment = getCurrentPage();
                if (fragment != null) {
                    trans.show(fragment);
                    trans.commit();
                    // Runs the removal and show at once, so the page below is visible before its
                    // top bar is applied and onPageStart runs.
                    fragmentManager.executePendingTransactions();
                    applyTopbarConfig(fragment);
                    fragment.onPageStart(this);
                }
            }
        }

        // The result goes to the page that is now on top. Example: with stack [A, B], B calls this
        // with RESULT_OK and data. B ends and is removed, A is shown, and A.onActivityResult
        // receives requestCode, RESULT_OK and data.
        fragment = getCurrentPage();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    /**
     * 配置顶部标题
     * 
     * @param title
     *            标题
     */
    public final void setTopbarTitle(CharSequence title) {
        // Makes the title visible on demand, because applyTopbarConfig hides it when the page
        // annotation gives no title id.
        if (titleText == null) {
            return;
        }
        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    /**
     * 配置顶部标题
     * 
     * @param title
     *            标题的字符串资源id
     */
    public final void setTitleResource(int title) {
        // Same as setTopbarTitle, but takes a string resource id.
        if (titleText == null) {
            return;
        }
        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    /**
     * 配置顶部的返回按钮
     * 
     * @param text
     *            如果为空，则隐藏返回按钮
     */
    public final void setBackText(String text) {
        // Null or empty text hides the back text button. Otherwise the button is shown with that
        // text.
        if (TextUtils.isEmpty(text)) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setText(text);
        }
    }

    /**
     * 配置顶部返回按钮
     * 
     * @param resId
     *            返回按钮的字符串资源id
     */
    public final void setBackTextResource(int resId) {
        // An id of 0 or below hides the button. A positive id is set as a string resource.
        if (resId <= 0) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setText(resId);
        }
    }

    // 按回退键
    private void handleBack() {
        PageFragment fragment = getCurrentPage();
        // With no page loaded, back simply finishes with the exit animations.
        if (fragment == null) {
            finishWithTransition();
            return;
        }

        // 优先响应back事件
        // 0.在fragment中的onBackPressed拦截back事件，会直接return true
        if (fragment.onBackPressed()) {
            return;
        }

        // 1.调用当前fragment的onBack方法
        // 2.如果不拦截,调用后，检查fragment个数，如果只有一个，直接finish
        // 3.移除栈顶fragment,恢复下一个顶层fragment
        // 4.下一个顶层fragment不为空，重新显示,并恢复其topbar配置信息
        fragment.onTopbarBackClick();
        // Order matters: the back click and onPageEnd reach the leaving page before it is removed.
        // With one page left it is not removed from the stack, and the activity finishes with its
        // exit animations.
        fragment.onPageEnd(this);
        if (pageStack.size() == 1) {
            finishWithTransition();
        } else {
            // Example: stack [A, B, C]. C is removed, leaving [A, B]. B is shown, its top bar is
            // applied, and B.onPageStart runs. If B's show fails to find a page, nothing further
            // happens.
            pageStack.remove(fragment);
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.remove(fragment);

            fragment = getCurrentPage();
            if (fragment != null) {
                trans.show(fragment);
                trans.commit();
                fragmentManager.executePendingTransactions();

                applyTopbarConfig(fragment);
                fragment.onPageStart(this);
            }
        }
    }

    // 按提交键
    private void handleCommit() {
        // Commit clicks from the text and icon buttons go to the current page, if any.
        PageFragment fragment = getCurrentPage();
        if (fragment != null) {
            fragment.onTopbarCommitClick();
        }
    }

    /**
     * Every intent resets topbarConfig and the swipe gesture, even one without a fragment name.
     * Only an intent with a name pushes a page.
     */
    private void loadFragmentFromIntent(Intent intent) {
        topbarConfig = null;
        setSwipeGestureEnabled(intent.getBooleanExtra(
                "swipeback_enabled", true));
        String fragmentName = intent
                .getStringExtra("fragment_name");
        // request_code is stored before the empty-name check, so an intent without a page still
        // replaces the stored code.
        requestCode = intent.getIntExtra("request_code", 0);
        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }

        // Exit animations are read per intent. A missing or 0 extra falls back to out_to_right and
        // out_under_view_anim.
        outAnim = intent.getIntExtra("activity_out_anim", 0);
        outUnderAnim = intent.getIntExtra(
                "activity_out_under_anim", 0);
        if (outAnim == 0) {
            outAnim = defaultOutAnim;
        }
        if (outUnderAnim == 0) {
            outUnderAnim = defaultOutUnderAnim;
        }
        try {
            // The class must be a PageFragment with a public no-argument constructor. A bad name,
            // a failing constructor or a wrong type throws before the current page is hidden; the
            // error is printed and the stack is left as it was.
            Class<?> cls = Class.forName(fragmentName);
            PageFragment fragment = (PageFragment) cls.newInstance();
            PageFragment curFrame = this.getCurrentPage();
            Logger.logInfo("current fragment = " + curFrame + "--" + fragment);
            if (curFrame != null) {
                // The previous page is hidden, not removed. It keeps its view and state and can be
                // shown again when this page is popped.
                fragmentManager.beginTransaction().hide(curFrame).commit();

                curFrame.onPageEnd(this);
            }
            // All intent extras, including fragment_name and the animation entries, become the
            // page's arguments.
            fragment.setArguments(intent.getExtras());
            if (fragment.isAdded()) {
                pageStack.remove(fragment);
                pageStack.add(fragment);
            } else {
                // The fragment manager tag is the fragment_tag extra when given, otherwise the
                // class name.
                String fragTag = intent
                        .getStringExtra("fragment_tag");
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.add(R.id.frame_ioc_container, fragment,
                        !TextUtils.isEmpty(fragTag) ? fragTag : fragmentName);
                trans.commit();
                // Executed at once so the page is attached before it is shown and started.
                fragmentManager.executePendingTransactions();
                pageStack.add(fragment);
            }
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.show(fragment);
            trans.commit();
            // The page is started before its top bar is applied, and the same extras are then
            // passed again to onLoadData.
            fragment.onPageStart(this);
            applyTopbarConfig(fragment);

            fragment.onLoadData(intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the top bar from the page class's ViewOptions annotation. A missing annotation or
     * visible() false hides the whole bar. Otherwise minWidth and level are used as string
     * resource ids for the title and back text, enabled shows the back icon, readOnly the close
     * button and hidden the second close button. minHeight is the commit text resource and
     * maxLength the commit icon resource. Values of 0 or less hide the matching view.
     */
    private void applyTopbarConfig(PageFragment fragment) {
        ViewOptions viewOptions = fragment.getClass().getAnnotation(
                ViewOptions.class);
        topbarConfig = viewOptions;
        if (viewOptions == null || !viewOptions.visible()) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            int minWidth = topbarConfig.minWidth();
            if (minWidth > 0) {
                titleText.setText(minWidth);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }
            int backLevel = topbarConfig.level();
            if (backLevel > 0) {
                backBtn.setText(backLevel);
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            if (topbarConfig.enabled()) {
                backIconBtn.setVisibility(View.VISIBLE);
            } else {
                backIconBtn.setVisibility(View.GONE);
            }
            if (topbarConfig.readOnly()) {
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                closeBtn.setVisibility(View.GONE);
            }
            // The second close button is placed after the other left-side buttons, so their
            // visibility must already be set above before its offset is measured.
            if (topbarConfig.hidden()) {
                updateSecondCloseButton();
            } else {
                closeBtnSecond.setVisibility(View.GONE);
            }
            int commitTitleId = topbarConfig.minHeight();
            if (commitTitleId <= 0) {
                commitBtn.setVisibility(View.GONE);
            } else {
                commitBtn.setText(commitTitleId);
                commitBtn.setVisibility(View.VISIBLE);
            }

            int commitIcon = topbarConfig.maxLength();
            if (commitIcon > 0) {
                commitImageBtn.setImageResource(commitIcon);
                commitImageBtn.setVisibility(View.VISIBLE);
            } else {
                commitImageBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Places the second close button after the first visible left control, checked in the order
     * close, back text, back icon. It sets the button's left margin to that control's width as
     * reported by ViewUtils and its left padding to 4 dp. Example: a visible close button 48 px
     * wide gives leftMargin 48. When no control is visible, or the width is 0, this method does
     * not make the button visible.
     */
    private void updateSecondCloseButton() {
        int viewWidth = 0;
        if (closeBtn.getVisibility() == View.VISIBLE) {
            viewWidth = ViewUtils.getViewWidth(closeBtn);
        } else if (backBtn.getVisibility() == View.VISIBLE) {
            viewWidth = ViewUtils.getViewWidth(backBtn);
        } else if (backIconBtn.getVisibility() == View.VISIBLE) {
            viewWidth = ViewUtils.getViewWidth(backIconBtn);
        } else {
            closeBtnSecond.setVisibility(View.GONE);
        }
        if (viewWidth > 0) {
            Logger.logInfo("viewWidth > 0 ->" + viewWidth);
            closeBtnSecond.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeBtnSecond
                    .getLayoutParams();
            lp.leftMargin = viewWidth;
            closeBtnSecond.setLayoutParams(lp);
            closeBtnSecond.setPadding(DensityUtil.dpToPx(4),
                    closeBtnSecond.getPaddingTop(),
                    closeBtnSecond.getPaddingRight(),
                    closeBtnSecond.getPaddingBottom());
        }
    }

    /**
     * A null class is ignored. Otherwise the class name goes through startPageByName.
     */
    public static void startPage(Context context,
            Class<? extends PageFragment> fragmentCls, Bundle data) {
        if (fragmentCls == null) {
            return;
        }

        startPageByName(context, fragmentCls.getName(), data);
    }

    /**
     * Stores the name in the caller's bundle (a new one when null), starts the activity, and plays
     * the enter animation from the extras that createPageIntent filled in.
     */
    public static void startPageByName(Context context, String fragmentName,
            Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putString("fragment_name", fragmentName);
        Intent intent = createPageIntent(context, null, data);
        context.startActivity(intent);

        applyEnterAnim(context, intent.getExtras());
    }

    /**
     * fragment_name is set only when a class is given; startPageByName stores the name itself and
     * passes null. Animation extras are added only for keys the caller left unset. The under-view
     * set is used when the context is a Pageable, otherwise the default set.
     */
    public static Intent createPageIntent(Context context,
            Class<? extends PageFragment> fragmentCls, Bundle data) {
        Intent intent = new Intent(context, IOCFragmentActivity.class);
        if (data == null) {
            data = new Bundle();
        }
        if (fragmentCls != null) {
            data.putString("fragment_name", fragmentCls.getName());
        }
        if (context instanceof Pageable) {
            putUnderViewAnims(data);
        } else {
            putDefaultAnims(data);
        }
        intent.putExtras(data);
        if (!(context instanceof Activity)) {
            // 非Activity的Context不在堆栈里面，所以intent需要设置FLAG_ACTIVITY_NEW_TASK标志，创建新的task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * request_code is put into the extras, so loadFragmentFromIntent stores it and
     * finishFragmentWithResult can hand it to pages. The same code is also passed to
     * startActivityForResult.
     */
    public static void startPageForResult(Activity context,
            Class<? extends PageFragment> fragmentCls, Bundle data,
            int requestCode) {
        Intent intent = createPageIntent(context, fragmentCls, data);
        intent.putExtra("request_code", requestCode);

        context.startActivityForResult(intent, requestCode);
        applyEnterAnim(context, intent.getExtras());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 传入空Bundle，不保存Fragment状态
        super.onSaveInstanceState(new Bundle());
    }

    /**
     * Only an Activity can override its pending transition, so other contexts get none. Missing
     * extras fall back to in_from_right and in_under_view_anim, and an in animation of 0 skips the
     * override. Example: extras from putDefaultAnims slide the new activity in with in_from_right
     * and the caller out with out_to_left.
     */
    private static void applyEnterAnim(Context context, Bundle data) {
        if (!(context instanceof Activity)) {
            return;
        }
        int currentInAnim = defaultInAnim;
        int currentInUnderAnim = defaultInUnderAnim;
        if (data != null) {
            currentInAnim =
                    data.getInt("activity_in_anim", currentInAnim);
            currentInUnderAnim = data.getInt(
                    "activity_in_under_anim",
                    defaultInUnderAnim);
        }
        if (currentInAnim != 0) {
            Logger.logInfo("inAnim: 0x" + Integer.toHexString(currentInAnim)
                    + "  inUnderAnim: 0x"
                    + Integer.toHexString(currentInUnderAnim));
            ((Activity) context).overridePendingTransition(
                    currentInAnim, currentInUnderAnim);
        }
    }

    /**
     * 进入Page页面的默认动画(新页面从右侧滑入，旧页面向左侧滑出)
     */
    public static void putDefaultAnims(Bundle data) {
        // Each of the four keys is filled only when absent, so values already set by the caller
        // win.
        if (!data.containsKey("activity_in_anim")) {
            data.putInt("activity_in_anim", R.anim.in_from_right);
        }
        if (!data.containsKey("activity_in_under_anim")) {
            data.putInt("activity_in_under_anim",
                    R.anim.out_to_left);
        }
        if (!data.containsKey("activity_out_anim")) {
            data.putInt("activity_out_anim", R.anim.out_to_right);
        }
        if (!data.containsKey("activity_out_under_anim")) {
            data.putInt("activity_out_under_anim", R.anim.in_from_left);
        }
    }

    /**
     * 进入Page页面的动画，从Pageable启动页面时使用(新页面从右侧滑入，旧页面使用under_view动画)
     */
    public static void putUnderViewAnims(Bundle data) {
        // Same rule as putDefaultAnims. Only the two under-animations differ, using the under_view
        // pair that finishWithTransition also falls back to.
        if (!data.containsKey("activity_in_anim")) {
            data.putInt("activity_in_anim", R.anim.in_from_right);
        }
        if (!data.containsKey("activity_in_under_anim")) {
            data.putInt("activity_in_under_anim",
                    R.anim.in_under_view_anim);
        }
        if (!data.containsKey("activity_out_anim")) {
            data.putInt("activity_out_anim", R.anim.out_to_right);
        }
        if (!data.containsKey("activity_out_under_anim")) {
            data.putInt("activity_out_under_anim",
                    R.anim.out_under_view_anim);
        }
    }

    /**
     * Returns the top of the stack, or null before the first page loads.
     */
    public final PageFragment getCurrentPage(){
        if (pageStack.isEmpty()) {
            return null;
        }

        return pageStack.get(pageStack.size() - 1);
    }

    /**
     * Does nothing when the loading view was never added to the layout.
     */
    public final void showProgress() {
        if (progressLayout == null || progressLayout.getChildCount() == 0) {
            return;
        }
        progressLayout.setVisibility(View.VISIBLE);
    }

    public final void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    public final void setCommitEnabled(boolean enabled) {
        if (commitBtn != null) {
            commitBtn.setEnabled(enabled);
        }
        if (commitImageBtn != null) {
            commitImageBtn.setEnabled(enabled);
        }
    }

    public final void setCommitText(int resId) {
        if (commitBtn != null) {
            commitBtn.setText(resId);
        }
    }

    public final ImageView getCommitImageBtn() {
        return commitImageBtn;
    }

    /**
     * Follows the variant chosen by the top bar config. With no config or a maxLength of 0, the
     * text button takes the visibility and the icon is hidden; otherwise the icon takes it and the
     * text button is hidden.
     */
    public final void setCommitVisibility(int visiblity) {
        if (topbarConfig == null || topbarConfig.maxLength() == 0) {
            commitBtn.setVisibility(visiblity);
            commitImageBtn.setVisibility(View.GONE);
        } else {
            commitImageBtn.setVisibility(visiblity);
            commitBtn.setVisibility(View.GONE);
        }
    }

    public final void setCloseVisibility(int visiblity) {
        closeBtn.setVisibility(visiblity);
    }

    /**
     * Same choice for back: no config or a level of 0 targets the icon, otherwise the text button.
     */
    public final void setBackVisibility(int visiblity) {
        if (topbarConfig == null || topbarConfig.level() == 0) {
            backIconBtn.setVisibility(visiblity);
        } else {
            backBtn.setVisibility(visiblity);
        }
    }

    public final void setCloseSecondVisibility(int visiblity) {
        // Showing goes through updateSecondCloseButton, so the button appears only when a left
        // control has a width above 0.
        if (visiblity == View.VISIBLE) {
            updateSecondCloseButton();
        } else {
            closeBtnSecond.setVisibility(View.GONE);
        }
    }

    public final void setCommitTextColor(int color) {
        commitBtn.setTextColor(color);
    }

    public final void setTitlebarVisibility(int visiblity) {
        titleLayout.setVisibility(visiblity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findViewById(int id) {
        // Falls back to the swipe helper when the normal lookup finds nothing. Before the helper
        // is created in onCreate, only the normal lookup runs.
        View view = super.findViewById(id);
        if (view == null && swipeBackHelper != null) {
            return swipeBackHelper.findViewById(id);
        }
        return (T) view;
    }

    @Override
    public final SwipeBackLayout getSwipeBackLayout() {
        // Returns null until onCreate has created the helper.
        if (swipeBackHelper != null) {
            return swipeBackHelper.getSwipeBackLayout();
        }
        return null;
    }

    public final void setSwipeGestureEnabled(boolean enabled) {
        // Ignored when there is no swipe layout.
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enabled);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!volumeKeysEnabled && ActivityUtil.shouldPassVolumeKey(this)) {
            // 设置成不拦截音量键，直接交给系统
            return super.onKeyDown(keyCode, event);
        }

        // Volume keys adjust the music stream directly, showing the volume UI and playing a
        // feedback sound. The event is consumed when the audio service is available; otherwise it
        // falls through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 增加音量
                AudioManager audioUp =
                        (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioUp != null) {
                    audioUp.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI
                                    | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 减少音量
                AudioManager audioDown =
                        (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioDown != null) {
                    audioDown.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI
                                    | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up for both volume keys is consumed in every case.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // 增加音量
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // 减少音量
                return true;

            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from activities started by this one are forwarded only to the current page.
        PageFragment fragment = getCurrentPage();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
