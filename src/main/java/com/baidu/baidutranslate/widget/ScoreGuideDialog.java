/*
 * Shows a rating prompt with five stars and three buttons: rate in a market app, send feedback, or
 * cancel. Mode 0 keeps the layout's texts, and mode 1, set through setMode, swaps in OCR texts.
 * Each click logs a StatService event that depends on the mode and on the stored prompt counter,
 * updates AppPreferences, then opens the market or the feedback page and dismisses. If no market
 * app is installed, the feedback page opens instead.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

/**
 * 评分引导弹窗
 */
public final class ScoreGuideDialog extends FullWidthDialog2 implements View.OnClickListener {

    private AppPreferences settings;

    private Context context;

    /**
     * Defaults to 0. For values other than 0 or 1, clicks log no event but still update
     * preferences.
     */
    private int mode;

    private TextView titleText;
    private TextView contentText;
    private TextView marketButton;
    private TextView feedbackButton;
    private TextView cancelButton;

    public ScoreGuideDialog(Context context) {
        super(context);
        this.context = context;
        settings = AppPreferences.getInstance(context);

        View rootView = LayoutInflater.from(this.context).inflate(R.layout.widget_guide_score, null);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        contentText = (TextView) rootView.findViewById(R.id.content_text);
        marketButton = (TextView) rootView.findViewById(R.id.enter_android_market);
        feedbackButton = (TextView) rootView.findViewById(R.id.enter_feedback_page);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_btn);
        LinearLayout starLayout = (LinearLayout) rootView.findViewById(R.id.star_layout);
        // Only stars after the first get 5 dp of left padding, so spacing appears between stars
        // and not before the first one.
        for (int i = 0; i < 5; i++) {
            ImageView starView = new ImageView(this.context);
            starView.setImageResource(R.drawable.app_rate_dialog_star);
            starLayout.addView(starView);
            if (i != 0) {
                starView.setPadding(DensityUtil.dpToPx(5), 0, 0, 0);
            }
        }

        rootView.findViewById(R.id.enter_android_market).setOnClickListener(this);
        rootView.findViewById(R.id.enter_feedback_page).setOnClickListener(this);
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContentView(rootView);
    }

    /**
     * Changes texts only for mode 1, so it must be called before the dialog is shown for those
     * texts to appear.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (mode == 1) {
            titleText.setText(R.string.ocr_score_dialog_title);
            contentText.setText(R.string.ocr_guide_score_subtitle);
            cancelButton.setText(R.string.ocr_score_dialog_top);
            feedbackButton.setText(R.string.ocr_score_dialog_middle);
            marketButton.setText(R.string.ocr_score_dialog_bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Read before any reset below, so the event logged reflects whether this is the first or
        // second showing.
        int scoreTimes = settings.getGuideScoreCounter();
        switch (v.getId()) {
            case R.id.enter_android_market: {
                if (mode == 0) {
                    if (ScoreStateUtil.isFirstShow(scoreTimes)) {
                        StatService.onEvent(context, "first_score_button", "评分弹窗首次出现点击给百度翻译点赞的次数");
                    } else if (ScoreStateUtil.isSecondShow(scoreTimes)) {
                        StatService.onEvent(context, "second_score_button", "评分弹窗第二次出现点击给百度翻译点赞的次数");
                    }
                } else if (mode == 1) {
                    StatService.onEvent(context, "OCR_evaluation_appear", "[OCR评分]评分弹窗出现点击各按钮的次数-点赞");
                }
                // Both the general and the OCR counters are set to -1, whichever mode the dialog
                // is in.
                settings.setGuideScoreCounter(-1);
                settings.setOcrGuideScoreCounter(-1);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有安装应用市场，就发送意见反馈
                    openFeedbackManual();
                }
                dismiss();
                // Returns right after its own dismiss, so the shared dismiss at the end is
                // skipped.
                return;
            }
            case R.id.cancel_btn: {
                if (mode == 0) {
                    if (ScoreStateUtil.isFirstShow(scoreTimes)) {
                        StatService.onEvent(context, "first_score_button", "评分弹窗首次出现点击再用看看的次数");
                    } else if (ScoreStateUtil.isSecondShow(scoreTimes)) {
                        StatService.onEvent(context, "second_score_button", "评分弹窗第二次出现点击再用看看的次数");
                    }
                    // Cancel records a per-mode cancel flag and leaves the counters unchanged.
                    settings.setClickedCancel(true);
                } else if (mode == 1) {
                    StatService.onEvent(context, "OCR_evaluation_appear", "[OCR评分]评分弹窗出现点击各按钮的次数-再用看看");
                    settings.markClickedOcrCancel();
                }
                break;
            }
            case R.id.enter_feedback_page: {
                if (mode == 0) {
                    if (ScoreStateUtil.isFirstShow(scoreTimes)) {
                        StatService.onEvent(context, "first_score_button", "评分弹窗首次出现点击我有意见和建议的次数");
                    } else if (ScoreStateUtil.isSecondShow(scoreTimes)) {
                        StatService.onEvent(context, "second_score_button", "评分弹窗第二次出现点击我有意见和建议的次数");
                    }
                } else if (mode == 1) {
                    StatService.onEvent(context, "OCR_evaluation_appear", "[OCR评分]评分弹窗出现点击各按钮的次数-反馈");
                }
                // Like rating, feedback resets both counters; it also calls markSuggested before
                // opening the page.
                settings.setGuideScoreCounter(-1);
                settings.setOcrGuideScoreCounter(-1);
                settings.markSuggested();
                openFeedbackManual();
                break;
            }
            default:
                // Clicks from any other view return without dismissing.
                return;
        }
        dismiss();
    }

    /**
     * 转向意见反馈页面
     */
    private void openFeedbackManual() {
        // Passes the signed-in session's "displayname" and "uid" to UfoSDK before building the
        // feedback intent. The slide-in transition applies only when the context is an Activity.
        UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
        UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
        UfoSDK.setExtraData(null);
        Intent intent = UfoSDK.getFeedbackManualIntent(context);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.still);
        }
    }
}
