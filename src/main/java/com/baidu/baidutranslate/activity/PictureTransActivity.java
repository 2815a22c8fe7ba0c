/*
 * Runs the camera-based picture translation screen. It reads a mode from the launching intent's
 * URI query or extras, swaps one of four camera fragments into the container, and keeps a shared
 * CameraView, flash and help buttons, a bottom category strip and a loading overlay around it.
 * Control runs from onCreate or onNewIntent through handleIntent to showFragmentForMode, which
 * replaces the fragment, starts preview and autofocus, and 100 ms later tells the rotation manager
 * which of the fragment's views to rotate. Fragments call back through the public final methods to
 * toggle buttons, show loading and pause or resume orientation listening. The mode field decides
 * the fragment shown, the exit statistics and the help page argument.
 */
package com.baidu.baidutranslate.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.favorite.adapter.PictureCategoryPagerAdapter;
import com.baidu.baidutranslate.fragment.BaseCameraFragment;
import com.baidu.baidutranslate.fragment.CameraWordFragment;
import com.baidu.baidutranslate.fragment.ChangPaizhaoFragment;
import com.baidu.baidutranslate.fragment.MenuFragment;
import com.baidu.baidutranslate.fragment.ObjectTransFragment;
import com.baidu.baidutranslate.fragment.PictureHelpFragment;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.service.FloatWindowService;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.widget.PicCategoryView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

import java.util.List;

/**
 * 图片翻译页面
 */

public class PictureTransActivity extends BaseSwipeBackActivity implements View
        .OnClickListener, RotationManager.OnRotationChangedListener, PicCategoryView
        .CategorySelectedListener {
    /**
     * 图像翻译方向控制器
     */
    private RotationManager picController;
    /**
     * 图片翻译模块使用的相机
     */
    private CameraView cameraView;
    /**
     * 加载页面
     */
    private RelativeLayout loadingLayout;
    /**
     * Built in onCreate and its view is placed inside loadingLayout; showLoading and hideLoading
     * toggle the layout, not this object.
     */
    private LoadingView2 loadingView;
    /**
     * 底部ViewPager
     */
    private ViewPager viewPager;
    /**
     * 取景框
     */
    protected FocusView focusView;
    /**
     * 返回键
     */
    private ImageView backButton;
    /**
     * 闪光灯按钮
     */
    protected ImageView flashLampButton;
    /**
     * 底部分类按钮
     */
    private PicCategoryView categoryView;
    /**
     * 帮助页
     */
    private ViewGroup helpContainer;
    /**
     * 帮助按钮
     */
    private ImageView helpButton;
    /**
     * Current page mode as the branches below use it: 0 smear, 1 word, 2 menu, 3 object. It is -1
     * only until handleIntent settles a value.
     */
    private int mode = -1;
    /**
     * Written from outside through setSavedMode and cleared to -1 by resetSavedMode on each
     * fragment switch when it holds 0, 2 or 3.
     */
    private int savedMode = -1;
    /**
     * 当前碎片
     */
    private BaseCameraFragment currentFragment;
    /**
     * Cached once in onCreate; every fragment replace below goes through it.
     */
    private FragmentManager fragmentManager;
    /**
     * Becomes true on the first focus change, after which the super call is skipped for the rest
     * of the activity's life.
     */
    private boolean hasFocused;

    /**
     * Taken from the "h5_wakeup" extra and handed as arguments to the smear and menu fragments.
     * Later intents without that extra leave the earlier bundle in place.
     */
    private Bundle h5Bundle = null;

    // Actions

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_picture_trans);
        // The rotation manager's callbacks reach onRotationChanged once the listener is set
        // further down.
        picController = new RotationManager(this);
        cameraView = (CameraView) findViewById(R.id.camera_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        categoryView = (PicCategoryView) findViewById(R.id.catogory_layout);
        backButton = (ImageView) findViewById(R.id.back_btn);
        focusView = (FocusView) findViewById(R.id.camera_focus_view);
        helpButton = (ImageView) findViewById(R.id.help_btn);
        helpContainer = (ViewGroup) findViewById(R.id.help_container);
        flashLampButton = (ImageView) findViewById(R.id.flash_lamp_btn);
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        // The loading view is built in code and inserted into the layout, so the layout alone
        // controls whether it shows.
        loadingView = new LoadingView2(this);
        loadingLayout.addView(loadingView.getView());

        // 滑动切换视图
        PictureCategoryPagerAdapter pagerAdapter = new PictureCategoryPagerAdapter(this);
        // The category strip is bound to the same pager, so the strip and the pager pages stay in
        // step.
        viewPager.setAdapter(pagerAdapter);
        categoryView.setViewPager(viewPager);

        // 返回
        backButton.setOnClickListener(this);
        picController.setRotationListener(this);
        flashLampButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        helpContainer.setOnClickListener(this);
        findViewById(R.id.help_close_btn).setOnClickListener(this);
        // Making the overlay clickable lets it consume taps while loading is shown; onClick has no
        // branch for it, so those taps do nothing.
        loadingLayout.setOnClickListener(this);

        // Runs last because it needs categoryView, cameraView and the fragment manager, which are
        // all set above.
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Orientation listening is stopped first so the manager stops calling back into a
        // destroyed activity. Offline resources are then released and the quit statistic is
        // recorded and flushed.
        picController.setOrientationListening(false);
        OfflineResourceUtil.release();
        System.gc();
        ClickStatUtil.record(this, "quit_ocr");
        ClickStatUtil.flush(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 仅在首次获得焦点时交给父类处理
        if (!hasFocused) {
            super.onWindowFocusChanged(hasFocus);
            hasFocused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 根据闪光灯状态设置UI
        if (cameraView.getFlashType() == 3) {
            // The icon is read back from the camera each time, so after onPause has set type 0 the
            // page returns showing the off icon.
            flashLampButton.setImageResource(R.drawable.ocr_top_icon_light_on_selector);
        } else {
            flashLampButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
        }
        // 关闭悬浮窗
        stopService(new Intent(this, FloatWindowService.class));
    }

    @Override
    protected void onPause() {
        // 关闭闪光灯
        try {
            // Any exception from the camera is printed and swallowed, so super.onPause still runs.
            cameraView.setFlashType(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation that pairs with the enter animation used by startWithMode and
        // startFromH5.
        overridePendingTransition(R.anim.out_under_view_anim, R.anim.out_to_right);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reprocesses the new intent; handleIntent resets mode, so the old value
        // does not carry over.
        handleIntent(intent);
    }

    /**
     * 处理intent: 优先取scheme中的mode参数,其次取intent中的mode,默认为0.
     *
     * @param intent 带有mode的intent
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Cleared so that a mode from an earlier intent cannot count as already found.
        mode = -1;
        // 获取scheme中的mode
        Uri uri = intent.getData();
        String modeText = null;
        if (uri != null) {
            modeText = uri.getQueryParameter("mode");
        }
        // 处理mode
        if (!TextUtils.isEmpty(modeText) && TextUtils.isDigitsOnly(modeText)) {
            try {
                mode = Integer.parseInt(modeText);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        // Counts launches made from the desktop widget entry.
        if (intent.hasExtra("page") && "function_widget".equals(intent.getStringExtra("page"))) {
            StatService.onEvent(this, "desk_trans_enter", "[大插件]点击翻译入口的次数 拍照");
        }
        // 如果上一步未获取到mode值,在intent中取值
        if (mode < 0) {
            mode = intent.getIntExtra("mode", -1);
        }
        // 默认为拍照翻译
        if (mode < 0) {
            mode = 0;
        }
        // Modes 1, 2 and 3 hide the category strip behind a back-style top bar. For example, a URI
        // with mode=2 gives the menu fragment with no strip.
        if (mode == 2 || mode == 3 || mode == 1) {
            resetTopBar();
        } else {
            // A value at or past the tab count, for example 7, is replaced by 0 before it selects
            // a tab.
            if (mode >= categoryView.getTabCount()) {
                // 无效值,设置拍照翻译
                mode = 0;
            }
            categoryView.setCurrentItem(mode);
            categoryView.setVisibility(View.VISIBLE);
        }
        Logger.logInfo("has bundle = " + intent.hasExtra("h5_wakeup"));
        // The bundle is read before showFragmentForMode so the smear or menu fragment created
        // there receives it.
        if (intent.hasExtra("h5_wakeup")) {
            h5Bundle = intent.getBundleExtra("h5_wakeup");
        }
        Logger.logInfo("ShowFragment handleIntent");
        showFragmentForMode(mode);
    }

    /**
     * 设置顶部返回按钮并隐藏分类栏
     */
    private void resetTopBar() {
        backButton.setImageResource(R.drawable.topbar_icon_back_press);
        categoryView.setVisibility(View.GONE);
    }

    private void showFragmentForMode(int mode) {
        Logger.logInfo("mode = " + String.valueOf(mode));
        // The saved mode is cleared before any fragment swap.
        resetSavedMode();
        // 根据模式加载相应的界面类
        if (mode == 1) {
            // 取词
            showWordFragment();
        } else if (mode == 0) {
            // 涂抹
            showSmearFragment();
        } else if (mode == 3) {
            // 实物
            showObjectFragment();
        } else if (mode == 2) {
            // 菜单
            showMenuFragment();
        }

        // 显示取景框动画
        cameraView.startPreview();
        cameraView.autoFocus();
        focusView.playFocusAnimation();

        // 刷新
        scheduleRefresh(100);
    }

    private void showWordFragment() {
        // 判断是否需要显示
        if (currentFragment != null
                && currentFragment.getClass().getName().equals(CameraWordFragment.class.getName())) {
            // 已经是活动页,不再加载
            return;
        }
        // 加载翻译界面
        CameraWordFragment fragment = new CameraWordFragment();
        // replace() removes whatever fragment sits in the container and tags the new one with its
        // class name. currentFragment is assigned right away, before the commit actually executes.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();
        currentFragment = fragment;
    }

    private void showSmearFragment() {
        // 判断是否需要显示
        if (currentFragment != null
                && currentFragment.getClass().getName().equals(ChangPaizhaoFragment.class.getName())) {
            // 已经是活动页,不再加载
            return;
        }
        // 加载翻译界面
        ChangPaizhaoFragment fragment = new ChangPaizhaoFragment();
        // Only the smear and menu fragments receive the H5 wake-up arguments.
        if (h5Bundle != null) {
            fragment.setArguments(h5Bundle);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();
        currentFragment = fragment;
    }

    private void showMenuFragment() {
        // 判断是否需要显示
        if (currentFragment != null
                && currentFragment.getClass().getName().equals(MenuFragment.class.getName())) {
            // 已经是活动页,不再加载
            return;
        }
        // 加载翻译界面
        BaseCameraFragment fragment = new MenuFragment();
        // Same H5 argument hand-off as the smear fragment.
        if (h5Bundle != null) {
            fragment.setArguments(this.h5Bundle);
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();
        currentFragment = fragment;
    }

    private void showObjectFragment() {
        // 判断是否需要显示
        if (currentFragment != null
                && currentFragment.getClass().getName().equals(ObjectTransFragment.class.getName())) {
            // 已经是活动页,不再加载
            return;
        }
        // 加载翻译界面
        ObjectTransFragment fragment = new ObjectTransFragment();
        // The object fragment gets no arguments, even when an H5 bundle is present.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        ft.commit();
        currentFragment = fragment;
    }

    /**
     * 刷新方向控制器的可旋转控件
     *
     * @param delay 延迟时间,大于0时延迟刷新,否则立即刷新
     */
    private void scheduleRefresh(long delay) {
        // A positive delay only posts a second call with 0 on the camera view's queue; the real
        // work happens in that second pass.
        if (delay > 0) {
            cameraView.postDelayed(() -> refreshDelayed(), delay);
        } else {
            // Skipped while no fragment exists or it is not yet attached, because its views are
            // not available.
            if (currentFragment == null || !currentFragment.isAdded()) {
                return;
            }
            // In smear mode the fragment's toolbar views rotate as a layout, its overlay views
            // rotate on their own, and orientation listening starts. Other modes reset the
            // manager, clear both view sets and stop listening.
            if (currentFragment.isSmearMode()) {
                picController.setLayoutRotatableViews(currentFragment.getToolbarViews());
                picController.setRotatableViews(currentFragment.getOverlayViews());
                picController.setOrientationListening(true);
            } else {
                picController.reset();
                picController.setLayoutRotatableViews(null);
                picController.setRotatableViews((List<View>) null);
                picController.setOrientationListening(false);
            }
        }
    }

    /**
     * Target of the posted runnable; it passes 0 so the immediate branch runs.
     */
    private void refreshDelayed() {
        scheduleRefresh(0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_btn) {
            // 退出时打点
            switch (mode) {
                case 0:
                    StatService.onEvent(PictureTransActivity.this, "ocr_quit", "[摄像头]在涂抹模式下点击×退出的次数");
                    ClickStatUtil.record(PictureTransActivity.this, "ocr_quit_smear");
                    break;
                case 1:
                    StatService.onEvent(PictureTransActivity.this, "ocr_quit", "[摄像头]在取词模式下点击×退出的次数");
                    ClickStatUtil.record(PictureTransActivity.this, "ocr_quit_word");
                    break;
                case 2:
                    StatService.onEvent(PictureTransActivity.this, "ocr_quit", "[摄像头]在菜单模式下点击×退出的次数");
                    ClickStatUtil.record(PictureTransActivity.this, "ocr_quit_menu");
                    break;
                case 3:
                    StatService.onEvent(PictureTransActivity.this, "ocr_quit", "[摄像头]在实物模式下点击×退出的次数");
                    ClickStatUtil.record(PictureTransActivity.this, "ocr_quit_object");
                    break;
                default:
                    break;
            }
            // onBackPressed lets the current fragment react first, then finish closes the page
            // with the exit animation.
            onBackPressed();
            finish();
        } else if (id == R.id.help_btn) {
            // 打开帮助页
            if (currentFragment == null) {
                return;
            }
            // 跳转到帮助页
            Bundle args = new Bundle();
            args.putInt("mode", mode);
            // Request code 1010 is matched in onActivityResult, which then calls onHelpClosed.
            IOCFragmentActivity.startPageForResult(this, PictureHelpFragment.class, args, 1010);
            currentFragment.onHelpClicked();
        } else if (id == R.id.flash_lamp_btn) {
            // Flash type 3 switches to 0 and any other value switches to 3. If setFlashType
            // throws, the icon line after it is skipped, so the icon keeps its old state.
            try {
                if (cameraView != null) {
                    if (cameraView.getFlashType() == 3) {
                        // 关闭闪光灯
                        cameraView.setFlashType(0);
                        flashLampButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
                    } else {
                        // 开启闪光灯
                        cameraView.setFlashType(3);
                        flashLampButton.setImageResource(R.drawable.ocr_top_icon_light_on_selector);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no fragment are dropped.
        if (currentFragment == null) {
            return;
        }
        if (requestCode == 1010) {
            // 从帮助页返回
            currentFragment.onHelpClosed();
        } else {
            // Any request other than the help page is forwarded to the current fragment.
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 底部分类选中事件
     */
    @Override
    public final void onCategorySelected(int index) {
        // mode is updated before the switch so exit statistics and the help argument use the
        // selected tab index. The top bar and strip visibility are left unchanged.
        mode = index;
        showFragmentForMode(index);
    }

    // 旋转监听 Implementations

    @Override
    public void onRotationChanged(int oldDir, int newDir) {
        // 传给分类view,通知角标旋转
        categoryView.setOrientation(newDir);
        Logger.logInfo("oldRotation = " + oldDir + "--newRotation = " + newDir);
        // Rotations of 90 and 270 are treated as landscape, where the strip's labels are hidden
        // and swiping is disabled. Any other value restores them.
        if (newDir == 90 || newDir == 270) {
            // 横屏时隐藏分类标
            categoryView.setCategoryChildViewVisibility(View.INVISIBLE);
            // 横屏时禁用滑动
            categoryView.setEnabled(false);
        } else {
            categoryView.setEnabled(true);
            categoryView.setCategoryChildViewVisibility(View.VISIBLE);
        }
        if (currentFragment != null) {
            // 传给碎片,通知控件旋转
            currentFragment.setType(newDir);
            currentFragment.onReset();
        }
    }

    /**
     * 返回相机view
     *
     * @return 相机view
     */
    public final CameraView onPublished() {
        // Fragments obtain the shared camera view through this method.
        return cameraView;
    }

    /**
     * 停止方向监听并隐藏底部ViewPager
     */
    public final void pauseCamera() {
        // 停止方向控制器
        picController.setOrientationListening(false);
        // 隐藏底部ViewPager
        viewPager.setVisibility(View.INVISIBLE);
    }

    /**
     * 启动方向监听并显示底部ViewPager
     */
    public final void resumeCamera() {
        // 启动方向控制器
        picController.setOrientationListening(true);
        // 显示底部ViewPager
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * Exposes the same manager that scheduleRefresh sets up, so fragments act on the views
     * registered there.
     */
    public final RotationManager getPicController() {
        return picController;
    }

    public final void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
    }

    public final void setBackButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public final ImageView getFlashButton() {
        return flashLampButton;
    }

    public final ImageView getHelpButton() {
        return helpButton;
    }

    public final void setFlashEnabled(boolean enabled) {
        flashLampButton.setEnabled(enabled);
    }

    public final void setHelpEnabled(boolean enabled) {
        helpButton.setEnabled(enabled);
    }

    /**
     * Each direct child is disabled as well, because setEnabled on a parent view does not change
     * its children.
     */
    public final void setCategoryEnabled(boolean enabled) {
        categoryView.setEnabled(enabled);
        for (int i = 0; i < categoryView.getChildCount(); i++) {
            categoryView.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * While the overlay is visible, its click listener consumes taps meant for views beneath it.
     */
    public final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    public final void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Only saved values 0, 2 and 3 are cleared. A saved 1, or any other value, survives the
     * switch.
     */
    private void resetSavedMode() {
        if (savedMode == 0) {
            // 重置保存的模式
            savedMode = -1;
        } else if (savedMode == 3) {
            // 重置保存的模式
            savedMode = -1;
        } else if (savedMode == 2) {
            // 重置保存的模式
            savedMode = -1;
        }
    }

    /**
     * Stored as given, with no range check.
     */
    public final void setSavedMode(int savedMode) {
        this.savedMode = savedMode;
    }

    /**
     * A negative mode leaves out the extra, so with no URI mode handleIntent falls back to 0, the
     * smear page. The enter animation runs only when the caller is an Activity.
     */
    public static void startWithMode(Context context, int mode) {
        Intent intent = new Intent(context, PictureTransActivity.class);
        if (mode >= 0) {
            intent.putExtra("mode", mode);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.in_under_view_anim);
        }
    }

    /**
     * Always opens the menu mode (2) with the bundle under "h5_wakeup". Nothing is launched unless
     * the context is an Activity, and the result returns to that caller under request code 5000.
     */
    public static void startFromH5(Context context, Bundle bundle) {
        Intent intent = new Intent(context, PictureTransActivity.class);
        intent.putExtra("mode", 2);
        if (bundle != null) {
            Logger.logInfo("put extra = " + String.valueOf(bundle));
            intent.putExtra("h5_wakeup", bundle);

        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 5000);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.in_under_view_anim);
        }
    }

    /**
     * Builds the same intent as startWithMode but leaves starting it, and any animation, to the
     * caller.
     */
    public static Intent createIntent(Context context, int mode) {
        Intent intent = new Intent(context, PictureTransActivity.class);
        if (mode >= 0) {
            intent.putExtra("mode", mode);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The current fragment is told about the back press before the default handling runs.
        if (currentFragment != null) {
            currentFragment.onBackPressed();
        }
        super.onBackPressed();
    }
}
