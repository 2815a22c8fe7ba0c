/*
 * Shows the outcome of a read-aloud evaluation as a page hosted by IOCFragmentActivity. start()
 * packs a WordSentenceResultData under "ws_data", and onCreateView unpacks it. It then picks a
 * result widget by payload type, reads a score by result type and styles the finish and try-again
 * buttons around a 60-point pass mark. One-time hints are gated by flags in PunchReadingPrefs.
 * Open popups are closed by posting "hide_second_trans_pop" on EventBus, and a
 * "ws_pop_window_show" event releases the sound helper. The caller learns the user's choice from
 * the page result code.
 */
package com.baidu.baidutranslate.reading.generalreading.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.ResultSoundHelper;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 跟读结果页
 */
public class WordSentenceResultActivity extends PageFragment implements View.OnClickListener, FitSystemWindowsListener {

    private View rootView;

    private ImageView bgImage;
    private ImageView helpButton;
    private TextView tryAgainButton;

    private View backButton;
    private View finishButton;
    /**
     * Receives the top system-window inset as its top padding in onFitSystemWindows, so its
     * children sit below the status bar.
     */
    private View topContainer;    //顶部容器

    //测评数据
    private WordSentenceResultData wordSentenceData;

    /**
     * Chosen by payload type in onCreateView. It stays null when the data is missing or the
     * payload is neither WSWordData nor WSSentenceData, and then no result is drawn.
     */
    private RecordWidget resultWidget;
    /**
     * Built only after the data checks pass, so it is null when onCreateView returned early.
     * onPause and the event handler check for null before calling release().
     */
    private ResultSoundHelper popupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_result, container, false);

        // Insets only reach onFitSystemWindows when the inflated root is this layout type; with
        // any other root the top container keeps its layout padding.
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout) rootView).setFitSystemWindowsListener(this);
        }

        // Null when there are no arguments or no parcel under the key that start() uses. Such a
        // page still has working buttons but shows no result.
        wordSentenceData = getArguments() == null ? null : (WordSentenceResultData) getArguments().getParcelable("ws_data");

        backButton = rootView.findViewById(R.id.iv_back);
        bgImage = rootView.findViewById(R.id.iv_bg);
        helpButton = rootView.findViewById(R.id.iv_help);
        tryAgainButton = rootView.findViewById(R.id.tv_try_again);
        finishButton = rootView.findViewById(R.id.tv_finish);
        topContainer = rootView.findViewById(R.id.frame_top_container);
        // Listeners are attached before the data check, so back, finish and try-again can still
        // close the page when there is nothing to show.
        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        bgImage.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);

        //监听右滑关闭
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(float scrollPercent, int state) {
                    if (scrollPercent == 0f) {
                        // Once the swipe settles back at zero percent, the activity is switched
                        // back from translucent.
                        me.imid.swipebacklayout.lib.Utils.convertActivityFromTranslucent(getActivity());
                    }
                }

                @Override
                public void onEdgeTouch() {
                    //弹窗如果正在显示，则隐藏之
                    EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
        }

        // An early return here leaves resultWidget and popupWindow null, and none of the
        // background, score, hint or audio steps run.
        if (wordSentenceData == null || wordSentenceData.sentenceData == null) {
            return rootView;
        }

        //显示背景图
        if (TextUtils.isEmpty(wordSentenceData.sentenceData.text)) {
            // When the sentence's text field is empty, the bundled background asset is shown
            // without disk cache; otherwise that field is loaded as the image address.
            PunchReadingHelper.displayImageNoDiskCache(bgImage, "assets://wordsentence/ws_background.png");
        } else {
            ImageLoader.getInstance().displayImage(wordSentenceData.sentenceData.text, bgImage, PunchReadingHelper.defaultImageOptions());
        }

        //显示结果
        if (wordSentenceData.sentenceData.payload instanceof WSWordData) {
            resultWidget = new WordSentenceViewHolder(rootView);
        } else if (wordSentenceData.sentenceData.payload instanceof WSSentenceData) {
            resultWidget = new SentenceResultView(rootView);
        }
        if (resultWidget != null) {
            resultWidget.showAllViews();
            resultWidget.onPlayStateChanged(3);
            resultWidget.showResult(wordSentenceData);
        }

        //隐藏帮助按钮，如果是百度测评结果或单词
        int helpButtonVisibility = wordSentenceData.data instanceof WSResultBD || wordSentenceData.sentenceData.payload instanceof WSWordData ? View.GONE : View.VISIBLE;
        if (helpButton != null) {
            // Help is hidden for WSResultBD results and for single-word payloads. For example, a
            // sentence payload with a WSSentenceResultST result keeps it visible.
            helpButton.setVisibility(helpButtonVisibility);

            //刚跟读结束，显示分数解释
            if (helpButtonVisibility == View.VISIBLE && !PunchReadingPrefs.getInstance(getContext()).isScoreHintShown()) {
                // The score tip is scheduled only when help is visible and the tip has never been
                // shown. showHelpTip sets the flag after the 500 ms delay.
                HandlerUtils.postDelayed(() -> showHelpTip(), 500);
            }
        }

        //获取测评分数
        int finalScore = 0;
        // finalScore stays 0 for any other result type, which falls below the pass mark. A
        // WSResultBD score is truncated by the int cast, so 59.9 becomes 59 and fails.
        if (wordSentenceData.data instanceof WSWordResultST) {
            finalScore = ((WSWordResultST) wordSentenceData.data).overall;
        } else if (wordSentenceData.data instanceof WSSentenceResultST) {
            finalScore = ((WSSentenceResultST) wordSentenceData.data).overall;
        } else if (wordSentenceData.data instanceof WSResultBD) {
            finalScore = (int) ((WSResultBD) wordSentenceData.data).score;
        }

        //如果测评分数高于60分，则显示完成按钮、否则显示再试一次按钮
        if (finishButton != null) {
            // The pass mark is inclusive. At 60, finish shows and try-again turns black with white
            // text; at 59, finish is gone and try-again is white with black text.
            finishButton.setVisibility(finalScore >= 60 ? View.VISIBLE : View.GONE);
        }
        if (tryAgainButton != null) {
            tryAgainButton.setBackgroundResource(finalScore >= 60 ? R.drawable.punch_reading_black_btn_bg : R.drawable.punch_reading_white_btn_bg);
            tryAgainButton.setTextColor(finalScore >= 60 ? Color.WHITE : Color.BLACK);
        }

        //初始化弹窗管理类
        popupWindow = new ResultSoundHelper(rootView, wordSentenceData);

        //如果句子中有较差的单词，则展示给用户
        WSSentenceResultST sentenceResultST = null;
        if (wordSentenceData.data instanceof WSSentenceResultST) {
            sentenceResultST = (WSSentenceResultST) wordSentenceData.data;
        }

        WSSentenceResultST.WSWord wsWord = null;
        boolean containsWeakWord = false;
        // Only sentence results with a non-empty word list are scanned. The loop keeps the first
        // word that WordScoreUtil rates weak and stops there.
        if (sentenceResultST != null && !CollectionUtils.isEmpty(sentenceResultST.words)) {
            for (WSSentenceResultST.WSWord word : sentenceResultST.words) {
                if (!WordScoreUtil.isWordWeak(word)) {
                    continue;
                }
                containsWeakWord = true;
                wsWord = word;
                break;
            }
        }

        //只出现一次
        boolean scoreWordShown = PunchReadingPrefs.getInstance(getContext()).isScoreWordShown();

        // Only one of two things follows. The result audio plays, or, when a weak word exists and
        // the word popup has never been shown, that popup is scheduled instead. If the page is no
        // longer visible when the popup is due, neither happens and the flag stays unset.
        if (!containsWeakWord || scoreWordShown) {
            popupWindow.playResultAudio();
        } else {
            //显示较差的单词
            WSSentenceResultST.WSWord finalWsWord = wsWord;
            HandlerUtils.postDelayed(() -> showWordPopup(finalWsWord), 500);
        }

        return rootView;
    }

    /**
     * 展示句子引导弹窗
     */
    private void showHelpTip() {
        // Delayed callbacks can run after the page is hidden or detached. Returning before the
        // flag is marked keeps the tip pending for a later visit.
        if (!isVisible() || getContext() == null) {
            return;
        }
        //只出现一次
        PunchReadingPrefs.getInstance(getContext()).markScoreHintShown();
        showHelpPopup();
    }

    /**
     * 如果句子中有较差的单词，则展示给用户
     */
    private void showWordPopup(WSSentenceResultST.WSWord word) {
        // This is the same guard as in showHelpTip, so the once-only flag is marked only when the
        // popup is really about to show.
        if (!isVisible() || getContext() == null) {
            return;
        }
        //只出现一次
        PunchReadingPrefs.getInstance(getContext()).markScoreWordShown();

        WordPopupWindow wordPopupWindow = new WordPopupWindow(ViewUtils.getActivity(getContext()), 1);
        wordPopupWindow.showWord(word);
    }

    /**
     * 显示帮助弹窗
     */
    private void showHelpPopup() {
        //隐藏第二种类型弹窗
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

        // It is anchored to helpButton, which is set before any early return.
        ScorePopupWindow popupWindow = new ScorePopupWindow(getContext());
        // This runs both from the delayed tip and on each help tap. A tap shows the popup every
        // time without checking the preference.
        popupWindow.showNearView(helpButton);
    }

    @Override
    public boolean onBackPressed() {
        // A back press reports RESULT_CANCELED, the same as the back button.
        setResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        //隐藏第二种类型弹窗
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
        // Nothing in this class calls playResultAudio again after a pause, so returning to the
        // page stays silent.
        if (popupWindow != null) {
            popupWindow.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregistering in onStop, so events are only handled between
        // start and stop. EventBus exceptions, such as a repeated registration, are printed and
        // ignored.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {

        // Events arriving while the page is not visible are dropped, and a null event maps to an
        // empty key that matches no action.
        if (!isVisible() || getContext() == null) {
            return;
        }

        String action = event == null ? "" : event.getKey();

        //一旦单词弹窗显示，暂停播放音频
        if ("ws_pop_window_show".equals(action)) {
            if (popupWindow != null) {
                popupWindow.release();
            }
        }
    }

    //==========================================================================================
    //=============================== FitSystemWindows =========================================
    //==========================================================================================

    @Override
    public void onFitSystemWindows(Rect insets) {
        // Only the top inset is applied; left, right and bottom padding are set to 0.
        if (insets == null) {
            return;
        }
        if (topContainer != null) {
            topContainer.setPadding(0, insets.top, 0, 0);
        }
    }

    public static void start(Context context, WordSentenceResultData sentenceData) {
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("ws_data", sentenceData);
        // Besides the data, the bundle carries two false flags and four fade animation resources
        // for the host page.
        args.putBoolean("activity_set_status_color", false);
        args.putBoolean("swipeback_enabled", false);
        args.putInt("activity_in_anim", R.anim.fade_in);
        args.putInt("activity_out_anim", R.anim.fade_out);
        args.putInt("activity_in_under_anim", R.anim.fade_out);
        args.putInt("activity_out_under_anim", R.anim.fade_in);
        // Request code 10 lets the caller match this page's result when it comes back.
        IOCFragmentActivity.startPageForResult(ActivityUtils.getActivity(context), WordSentenceResultActivity.class, args, 10);
    }

    @Override
    public void onClick(View v) {
        // Finish reports RESULT_OK, try-again reports 2 and back reports RESULT_CANCELED. Finish
        // and try-again first close open popups and log a statistics event.
        if (v == bgImage) {
            //关闭弹窗
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

        } else if (v == helpButton) {
            //显示弹窗
            showHelpPopup();

        } else if (v == backButton) {
            setResult(Activity.RESULT_CANCELED, null);
            finish();

        } else if (v == finishButton) {
            //隐藏第二种类型弹窗
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            StatService.onEvent(getContext(), "trans_read_done", "[通用跟读]完成按钮点击次数");
            setResult(Activity.RESULT_OK, null);
            finish();

        } else if (v == tryAgainButton) {
            //隐藏第二种类型弹窗
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            StatService.onEvent(getContext(), "trans_read_again", "[通用跟读]再试一次按钮点击次数");
            setResult(2, null);
            finish();
        }
    }
}
