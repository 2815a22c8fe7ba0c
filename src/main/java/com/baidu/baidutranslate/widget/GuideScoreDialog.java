/*
 * Shows a rating prompt dialog with five star images and three buttons: rate in the app market,
 * send feedback, or "try it more". The type field, TYPE_TRANS by default or TYPE_OCR set through
 * setType, picks the texts and which stats events each button logs. Both the rating and the
 * feedback buttons set the translate and OCR guide counters to -1. Feedback also marks that a
 * suggestion was made, while cancel records a cancel flag for the current type. When no app
 * handles the market link, the rating button opens the feedback page instead.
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
import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmTraceInstrument;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;

/**
 * 引导五星评分弹框
 */
@Instrumented
public class GuideScoreDialog extends OfflineDialog implements View.OnClickListener {

    /**
     * Context used to inflate the layout, log stats and start the market and feedback activities.
     */
    private Context context;
    private AppPreferences prefs;
    private LinearLayout starLayout;

    private TextView titleText;
    private TextView contentText;
    private TextView marketButton;
    private TextView feedbackButton;
    private TextView cancelButton;
    /**
     * Stays 0, meaning TYPE_TRANS, unless setType is called.
     */
    private int type;

    public static final int TYPE_TRANS = 0;
    public static final int TYPE_OCR = 1;

    public GuideScoreDialog(Context context) {
        super(context);
        this.context = context;
        this.prefs = AppPreferences.getInstance(context);
        initViews();
    }

    /**
     * Only TYPE_OCR swaps the texts; TYPE_TRANS keeps the layout's defaults. The views already
     * exist because the constructor runs initViews.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_OCR) {
            titleText.setText(R.string.ocr_score_dialog_title);
            contentText.setText(R.string.ocr_guide_score_subtitle);
            cancelButton.setText(R.string.ocr_score_dialog_top);
            feedbackButton.setText(R.string.ocr_score_dialog_middle);
            marketButton.setText(R.string.ocr_score_dialog_bottom);
        }
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.widget_guide_score, null);
        titleText = (TextView) view.findViewById(R.id.title_text);
        contentText = (TextView) view.findViewById(R.id.content_text);
        marketButton = (TextView) view.findViewById(R.id.enter_android_market);
        feedbackButton = (TextView) view.findViewById(R.id.enter_feedback_page);
        cancelButton = (TextView) view.findViewById(R.id.cancel_btn);

        starLayout = (LinearLayout) view.findViewById(R.id.star_layout);

        // Adds five star images; every star after the first gets 5 dp of left padding, so gaps
        // fall only between stars.
        for (int i = 0; i < 5; i++) {
            ImageView starView = new ImageView(context);
            starView.setImageResource(R.drawable.app_rate_dialog_star);
            starLayout.addView(starView);
            if (i != 0) {
                starView.setPadding(DisplayUtil.dpToPx(5), 0, 0, 0);
            }
        }

        view.findViewById(R.id.enter_android_market).setOnClickListener(this);
        view.findViewById(R.id.enter_feedback_page).setOnClickListener(this);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        QapmTraceInstrument.enterViewOnClick(this, v);
        // This local type is the guide score counter, passed to ScoreStateUtil to tell a first
        // showing from a second; this.type is the dialog's mode.
        int type = prefs.getGuideScoreCounter();
        switch (v.getId()) {
            case R.id.enter_android_market:
                // In translate mode an event is logged only on a first or second showing, and
                // other counter values log nothing.
                if (this.type == TYPE_TRANS) {
                    if (ScoreStateUtil.isFirstShow(type)) {
                        StatService.onEvent(context, "first_score_button",
                                "评分弹窗首次出现点击给百度翻译点赞的次数");
                    } else if (ScoreStateUtil.isSecondShow(type)) {
                        StatService.onEvent(context, "second_score_button",
                                "评分弹窗第二次出现点击给百度翻译点赞的次数");
                    }
                } else if (this.type == TYPE_OCR) {
                    StatService.onEvent(context, "OCR_evaluation_appear",
                            "[OCR评分]评分弹窗出现点击各按钮的次数-点赞");
                }

                prefs.setGuideScoreCounter(-1);// 激发得分
                prefs.setOcrGuideScoreCounter(-1);// 激发得分
                // 进入Android Market
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + context.getPackageName()));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 若没有Android Market服务，则直接进入反馈页面
                    openFeedback();
                }
                // Dismisses whether the market opened or the feedback fallback ran.
                dismiss();
                break;
            case R.id.enter_feedback_page:
                if (this.type == TYPE_TRANS) {
                    if (ScoreStateUtil.isFirstShow(type)) {
                        StatService.onEvent(context, "first_score_button",
                                "评分弹窗首次出现点击我有意见和建议的次数");
                    } else if (ScoreStateUtil.isSecondShow(type)) {
                        StatService.onEvent(context, "second_score_button",
                                "评分弹窗第二次出现点击我有意见和建议的次数");
                    }
                } else if (this.type == TYPE_OCR) {
                    StatService.onEvent(context, "OCR_evaluation_appear",
                            "[OCR评分]评分弹窗出现点击各按钮的次数-反馈");
                }

                prefs.setGuideScoreCounter(-1);// 激发得分
                prefs.setOcrGuideScoreCounter(-1);// 激发得分
                prefs.markSuggested();// 已经提交过反馈
                // 进入反馈页面
                openFeedback();
                dismiss();
                break;
            case R.id.cancel_btn:
                if (this.type == TYPE_TRANS) {
                    if (ScoreStateUtil.isFirstShow(type)) {
                        StatService.onEvent(context, "first_score_button",
                                "评分弹窗首次出现点击再用看看的次数");
                    } else if (ScoreStateUtil.isSecondShow(type)) {
                        StatService.onEvent(context, "second_score_button",
                                "评分弹窗第二次出现点击再用看看的次数");
                    }
                    // Cancel leaves both guide counters unchanged, unlike the other two buttons;
                    // each mode records the cancel in its own preference.
                    prefs.setClickedCancel(true);
                } else if (this.type == TYPE_OCR) {
                    StatService.onEvent(context, "OCR_evaluation_appear",
                            "[OCR评分]评分弹窗出现点击各按钮的次数-再用看看");
                    prefs.markClickedOcrCancel();
                }

                dismiss();
                break;
        }
        QapmTraceInstrument.exitViewOnClick();
    }

    /**
     * 进入反馈页面
     */
    private void openFeedback() {
        // The signed-in account's display name and uid from the session are passed to the feedback
        // SDK before its intent is built.
        UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
        UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
        UfoSDK.setExtraData(null);
        Intent intent = UfoSDK.getFeedbackManualIntent(context);
        context.startActivity(intent);
        // The slide-in transition is applied only when the context is an Activity, since
        // overridePendingTransition is an Activity method.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.in_from_right,
                    R.anim.still);
        }
    }

}
