/*
 * Runs a camera screen that recognises a single word inside a bounding box and lets the user lock
 * or continue the result. onCreate binds the views, builds an OcrWordProcessor on the camera view
 * and gives it the focus, box, hint and swipe-back views. A listener on the processor keeps the
 * commit button's enabled state, label and the box styling in step with its result and scanning
 * callbacks. The processor observes the activity lifecycle, a light sensor drives a darkness hint,
 * and EventBus delivers ApiResponse events between onStart and onStop. Clicks on commit, history
 * and the event handler pause the processor with numeric states 1, 3 or 4, and restart it again.
 */
package com.baidu.baidutranslate.pic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.BaseSwipeBackActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.data.OcrHistoryDaoExtend;
import com.baidu.baidutranslate.pic.util.LightSensorManager;
import com.baidu.baidutranslate.pic.util.OcrWordProcessor;
import com.baidu.baidutranslate.pic.widget.OcrHistoryPopup;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取词
 */
@Route(path = "/ocr/word/activity")
public class OcrWordActivity extends BaseSwipeBackActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; every bound field is null before that call.
     */
    @BindView(R.id.ocr_word_root_layout)
    ViewGroup mRootLayout;
    @BindView(R.id.ocr_camera_view)
    CameraView mCameraView;
    @BindView(R.id.iv_lock_placeholder)
    ImageView mIvLockPlaceholder;
    @BindView(R.id.ocr_stroke_view)
    StrokeView mStrokeView;
    @BindView(R.id.ocr_focus_view)
    FocusView mFocusView;
    @BindView(R.id.ocr_word_bounding_box)
    View mBoundingBox;
    @BindView(R.id.ocr_word_bounding_box_focus_big)
    ImageView mEyeFocusBig;
    @BindView(R.id.ocr_word_bounding_box_focus_small)
    ImageView mEyeFocusSmall;
    @BindView(R.id.ocr_word_reminder_text_recognize_hint)
    TextView mReminderTextHint;
    @BindView(R.id.ocr_word_reminder_text_only_en)
    TextView mReminderTextOnlyEn;

    /**
     * Hidden while the processor reports scanning and shown again when scanning stops.
     */
    @BindView(R.id.ocr_flash_btn)
    ImageView mFlashBtn;
    @BindView(R.id.ocr_word_light_dark_hint)
    View mLightDarkHint;
    @BindView(R.id.ocr_word_commit_btn)
    TextView mCommitBtn;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private LightSensorManager lightSensor;
    /**
     * Set by the first flash tap and never reset, so the darkness hint stays suppressed for the
     * rest of this activity's life.
     */
    private boolean flashUsed = false;
    /**
     * Created on the first history click that finds saved words, then reused.
     */
    private OcrHistoryPopup historyPopup;

    // 取词的核心部分, 管理状态, 负责OCR相关逻辑
    OcrWordProcessor processor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_activity_ocr_word);
        // Must run before the processor is built, since mCameraView and the other views are null
        // until bound.
        ButterKnife.bind(this);

        processor = new OcrWordProcessor(mCameraView);

        processor.setFocusView(mFocusView);
        processor.setFocusContainer(mBoundingBox);
        processor.setPrimaryTextView(mReminderTextHint);
        processor.setWarningTextView(mReminderTextOnlyEn);
        processor.setSwipeBackLayout(getSwipeBackLayout());
        mStrokeView.setAnchorView(mBoundingBox);
        mStrokeView.setRadius(DensityUtil.dp2px(6));
        // Disabled until the processor reports that a result is showing.
        mCommitBtn.setEnabled(false);
        processor.setListener(new OcrWordProcessor.PreviewStateListener() {
            @Override
            public void onResultShownChanged(boolean resultShowing) {
                // The null checks let late callbacks arrive after the views are gone without
                // failing; onScanningChanged has no such checks.
                if (mCommitBtn != null) {
                    mCommitBtn.setEnabled(resultShowing);
                }
            }
            @Override
            public void onStateChanged() {
                if (mCommitBtn != null) {
                    mCommitBtn.setEnabled(processor != null && processor.isResultShowing());
                }
            }
            @Override
            public void onScanningChanged(boolean scanning) {
                // Scanning shows the continue label, a translucent white centre, the lock icon and
                // the white box, and hides the flash button; otherwise the lock label, a
                // transparent centre, the focus icon and the yellow box return with the flash
                // button.
                if (scanning) {
                    mCommitBtn.setText(R.string.ocr_word_continue_ocr);
                    mStrokeView.setCenterColor(0x66ffffff);
                    mEyeFocusBig.setVisibility(View.VISIBLE);
                    mEyeFocusBig.setImageResource(R.drawable.ocr_word_bounding_lock);
                    mEyeFocusSmall.setVisibility(View.INVISIBLE);
                    mBoundingBox.setBackgroundResource(R.drawable.ocr_word_bounding_box_white);
                    mFlashBtn.setVisibility(View.INVISIBLE);
                } else {
                    // Hides the frozen frame that onPause may have shown.
                    mIvLockPlaceholder.setVisibility(View.INVISIBLE);
                    mCommitBtn.setText(R.string.ocr_word_lock_word);
                    mStrokeView.setCenterColor(0x00000000);
                    mEyeFocusBig.setVisibility(View.VISIBLE);
                    mEyeFocusBig.setImageResource(R.drawable.ocr_word_bounding_focus_big);
                    mEyeFocusSmall.setVisibility(View.INVISIBLE);
                    mBoundingBox.setBackgroundResource(R.drawable.ocr_word_bounding_box_yellow);
                    mFlashBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        lightSensor = new LightSensorManager(this);
        lightSensor.register();
        // Each reading the sensor reports re-evaluates the darkness hint.
        lightSensor.setLightListener(() -> updateLightHint());

        final String hint = getString(R.string.ocr_word_focus_hint);
        // Html.fromHtml renders any markup in the hint string instead of showing it as plain text.
        mReminderTextHint.setText(Html.fromHtml(hint));

        // Adding the processor as an observer lets it react to this activity's lifecycle events
        // without explicit calls here.
        getLifecycle().addObserver(processor);
        DensityUtil.attach(this);
        StatLogger.logEvent("quci_in", "[小应用]进入取词翻译");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lightSensor != null) {
            lightSensor.unregister();
        }
        DensityUtil.detach(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so ApiResponse events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // -1 when there is no processor, which matches none of the checked states.
        int state = processor == null ? -1 : processor.getState();
        // In states 1, 3 and 4, which the pauseWithState calls in this class set, the processor's
        // last bitmap is placed over the preview; if it has none, nothing changes.
        if (state == 1 || state == 4 || state == 3) {
            Bitmap bitmap = processor == null ? null : processor.getLastBitmap();
            if (bitmap != null) {
                mIvLockPlaceholder.setImageBitmap(bitmap);
                mIvLockPlaceholder.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets FavoriteUtils handle results from its favourite dialog.
        FavoriteUtils.onFavoriteDialogResult(this, requestCode, resultCode);
    }

    /**
     * 根据当前光线值，更新光线提示
     */
    private void updateLightHint() {
        if (flashUsed) {
            // 如果闪光灯被用户使用过，就再也不再提示
            return;
        }

        if (lightSensor != null) {
            float value = lightSensor.getLightValue();
            // -1 表示光线值未知
            if (value == -1.0F) {
                return;
            }
            // Readings at or below 15 show the hint: for example 12 shows it and 40 hides it. The
            // statistics event is sent only when the hint goes from hidden to visible, so a run of
            // dark readings counts once.
            if (value <= 15) {
                if (mLightDarkHint.getVisibility() != View.VISIBLE) {
                    StatService.onEvent(App.getContext(), "quci_light_remind", "[取词]提示”周围环境太暗”的次数");
                }
                mLightDarkHint.setVisibility(View.VISIBLE);
            } else {
                mLightDarkHint.setVisibility(View.INVISIBLE);
            }
        }
    }

    @OnClick(R.id.ocr_close_btn)
    void onCloseBtnClick() {
        finish();
    }

    @OnClick(R.id.ocr_flash_btn)
    void onFlashBtnClick() {
        // Setting flashUsed stops updateLightHint from ever showing the hint again.
        flashUsed = true;
        if (mLightDarkHint != null) {
            mLightDarkHint.setVisibility(View.INVISIBLE);
        }
        // Flash type 3 switches to 0; any other type, including 0, switches to 3 and is counted as
        // a flash tap.
        if (mCameraView.getFlashType() == 3) {
            mCameraView.setFlashType(0);
            mFlashBtn.setImageResource(R.drawable.ocr_word_flash_off_selector);
        } else {
            StatService.onEvent(App.getContext(), "quci_lamp", "[取词]点击打开闪光灯的次数");
            mCameraView.setFlashType(3);
            mFlashBtn.setImageResource(R.drawable.ocr_word_flash_on_selector);
        }
    }

    @OnClick(R.id.ocr_word_commit_btn)
    void onLockBtnClick() {
        // When the processor is busy the button means continue: restart, show the hint again and
        // dismiss the result. Otherwise it pauses with state 1, and the lock event is logged only
        // if a result card is showing.
        if (processor.isBusy()) {
            // 继续取词
            processor.restart();
            if (mReminderTextHint != null) {
                mReminderTextHint.setVisibility(View.VISIBLE);
            }
            processor.dismissResult();
            StatService.onEvent(App.getContext(), "quci_unlock", "[取词]点击继续取词按钮的次数");
        } else {
            // 暂停识别并锁定
            processor.pauseWithState(1);
            if (processor.isResultShowing()) {
                StatService.onEvent(App.getContext(), "quci_lock", "[取词]出现结果卡片时，点击锁定单词的次数");
            }
        }
    }

    @OnClick(R.id.ocr_word_history_btn)
    void onHistoryBtnClick() {
        // An empty history or a missing processor shows a toast and returns without opening the
        // popup.
        if (OcrHistoryDaoExtend.getCount(this) == 0 || processor == null) {
            ToastUtils.show(R.string.ocr_word_history_empty);
            StatService.onEvent(App.getContext(), "quci_record", "[取词]点击取词历史按钮的次数 提示无单词");

            return;
        }
        StatService.onEvent(App.getContext(), "quci_record", "[取词]点击取词历史按钮的次数 出现取词浮层");

        if (historyPopup == null) {
            historyPopup = new OcrHistoryPopup(mRootLayout);
        }
        // An already busy processor keeps its state; if the processor was idle, it is paused with
        // state 3, which resetOcrState restarts on dismiss.
        if (!processor.isBusy()) {
            processor.pauseWithState(3);
        }
        // Set on every open, replacing the previous dismiss listener.
        historyPopup.setDismissListener(() -> resetOcrState());
        historyPopup.showOverlay(mRootLayout);
    }

    /**
     * 重置ocr状态
     */
    private void resetOcrState() {
        // Only states 2 and 3 are restarted, so a processor locked with state 1 before the history
        // popup opened stays locked; refreshResult runs in every case.
        int state = processor.getState();
        if (state == 2 || state == 3) {
            processor.restart();
        }
        processor.refreshResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        // Skips events that arrive after destruction or carry no response.
        if (isDestroyed() || response == null) {
            return;
        }

        // Pauses with state 4 only when the processor is idle, so an existing lock or history
        // pause is kept.
        if ("secondPopClickDetailMore".equals(response.getKey())) {
            if (processor != null && !processor.isBusy()) {
                processor.pauseWithState(4);
            }
        }
    }

    public static void start(Context context) {
        final Intent intent = new Intent(context, OcrWordActivity.class);
        context.startActivity(intent);
    }
}
