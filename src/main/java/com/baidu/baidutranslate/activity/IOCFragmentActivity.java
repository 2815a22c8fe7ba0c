/*
 * Hosts a stack of IOCFragment pages inside one activity, choosing each page class from the
 * "fragment_name" intent extra. handleIntent creates the page by reflection, hides the previous
 * top page, adds the new one and appends it to `fragments`, whose last element is the current
 * page. Back presses and finishWithResult pop that page and re-show the one beneath it.
 * applyFragmentConfig reads the page's ViewOptions annotation to set up the shared top bar, and
 * top-bar clicks are routed to callbacks on the current page. The static start helpers build the
 * intent, fill default animation extras and apply the enter transition.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.favorite.fragment.FavoriteSearchFragment;
import com.baidu.baidutranslate.favorite.fragment.WordBookSearchFragment;
import com.baidu.baidutranslate.fragment.IOCFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransPicSelectFragment;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.widget.FootRefreshView;
import com.baidu.baidutranslate.common.view.NetFailedView;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.base.StatAgent;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.ScreenUtil;
import com.baidu.rp.lib.util.ViewUtil;
import me.imid.swipebacklayout.lib.app.ActivityStack;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;
import com.baidu.baidutranslate.annotation.ViewOptions;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

@Route(path = "/activity/ioc")
public class IOCFragmentActivity extends FragmentActivity implements View.OnClickListener, SwipeBackActivityBase {

    private FragmentManager fragmentManager;
    /**
     * Pages in push order; the last element is the visible page, and each push or pop must keep
     * this list in step with the FragmentManager transactions.
     */
    private List<IOCFragment> fragments;
    private View titleLayout;
    private TextView backBtn, titleText, commitBtn;
    private View backIconBtn, closeBtn, closeBtnSecond;
    private ImageView commitImageBtn;
    private FootRefreshView progressView;
    private LinearLayout progressLayout;
    private LinearLayout failedLayout;
    private NetFailedView failedView;
    /**
     * Read from the request_code extra (0 when absent) on every handled intent; finishWithResult
     * hands it to the page that becomes current.
     */
    private int requestCode;
    private SwipeBackActivityHelper swipeHelper;

    /**
     * Exit animation pair used by finishWithAnimation; handleIntent replaces both from the extras
     * and falls back to these same resources when an extra is 0.
     */
    private int outAnim = R.anim.out_to_right;
    private int outUnderAnim = R.anim.out_under_view_anim;

    /**
     * ViewOptions of the page last configured by applyFragmentConfig, or null; setCommitVisibility
     * and setBackVisibility consult it to decide which of two buttons to toggle.
     */
    private ViewOptions fragmentAnnotation;

    /**
     * When false and ActivityUtil.shouldPassVolumeKey agrees, volume keys fall through to default
     * handling in onKeyDown.
     */
    private boolean customVolumeHandling = true;

    /**
     * Gates the StatAgent calls in onResume and onPause.
     */
    private boolean pageStatsEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Requesting no title must happen before setContentView, because Android rejects
        // requestWindowFeature once content has been set.
        if (intent.getBooleanExtra("activity_full_screen", false)) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // Status bar colour depends on the target page: the two search pages get default_bg, the
        // picture-select page gets ocr_top_bar_bg, and every other page gets white.
        if (intent.getBooleanExtra("activity_set_status_color", true)) {
            String fragmentName = getIntent().getStringExtra("fragment_name");
            int statusColor;
            if (FavoriteSearchFragment.class.getName().equals(fragmentName) ||
                    WordBookSearchFragment.class.getName().equals(fragmentName)) {
                statusColor = getResources().getColor(R.color.default_bg);
            } else if (HumanTransPicSelectFragment.class.getName().equals(fragmentName)) {
                statusColor = getResources().getColor(R.color.ocr_top_bar_bg);
            } else {
                statusColor = Color.WHITE;
            }
            StatusBarUtil.setStatusBarColor(this, statusColor);
        }

        setContentView(R.layout.activity_ioc);

        // The root view only exists after setContentView; fitsSystemWindows keeps the layout out
        // from under the coloured status bar.
        if (intent.getBooleanExtra("activity_set_status_color", true))  {
            //设置根布局需要fitsSystemWindows
            ViewGroup contentParent = (ViewGroup) findViewById(android.R.id.content);
            if (contentParent != null) {
                View contentView = contentParent.getChildAt(0);
                if (contentView != null) {
                    contentView.setFitsSystemWindows(true);
                }
            }
        }

        fragments = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        titleLayout = findViewById(R.id.title_layout);
        backBtn = (TextView) titleLayout.findViewById(R.id.back_btn);
        backIconBtn = titleLayout.findViewById(R.id.back_icon_btn);
        titleText = (TextView) titleLayout.findViewById(R.id.title_text);
        commitBtn = (TextView) titleLayout.findViewById(R.id.commit_btn);
        commitImageBtn = (ImageView) titleLayout.findViewById(R.id.commit_image_btn);
        closeBtn = titleLayout.findViewById(R.id.topbar_close_btn);
        closeBtnSecond = titleLayout.findViewById(R.id.topbar_close_btn_second);
        //初始化加载View
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // If the loading view cannot be built, progressLayout stays empty, and showProgress checks
        // the child count so it will not show an empty layout.
        try {
            progressView = new FootRefreshView(this, 0);
            progressLayout.addView(progressView.getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        failedLayout = (LinearLayout) findViewById(R.id.failed_layout);
        failedView = new NetFailedView(this);

        titleText.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        backIconBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        commitImageBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        closeBtnSecond.setOnClickListener(this);
        // Created after the views are bound, so the findViewById override only falls back to the
        // helper once it exists; onPostCreate completes the setup.
        swipeHelper = new SwipeBackActivityHelper(this);
        swipeHelper.onActivityCreate();

        // Registration is paired with the removal in onDestroy.
        ActivityStack.add(this);

        // The first intent pushes the first page; onNewIntent pushes later pages onto the same
        // stack.
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageStatsEnabled) {
            StatAgent.onResume(this);
        }
        // Runs on every return to the foreground, so the floating window service is stopped while
        // this activity is shown.
        stopService(new Intent(this, FloatWindowService.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageStatsEnabled) {
            StatAgent.onPause(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeHelper != null) {
            swipeHelper.onPostCreate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ActivityStack.remove(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Plain finish suppresses the transition; finishWithAnimation bypasses this override to
        // play the exit pair instead.
        overridePendingTransition(0, 0); // 不要动画
    }

    /**
     * 默认 finish 无动画，此方法结束时播放退出动画
     */
    public final void finishWithAnimation() {
        // Calls super.finish directly so the (0, 0) override in finish() does not cancel the exit
        // animation.
        super.finish();
        if (outAnim != 0) {
            overridePendingTransition(outUnderAnim, outAnim);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only the top page is told about focus changes.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onWindowFocusChanged(hasFocus);
        }
    }

    /*
    * 展示网络失败View
    */
    public final void showFailedView(int textId, int buttonTextId, View action, NetFailedView.RetryListener
            callback) {
        // Rebuilds the failure area on every call: the layout is emptied, the shared failed view
        // gets the retry callback and texts (a 0 id leaves that text null), is re-added, and the
        // optional action view is appended below it.
        if (failedLayout == null)
            return;

        failedLayout.removeAllViews();
        if (failedView != null) {
            failedView.setRetryListener(callback);
            String txtMsg = null;
            String buttonMsg = null;
            if (textId != 0) {
                txtMsg = getString(textId);
            }
            if (buttonTextId != 0) {
                buttonMsg = getString(buttonTextId);
            }
            failedView.show(txtMsg, buttonMsg);
            failedLayout.setVisibility(View.VISIBLE);
            if (failedLayout.getChildCount() == 0) {
                failedLayout.addView(failedView.getView());
            }
        }

        if (action != null) {
            failedLayout.addView(action);
        }
    }

    /**
     * 隐藏网络失败View
     */
    public final void hideFailedView() {
        // Only hides the layout; its children stay until the next showFailedView.
        if (failedLayout != null) {
            failedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("onNewIntent");
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and both top-bar back buttons share the same pop logic.
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // Commit buttons and the title and close buttons all act on the current page only; with an
        // empty stack the clicks do nothing except back.
        switch (v.getId()) {
            case R.id.back_btn:
                handleBack();
                break;
            case R.id.back_icon_btn:
                handleBack();
                break;
            case R.id.commit_btn:
                handleCommit();
                break;
            case R.id.commit_image_btn:
                handleCommit();
                break;
            case R.id.title_text:
                IOCFragment title_fragment = getCurrentFragment();
                if (title_fragment != null) {
                    title_fragment.onTopbarTitleClick();
                }
                break;
            case R.id.topbar_close_btn:
                IOCFragment topbar_close_fragment = getCurrentFragment();
                if (topbar_close_fragment != null) {
                    topbar_close_fragment.onTopbarCloseClick();
                }
                break;
            case R.id.topbar_close_btn_second:
                IOCFragment topbar_close_fragment_second = getCurrentFragment();
                if (topbar_close_fragment_second != null) {
                    topbar_close_fragment_second.onTopbarSecondCloseClick();
                }
                break;
        }
    }

    /**
     * With one page or none, only the result is set and the activity stays open. With more, the
     * top page ends, is popped, the page beneath is shown and reconfigured, and it then receives
     * (requestCode, resultCode, intent) through onActivityResult, so results between pages look
     * like activity results.
     */
    public final void finishWithResult(int resultCode, Intent intent) {
        if (fragments.size() <= 1) {
            setResult(resultCode, intent);
            return;
        }

        IOCFragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onPageEnd(this);
        }

        if (fragments.size() <= 1) {
            fragments.clear();
            finishWithAnimation();
        } else if (currentFragment != null) {
            fragments.remove(currentFragment);

            // Removal and showing share one transaction; pending transactions run before the top
            // bar is reconfigured and onPageStart fires.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(currentFragment);
            // The list was already popped, so this returns the page beneath.
            currentFragment  = getCurrentFragment(); // 更新至新 fragment
            if (currentFragment != null) {
                ft.show(currentFragment);
                ft.commit();

                fragmentManager.executePendingTransactions();
                applyFragmentConfig(currentFragment);
                currentFragment.onPageStart(this);
            }
        }

        // 对栈内 fragment 回调 onActivityResult 的处理
        Fragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Also forces the title visible, since applyFragmentConfig hides it when the annotation gives
     * no title resource.
     */
    public final void setTitleText(CharSequence title) {
        if (titleText == null)
            return;

        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    public final void setTitleRes(int titleResId) {
        if (titleText == null)
            return;

        if (titleText.getVisibility() != View.VISIBLE) {
            titleText.setVisibility(View.VISIBLE);
        }
        titleText.setText(titleResId);
    }

    /**
     * Null or empty text hides the back text button rather than showing a blank one.
     */
    public final void setBackText(String backText) {
        if (TextUtils.isEmpty(backText)) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setText(backText);
        }
    }

    /**
     * Any id of 0 or below hides the back text button.
     */
    public final void setBackTextRes(int backTextId) {
        if (backTextId <= 0) {
            backBtn.setVisibility(View.GONE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setText(backTextId);
        }
    }

    /**
     * The page gets first refusal through onBackPressed; returning true consumes the press.
     * Otherwise it gets onTopbarBackClick and onPageEnd, and the activity finishes if it was the
     * last page or pops to the previous page. An empty stack finishes immediately.
     */
    private void handleBack() {
        IOCFragment fragment = getCurrentFragment();
        if (fragment == null) {
            finishWithAnimation();
            return;
        }

        if (!fragment.onBackPressed()) {
            fragment.onTopbarBackClick();
            fragment.onPageEnd(this);
            if (fragments.size() == 1) {
                finishWithAnimation();
            } else {
                fragments.remove(fragment);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                fragment = getCurrentFragment();
                if (fragment != null) {
                    transaction.show(fragment);
                    transaction.commit();

                    fragmentManager.executePendingTransactions();
                    applyFragmentConfig(fragment);
                    fragment.onPageStart(this);
                }
            }
        }
    }

    private void handleCommit() {
        IOCFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onTopbarCommitClick();
        }
    }

    /**
     * Runs for every intent: it clears the stored annotation, applies the swipe setting (default
     * on) and the request code before the name check, so an intent without fragment_name still
     * changes these but leaves the stack alone.
     */
    private void handleIntent(Intent intent) {
        fragmentAnnotation = null;
        boolean enableSwipe = intent.getBooleanExtra("swipeback_enabled", true);
        setSwipeBackEnabled(enableSwipe);
        String fragmentName = intent.getStringExtra("fragment_name");
        LogUtil.d("fragmentName=>" + fragmentName);

        requestCode = intent.getIntExtra("request_code", 0);

        if (TextUtils.isEmpty(fragmentName)) {
            return;
        }

        // Example: with no activity_out_anim extra, getIntExtra gives 0 and outAnim falls back to
        // out_to_right.
        outAnim = intent.getIntExtra("activity_out_anim", 0);
        outUnderAnim = intent.getIntExtra("activity_out_under_anim", 0);
        if (outAnim == 0) {
            outAnim = R.anim.out_to_right;
        }
        if (outUnderAnim == 0) {
            outUnderAnim = R.anim.out_under_view_anim;
        }

        try {
            // The class named in the extra must be an IOCFragment with a public no-argument
            // constructor; a failure here is caught below and printed, before any page has been
            // hidden.
            IOCFragment fragment = (IOCFragment) Class.forName(fragmentName).newInstance();

            IOCFragment current = getCurrentFragment();
            LogUtil.d("current fragment = " + current + "--" + fragment);
            if (current != null) {
                // The old top page is hidden, not removed, so back can show it again; it gets
                // onPageEnd before the new page starts.
                fragmentManager.beginTransaction().hide(current).commit();
                current.onPageEnd(this);
            }

            // All intent extras, including fragment_name and the animation keys, become the page's
            // arguments.
            fragment.setArguments(intent.getExtras());
            if (!fragment.isAdded()) {
               String fragmentTag = intent.getStringExtra("fragment_tag");
                LogUtil.d("tag=>" + fragmentTag);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The tag defaults to the class name when fragment_tag is empty.
                ft.add(R.id.container, fragment, TextUtils.isEmpty(fragmentTag) ? fragmentName : fragmentTag);
                ft.commit();

                // Runs the add immediately so the page is attached before it is shown and before
                // onLoadData.
                fragmentManager.executePendingTransactions();
                fragments.add(fragment);
            } else {
                fragments.remove(fragment);
                fragments.add(fragment);
            }

            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.show(fragment);
            LogUtil.d("showForResult = " + fragment + "--" + fragmentName);
            ft.commit();
            // Order for a new page: onPageStart, then the top-bar setup, then onLoadData with the
            // intent extras.
            fragment.onPageStart(this);

            applyFragmentConfig(fragment);
            fragment.onLoadData(intent.getExtras());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No annotation, or visible() false, hides the whole bar. Otherwise minWidth is the title
     * string, level the back text, minHeight the commit text and maxLength the commit image; each
     * id above 0 is applied and shown, and 0 or below hides it. enabled, readOnly and hidden
     * toggle the back icon, close and second close buttons.
     */
    private void applyFragmentConfig(IOCFragment fragment) {
        Class<? extends IOCFragment> clazz = fragment.getClass();
        fragmentAnnotation = clazz.getAnnotation(ViewOptions.class);

        if (fragmentAnnotation == null || !fragmentAnnotation.visible()) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            int titleResId = fragmentAnnotation.minWidth();
            if (titleResId > 0) {
                titleText.setText(titleResId);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setVisibility(View.GONE);
            }

            int backTextResId = fragmentAnnotation.level();
            if (backTextResId > 0) {
                backBtn.setText(backTextResId);
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            if (fragmentAnnotation.enabled()) {
                backIconBtn.setVisibility(View.VISIBLE);
            } else {
                backIconBtn.setVisibility(View.GONE);
            }
            if (fragmentAnnotation.readOnly()) {
                closeBtn.setVisibility(View.VISIBLE);
            } else{
                closeBtn.setVisibility(View.GONE);
            }

            // The second close button is placed last because layoutSecondClose measures whichever
            // close or back control has just been made visible.
            if (fragmentAnnotation.hidden()) {
                layoutSecondClose();
            } else {
                closeBtnSecond.setVisibility(View.GONE);

            }

            int commitResId = fragmentAnnotation.minHeight();
            if(commitResId<=0){
                commitBtn.setVisibility(View.GONE);
            }else{
                commitBtn.setText(commitResId);
                commitBtn.setVisibility(View.VISIBLE);
            }

            int imageCommitResId = fragmentAnnotation.maxLength();
            if (imageCommitResId > 0) {
                commitImageBtn.setImageResource(imageCommitResId);
                commitImageBtn.setVisibility(View.VISIBLE);
            } else {
                commitImageBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Anchors the second close button after the first visible of closeBtn, backBtn or backIconBtn
     * by using its measured width as the left margin, plus 4dp of left padding. Example: a back
     * text measuring 120px gives leftMargin 120. With no visible anchor the button is hidden; a
     * zero width leaves its visibility unchanged.
     */
    private void layoutSecondClose() {
        View view = null;
        int viewWidth = 0;
        if (closeBtn.getVisibility() == View.VISIBLE) {
            view = closeBtn;
        } else if (backBtn.getVisibility() == View.VISIBLE) {
            view = backBtn;
        } else if (backIconBtn.getVisibility() == View.VISIBLE) {
            view = backIconBtn;
        } else {
            closeBtnSecond.setVisibility(View.GONE);
        }
        if (view != null) {
            viewWidth = ViewUtil.measureWidth(view);
        }
        if (viewWidth > 0) {
            LogUtil.d("viewWidth > 0 ->" + viewWidth);
            closeBtnSecond.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) closeBtnSecond.getLayoutParams();
            layoutParams.leftMargin = viewWidth;
            closeBtnSecond.setLayoutParams(layoutParams);
            closeBtnSecond.setPadding(ScreenUtil.dp(4), closeBtnSecond.getPaddingTop(), closeBtnSecond.getPaddingRight(), closeBtnSecond.getPaddingBottom());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step STREAM_MUSIC up or down with UI and sound, and return true so the
        // system does not adjust another stream; without an AudioManager the key goes to super.
        if (!customVolumeHandling && ActivityUtil.shouldPassVolumeKey(this)) {
            return super.onKeyDown(keyCode, event);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    // 调大音量
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    // 调小音量
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                break;
            }
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // 将结果转发给当前主fragment
        if (getCurrentFragment() == null) {
            return;
        }
        getCurrentFragment().onActivityResult(requestCode, resultCode, intent);
    }

    public static void start(Context context, Class<? extends IOCFragment> clazz, Bundle arg) {
        startByName(context, clazz.getName(), arg);
    }

    /**
     * The enter transition is read back from the extras that createIntent filled, so it matches
     * the animation defaults.
     */
    public static void startByName(Context context, String fragmentName, Bundle arg) {
        Intent intent = createIntent(context, null, arg);
        intent.putExtra("fragment_name", fragmentName);
        context.startActivity(intent);
        applyTransition(context, intent.getExtras());
    }

    /**
     * clazz may be null when the caller adds fragment_name itself; non-Activity contexts get
     * FLAG_ACTIVITY_NEW_TASK because they have no task to start into.
     */
    public static Intent createIntent(Context context, Class<? extends IOCFragment> clazz, Bundle arg) {
        Intent intent = new Intent(context, IOCFragmentActivity.class);
        if (clazz != null) {
            intent.putExtra("fragment_name", clazz.getName());
        }
        // Launches from MainActivity get their own animation defaults; a non-null arg bundle is
        // filled in place.
        Bundle bundle = context instanceof MainActivity ? fillMainAnimDefaults(arg) : fillAnimDefaults(arg);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void startForResult(Activity activity, Class<? extends IOCFragment> clazz, Bundle arg, int requestCode) {
        Intent intent = createIntent(activity, clazz, arg);
        // Stored as an extra so the activity can pass the code to pages in finishWithResult.
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        applyTransition(activity, intent.getExtras());
    }

    /**
     * 不保存 Activity 状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework writes into a new empty bundle, so nothing is put into outState and no
        // view or fragment state is kept for recreation.
        super.onSaveInstanceState(new Bundle());
    }

    /**
     * Only an Activity can override its transition. The fallbacks apply when a key is missing; an
     * in animation of 0 skips the override entirely.
     */
    private static void applyTransition(Context context, Bundle bundle) {
        if (!(context instanceof Activity)) {
            return;
        }

        int inAnim = R.anim.in_from_right;
        int inUnderAnim = R.anim.in_under_view_anim;
        if (bundle != null) {
            inAnim = bundle.getInt("activity_in_anim", R.anim.in_from_right);
            inUnderAnim = bundle.getInt("activity_in_under_anim", R.anim.in_under_view_anim);
        }

        if (inAnim != 0) {
            LogUtil.d("inAnim: 0x" + Integer.toHexString(inAnim) + "  inUnderAnim: 0x" + Integer.toHexString(inUnderAnim));
            ((Activity) context).overridePendingTransition(inAnim, inUnderAnim);
        }
    }

    /**
     * getInt returns 0 for a missing key, so absent and zero entries both get defaults:
     * in_from_right and out_to_left for entering, out_to_right and in_from_left for leaving.
     */
    public static Bundle fillAnimDefaults(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (bundle.getInt("activity_in_anim") == 0) {
            bundle.putInt("activity_in_anim", R.anim.in_from_right);
        }
        if (bundle.getInt("activity_in_under_anim") == 0) {
            bundle.putInt("activity_in_under_anim", R.anim.out_to_left);
        }
        if (bundle.getInt("activity_out_anim") == 0) {
            bundle.putInt("activity_out_anim", R.anim.out_to_right);
        }
        if (bundle.getInt("activity_out_under_anim") == 0) {
            bundle.putInt("activity_out_under_anim", R.anim.in_from_left);
        }

        return bundle;
    }

    /**
     * Same as fillAnimDefaults except that the under-view pair is in_under_view_anim and
     * out_under_view_anim.
     */
    public static Bundle fillMainAnimDefaults(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        if (bundle.getInt("activity_in_anim") == 0) {
            bundle.putInt("activity_in_anim", R.anim.in_from_right);
        }
        if (bundle.getInt("activity_in_under_anim") == 0) {
            bundle.putInt("activity_in_under_anim", R.anim.in_under_view_anim);
        }
        if (bundle.getInt("activity_out_anim") == 0) {
            bundle.putInt("activity_out_anim", R.anim.out_to_right);
        }
        if (bundle.getInt("activity_out_under_anim") == 0) {
            bundle.putInt("activity_out_under_anim", R.anim.out_under_view_anim);
        }
        return bundle;
    }

    /**
     * Returns the last pushed page, or null when the stack is empty.
     */
    public final IOCFragment getCurrentFragment() {
        if (fragments.isEmpty()) {
            return null;
        }
        return fragments.get(fragments.size() - 1);
    }

    public final void showProgress() {
        // Requires the loading view to have been added in onCreate.
        if (progressLayout != null && progressLayout.getChildCount() != 0) {
            progressLayout.setVisibility(View.VISIBLE);
            progressView.startLoading();
        }
    }

    public final void hideProgress() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            progressView.stopLoading();
        }
    }

    public final void setCommitEnabled(boolean enabled) {
        if (commitBtn != null)
            commitBtn.setEnabled(enabled);
        if (commitImageBtn != null)
            commitImageBtn.setEnabled(enabled);
    }

    public final void setCommitText(int resId) {
        if (commitBtn != null) {
            commitBtn.setText(resId);
        }
    }

    public final ImageView getCommitImageBtn() {
        return commitImageBtn;
    }

    public final void setCommitVisibility(int visibility) {
        // With no annotation, or maxLength 0, the text commit button is toggled; otherwise the
        // image commit button is.
        if (fragmentAnnotation == null || fragmentAnnotation.maxLength() == 0) {
            commitBtn.setVisibility(visibility);
        } else {
            commitImageBtn.setVisibility(visibility);
        }
    }

    public final void setCloseVisibility(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    public final void setBackVisibility(int visibility) {
        // Mirrors setCommitVisibility: level 0 or no annotation toggles the back icon, otherwise
        // the back text.
        if (fragmentAnnotation == null || fragmentAnnotation.level() == 0) {
            backIconBtn.setVisibility(visibility);
        } else {
            backBtn.setVisibility(visibility);
        }
    }

    public final void setSecondCloseVisibility(int visibility) {
        // Showing re-runs layoutSecondClose, which can still hide the button when no anchor
        // control is visible.
        if (visibility == View.VISIBLE) {
            layoutSecondClose();
        } else {
            closeBtnSecond.setVisibility(View.GONE);
        }
    }

    public final void setCommitTextColor(int color) {
        commitBtn.setTextColor(color);
    }

    public final void setTitleLayoutVisibility(int visibility) {  titleLayout.setVisibility(visibility); }

    @Override
    public <T extends View> T findViewById(int id) {
        // Falls back to the swipe helper's layout for ids that are not found in the content view.
        T view = super.findViewById(id);
        if (view == null && swipeHelper != null) {
            view = swipeHelper.findViewById(id);
        }
        return view;
    }

    @Override
    public final SwipeBackLayout getSwipeBackLayout() {
        return swipeHelper != null ? swipeHelper.getSwipeBackLayout() : null;
    }

    /**
     * Does nothing when the swipe layout is unavailable; handleIntent calls this for every intent.
     */
    public final void setSwipeBackEnabled(boolean enabled) {
        if (getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(enabled);
        }
    }

}
