/*
 * Runs a camera text-recognition screen that first shows a mask with the saved language pair and
 * waits for camera permission, then wires its views and shows the compare fragment. It switches
 * between a compare fragment (mode 1) and a smear fragment (mode 2) by hiding the current fragment
 * and showing or adding the other in one transaction. Fragments register OcrCallback listeners
 * through addListener, and the activity sends language changes, mode changes, start and cancel
 * events to all of them. The view fields are assigned only in onPublished, so setLanguages,
 * onClick and the scan animation depend on that having run.
 */
package com.baidu.baidutranslate.pic;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.pic.fragment.OcrBaseFragment;
import com.baidu.baidutranslate.pic.fragment.OcrCompareFragment;
import com.baidu.baidutranslate.pic.fragment.OcrSmearFragment;
import com.baidu.baidutranslate.pic.util.CameraTouchListener;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.pic.widget.OcrResultBottomBar;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.LangSwitchDialog;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click target for the top bar and the listener for the result bottom bar actions, and
 * receives ApiResponse events on the main thread once registered.
 */
public class OcrActivity extends BaseObserveActivity implements View.OnClickListener, OcrResultBottomBar.OnItemClickListener {

    private View permissionMask;
    private View topLayout;
    private View backBtn;
    private TextView langFromView;
    private TextView langToView;
    private View langExchangeBtn;
    private View langFoldBtn;
    private CameraView cameraView;
    private FocusView focusView;
    private View bottomLayout;

    /**
     * The fragment now on screen; null until the first setMode, and a fragment that is switched
     * away from is hidden, not removed.
     */
    OcrBaseFragment currentFragment;

    private OcrResultBottomBar bottomPanel; //拍照识别结果面板
    /**
     * Created lazily by addListener; every notify path returns early while it is null and skips
     * null entries.
     */
    private List<OcrBaseFragment.OcrCallback> listeners;
    /**
     * Taken from the "image_path" intent extra and passed to the compare fragment's arguments when
     * non-null.
     */
    private String imagePath;
    private LangSwitchDialog langSelectDialog; // 选择语言对话框
    private ResultEntranceAnimator scanAnimator;
    /**
     * Handed in by fragments; whichever bitmap is held when the activity is destroyed gets
     * recycled there.
     */
    private Bitmap capturedBitmap;
    private FrameLayout resultContainer;
    private CameraTouchListener gestureHandler;
    private AppPreferences settings;

    /**
     * 是否允许切换识别语言
     */
    private boolean langSwitchEnabled = true;

    //当前模式
    int mode = 1;

    /**
     * 语言参数设置
     */
    String fromLang, toLang;
    private OcrCompareFragment cameraFragment;
    private OcrSmearFragment eraseFragment;
    /**
     * Non-null only when the launching intent carried "h5_wakeup"; it then becomes the compare
     * fragment's arguments.
     */
    private Bundle h5WakeupBundle = null;
    private View scanLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the permission mask and its two labels are set up here; the rest of the screen
        // waits for onPublished, which is passed as the permission callback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);

        // Initial the permission
        permissionMask = findViewById(R.id.ocr_permission_top_mask);
        TextView permissionLangFrom = (TextView) findViewById(R.id.permission_lang_from);
        TextView permissionLangTo = (TextView) findViewById(R.id.permission_lang_to);
        // 相机权限申请
        permissionMask.setVisibility(View.VISIBLE);

        // This local instance only feeds the mask labels; the field of the same name is assigned
        // later in onPublished.
        AppPreferences settings = AppPreferences.getInstance(this);
        String from = settings.getOcrFullTextFrom();
        String to = settings.getOcrFullTextTo();

        // An empty saved code leaves the label with its layout text.
        if (null != permissionLangFrom && !TextUtils.isEmpty(from)) {
            permissionLangFrom.setText(Language.getLongLang(this, from));
        }

        if (null != permissionLangTo && !TextUtils.isEmpty(to)) {
            permissionLangTo.setText(Language.getLongLang(this, to));
        }


        String title = getString(R.string.permission_pre_hint_title_camera);
        String msg = getString(R.string.permission_pre_hint_desc_camera, getString(R.string.camera_translation));
        // The request covers CAMERA alone, which is the exact array the notify callbacks compare
        // against.
        requestPermissionsWithRationale(this::onPublished, title, msg, new String[]{android.Manifest.permission.CAMERA});
    }

    void onPublished() {
        // Hiding the mask first reveals the camera layout that the rest of this method fills in.
        permissionMask.setVisibility(View.GONE);

        backBtn = findViewById(R.id.back_btn);
        topLayout = findViewById(R.id.picture_trans_top_layout);
        langFromView = (TextView) findViewById(R.id.picture_trans_lang_from);
        langToView = (TextView) findViewById(R.id.picture_trans_lang_to);
        langExchangeBtn = findViewById(R.id.picture_trans_lang_exchange_btn);
        langFoldBtn = findViewById(R.id.ocr_lang_fold_btn);
        cameraView = findViewById(R.id.camera_view);
        focusView = findViewById(R.id.ocr_focus_view);
        bottomLayout = findViewById(R.id.ocr_bottom_layout);
        scanLine = findViewById(R.id.ocr_scan_line);

        // The bottom bar wraps the bottom layout view and reports its actions through onItemClick.
        bottomPanel = new OcrResultBottomBar(bottomLayout);
        cameraView.setVisibility(View.VISIBLE);
        resultContainer = findViewById(R.id.ocr_result_anim_container);

        backBtn.setOnClickListener(this);
        langFromView.setOnClickListener(this);
        langToView.setOnClickListener(this);
        langExchangeBtn.setOnClickListener(this);
        langFoldBtn.setOnClickListener(this);
        bottomPanel.setItemClickListener(this);

        topLayout.setOnClickListener(this);

        // Both extras are optional: the bundle is read only if its key exists, and imagePath may
        // stay null.
        Intent cmdParam = getIntent();
        if (null != cmdParam) {
            if (cmdParam.hasExtra("h5_wakeup")) {
                h5WakeupBundle = cmdParam.getBundleExtra("h5_wakeup");
            }

            imagePath = cmdParam.getStringExtra("image_path");
        }

        settings = AppPreferences.getInstance(this);
        gestureHandler = new CameraTouchListener(this, cameraView, focusView);
        // A long press takes a photo only in mode 1 with the compare fragment shown; the stat
        // label counts index 90 or 270 as landscape and any other value, for example 0 or 180, as
        // portrait.
        gestureHandler.setLongClickListener(new CameraTouchListener.LongClickListener() {
            @Override
            public void onLongClick() {
                if (mode == 1 && currentFragment instanceof OcrCompareFragment) {
                    ((OcrCompareFragment) currentFragment).takePhoto();

                    if (OcrActivity.this.currentFragment.getIndex() == 90
                            || OcrActivity.this.currentFragment.getIndex() == 270) {
                        StatService.onEvent(OcrActivity.this, "changanpaizhao",
                                "[涂抹]横屏 长按屏幕拍照的次数");
                    } else {
                        StatService.onEvent(OcrActivity.this, "changanpaizhao",
                                "[涂抹]竖屏 长按屏幕拍照的次数");
                    }
                }
            }
        });

        // Showing the compare fragment with init true also starts the camera preview when an image
        // path was supplied.
        setMode(1, true);
        // Registration happens only here, so onEventMain receives nothing before permission is
        // granted.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        Logger.logInfo("onDestroy");
        // Guarded because registration may never have happened, or onBackPressed may already have
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The bitmap is recycled and cleared so a later getCapturedBitmap returns null instead of
        // a recycled bitmap.
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger.logInfo("onBackPressed");
        // A fragment that handles back itself returns true, and the activity then stays open.
        if (currentFragment != null && currentFragment.onBackPressed()) return;

        EventBus.getDefault().unregister(this);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("onActivityResult(" + requestCode + "," + resultCode + ")");
        // Results are forwarded only to the fragment now shown, not to a hidden one.
        if (currentFragment == null) return;
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换模式
     *
     * @param mode
     */
    public final void setMode(int mode, boolean init) {
        Logger.logInfo("mode->" + mode);

        // The outgoing fragment gets onPageEnd before the switch; if the requested type is already
        // shown, the show method returns early and the same fragment gets onPageEnd then
        // onPageStart.
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }

        // Values other than 1 and 2 switch nothing, so currentFragment and this.mode are left
        // unchanged.
        if (2 == mode) {
            showEraseFragment();
        } else if (1 == mode) {
            showCameraFragment();
        }

        if (null != currentFragment) {
            currentFragment.onPageStart();
        }

        // cameraView is null until onPublished has run, so nothing below runs before that.
        if (null == cameraView) return;

        // Only the initial call with a supplied image path changes the camera mode and starts the
        // preview.
        if (init && imagePath != null) {
            cameraView.setCameraMode(true);
            cameraView.startPreview();
        }
    }

    @Override
    public final void notifyPermissionRationale(PermissionRequest2 request, String[] permissions) {
        super.notifyPermissionRationale(request, permissions);
        // Only the camera request is retried; rationale for any other permission set only reaches
        // the base class.
        if (PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) {
            // 拒绝但是没有选择不再询问后
            request.retry();
        }
    }

    @Override
    public final void notifyPermissionGranted(String[] permissions) {
        super.notifyPermissionGranted(permissions);
        // Any permission set other than exactly CAMERA returns here after the base class call.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) return;

        // Both dialog buttons finish the activity; confirm also shows a toast.
        PermissionDialogs.showSettingsDialog(this,
                new PermissionDialogs.DialogCallback() {
                    @Override
                    public final void onConfirm() {
                        finish();
                        ToastUtils.show(R.string.permission_never_ask_camera_message);
                    }

                    @Override
                    public final void onCancel() {
                        finish();
                    }
                },
                Manifest.permission.CAMERA);
    }

    @Override
    public final void notifyPermissionDenied(String[] permissions) {
        super.notifyPermissionDenied(permissions);
        // Denial of the camera leaves the screen with nothing to show, so the activity closes with
        // a toast.
        if (!PermissionCodes.isSameRequest(permissions, new String[]{Manifest.permission.CAMERA})) return;

        finish();
        ToastUtils.show(R.string.permission_never_ask_camera_message);
    }

    private void showEraseFragment() {
        //同一类型的fragment不可以再回退栈中添加两个
        if (currentFragment != null && currentFragment.getClass().getName().equals(OcrSmearFragment.class.getName()))
            return;

        // Unlike the compare fragment, a new smear fragment is created on every switch.
        eraseFragment = new OcrSmearFragment();

        // The current fragment's index goes along as "key_orientation" so the new fragment starts
        // in the same rotation.
        if (currentFragment != null) {
            Bundle bundle = new Bundle();
            Logger.logInfo("mCurrentFragment.getOrientation()->" + currentFragment.getIndex());
            bundle.putInt("key_orientation", currentFragment.getIndex());
            eraseFragment.setArguments(bundle);
        }

        // If the transaction throws, the exception is printed and currentFragment and mode keep
        // their old values.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            transaction.add(R.id.container, eraseFragment, eraseFragment.getClass().getName());
            transaction.show(eraseFragment);
            transaction.commit();
            currentFragment = eraseFragment;
            this.mode = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCameraFragment() {
        //同一类型的fragment不可以再回退栈中添加两个
        if (currentFragment != null && currentFragment.getClass().getName().equals(OcrCompareFragment.class.getName()))
            return;

        // The compare fragment is created once and reused; its arguments are set only here, before
        // it is ever added.
        if (cameraFragment == null) {
            cameraFragment = new OcrCompareFragment();
            // When both exist, the image path is put into the h5 bundle so the fragment gets both
            // in one set of arguments.
            if (this.h5WakeupBundle != null) {
                if (null != imagePath) h5WakeupBundle.putString("image_path", imagePath);
                cameraFragment.setArguments(h5WakeupBundle);
            } else if (null != imagePath) {
                Bundle bundle = new Bundle();
                bundle.putString("image_path", imagePath);
                cameraFragment.setArguments(bundle);
            }
        }

        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            // Adding only on the first show keeps a single instance under this tag; later switches
            // just show it.
            if (!cameraFragment.isAdded()) {
                transaction.add(R.id.container, cameraFragment, cameraFragment.getClass().getName());
            }
            if (null != h5WakeupBundle && !cameraFragment.isAdded()) {
                cameraFragment.setArguments(h5WakeupBundle);
            }
            transaction.show(cameraFragment);
            transaction.commit();
            currentFragment = cameraFragment;
            this.mode = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知语言变化
     *
     * @param fromLang
     * @param toLang
     */
    private void notifyLanguageChanged(String fromLang, String toLang, boolean exchange) {
        // Each listener gets the current mode plus the swap flag, which is true only from the
        // exchange button.
        if (null == listeners) return;

        for (OcrBaseFragment.OcrCallback picOcrListener : listeners) {
            if (null != picOcrListener) {
                picOcrListener.onResult(fromLang, toLang, mode, exchange);
            }
        }
    }

    /**
     * 通知模式切换
     *
     * @param mode
     */
    private void notifyModeChanged(int mode) {
        // Listeners receive the bottom bar action value (2 or 3), not the fragment mode stored in
        // this.mode.
        if (null == listeners) return;

        for (OcrBaseFragment.OcrCallback picOcrListener : listeners) {
            if (null != picOcrListener) {
                picOcrListener.onProgress(mode);
            }
        }
    }

    /**
     * 添加监听器
     *
     * @param listener
     */
    public final void addListener(OcrBaseFragment.OcrCallback listener) {
        // Duplicates are not checked, so a listener added twice gets every event twice.
        if (null == listeners) {
            listeners = new ArrayList<>();
        }

        listeners.add(listener);
    }

    /**
     * 移除监听器
     *
     * @param listener
     */
    public final void removeListener(OcrBaseFragment.OcrCallback listener) {
        // ArrayList.remove drops only the first matching occurrence.
        if (null == listeners) return;

        listeners.remove(listener);
    }

    /**
     * 设置源语言和目标语言
     *
     * @param from
     * @param to
     */
    public final void setLanguages(String from, String to) {
        // Both codes must be non-empty; otherwise neither the labels nor the stored pair change.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to)) return;

        langFromView.setText(Language.getLongLang(this, from));
        langToView.setText(Language.getLongLang(this, to));
        fromLang = from;
        toLang = to;
    }

    /**
     * 屏幕方向变化
     *
     * @param orientation
     */
    public final void onOrientationChanged(int orientation, boolean capture) {
        // An orientation of 0 shows the bar rotated to the fragment's index and calls onShowHook
        // on each fragment created so far, including a hidden one.
        if (0 == orientation) {
            if (currentFragment != null) {
                int index = currentFragment.getIndex();
                Logger.logInfo("orientation->" + index);
                bottomPanel.setRotation(index);
                bottomPanel.showBar(capture);
                if (cameraFragment != null) {
                    cameraFragment.onShowHook();
                }
                if (eraseFragment != null) {
                    eraseFragment.onShowHook();
                }
            }
        } else if (currentFragment != null) {
            bottomPanel.hide();
            if (capture) {
                currentFragment.onHideHook();
            }
        }
    }

    public final void setBottomPanelState(boolean enabled, boolean capture) {
        // bottomPanel is null before onPublished, so early calls are ignored.
        if (null != bottomPanel) {
            bottomPanel.setEnabledState(enabled, capture);
        }
    }

    public final CameraView getCameraView() {
        return cameraView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Only default modes 2, 3 and 5 of the compare fragment log an exit event; other
                // values log nothing.
                if (currentFragment instanceof OcrCompareFragment) {
                    if (currentFragment.getDefaultMode() == 2) {
                        StatService.onEvent(this, "ocr_exit", "[拍照]点击左上角叉退出的次数 拍照首页");
                    } else if (currentFragment.getDefaultMode() == 3) {
                        StatService.onEvent(this, "ocr_exit", "[拍照]点击左上角叉退出的次数 识别中");
                    } else if (currentFragment.getDefaultMode() == 5) {
                        StatService.onEvent(this, "ocr_exit", "[拍照]点击左上角叉退出的次数 拍照翻译结果页");
                    }
                } else if (currentFragment instanceof OcrSmearFragment) {
                    StatService.onEvent(this, "ocr_exit", "[拍照]点击左上角叉退出的次数 涂抹翻译");
                }
                // Every listener is told to cancel before the activity finishes.
                if (null != listeners) {
                    for (OcrBaseFragment.OcrCallback picOcrListener : listeners) {
                        if (null != picOcrListener) {
                            picOcrListener.onCancel();
                        }
                    }
                }

                finish();
                break;
            case R.id.picture_trans_lang_from:
            case R.id.picture_trans_lang_to:
            case R.id.ocr_lang_fold_btn:
                if (!langSwitchEnabled) return;

                StatService.onEvent(this, "tumo_yuyanxuanze",
                        "[拍照]点击语言选择栏的次数");

                // The dialog and its confirm listener are created once and reused on later clicks.
                if (langSelectDialog == null) {
                    langSelectDialog = new LangSwitchDialog(this);
                    langSelectDialog.setOnConfirmListener(new LangSwitchDialog.ConfirmListener() {
                        @Override
                        public final void onConfirm(String from, String to) {
                            // The confirm is ignored when each side is empty or unchanged; for
                            // example, keeping the same source but picking a new target goes on to
                            // update and notify.
                            if ((TextUtils.isEmpty(from) || from.equals(fromLang))
                                    && (TextUtils.isEmpty(to) || to.equals(toLang))) {
                                return;
                            }

                            setLanguages(from, to);
                            notifyLanguageChanged(from, to, false);
                        }
                    });
                }

                // The dialog starts from the current pair, which may still be null if no language
                // has been set.
                langSelectDialog.show(fromLang, toLang);
                break;
            case R.id.picture_trans_lang_exchange_btn:
                // The event is logged before the enabled check, so a click counts even when
                // switching is disabled.
                StatService.onEvent(this, "tumo_quyanqiehuan",
                        "[拍照]点击语言切换的次数");
                if (!langSwitchEnabled) return;

                // The swap goes through a temporary so both fields end up exchanged before the
                // labels are redrawn.
                String fromStr = fromLang;
                fromLang = toLang;
                toLang = fromStr;

                langFromView.setText(Language.getLongLang(this, fromLang));
                langToView.setText(Language.getLongLang(this, toLang));

                ViewAnimHelper.slideAndRotate(langFromView, langExchangeBtn, langToView);
                notifyLanguageChanged(fromLang, toLang, true);
                break;
        }
    }

    public final void startScanAnimation() {
        // The animation takes its angle from the current fragment's index, so without one there is
        // nothing to align to.
        if (null == currentFragment) return;

        // The animator is created on first use and reused, wrapping the scan line view.
        if (scanAnimator == null) {
            scanAnimator = new ResultEntranceAnimator(scanLine);
        }

        scanLine.setVisibility(View.VISIBLE);
        // post defers the call through the view's message queue, and currentFragment is read when
        // the runnable runs, not when it is posted.
        scanLine.post(new Runnable() {
            @Override
            public final void run() {
                scanAnimator.animateToRotation(currentFragment.getIndex());
            }
        });
    }

    public final void stopScanAnimation() {
        // Nothing happens if the animation was never started.
        if (scanAnimator != null) {
            scanAnimator.hide();
        }
    }

    public final void setCapturedBitmap(Bitmap bitmap) {
        // The activity only holds the reference; it recycles whichever bitmap it still holds in
        // onDestroy.
        this.capturedBitmap = bitmap;
    }

    public final Bitmap getCapturedBitmap() {
        return capturedBitmap;
    }

    @Override
    public final void onItemClick(int action) {
        switch (action) {
            case 1:
                // Action 1 tells each listener to start; with no listeners it returns at once.
                if (null == listeners) return;

                for (OcrBaseFragment.OcrCallback picOcrListener : listeners) {
                    if (null != picOcrListener) {
                        picOcrListener.onStart();
                    }
                }

                break;
            case 2:
                StatService.onEvent(this, "ocr_duitu", "[拍照]对照翻译的点击次数");
                // Action 2 only notifies listeners and keeps the current fragment.
                notifyModeChanged(action);
                break;
            case 3:
                StatService.onEvent(this, "ocr_duitu", "[拍照]涂抹翻译的点击次数");
                // Listeners hear onProgress(3) before setMode switches to the smear fragment.
                notifyModeChanged(action);
                setMode(2, false);
                break;
        }
    }

    public final FrameLayout getResultContainer() {
        return resultContainer;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ApiResponse resp) {
        // Only these two keys change the result container's visibility; any other key is ignored.
        String key = resp.getKey();
        if ("trans_result_operation_gone".equals(key)) {
            resultContainer.setVisibility(View.GONE);
        } else if ("trangs_result_operation_visible".equals(key)) {
            resultContainer.setVisibility(View.VISIBLE);
        }
    }
}
