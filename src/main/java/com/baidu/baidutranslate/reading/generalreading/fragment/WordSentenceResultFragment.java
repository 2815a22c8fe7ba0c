/*
 * Shows the scored result of a read-aloud attempt and returns the user's choice to the caller.
 * onCreateView reads the result from its arguments and loads a background image. It binds a word
 * or sentence widget chosen by payload type and derives a score from one of three result types. A
 * score of 60 or more shows the finish button and darkens try-again. Help and weak-word popups are
 * each posted once, until a stored flag is set. Otherwise result audio plays. The audio helper is
 * released on pause or when another popup announces itself over EventBus.
 */
package com.baidu.baidutranslate.reading.generalreading.fragment;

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

import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.view.fitsystem.FitSystemWindowsListener;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordData;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.widget.RecordWidget;
import com.baidu.baidutranslate.reading.generalreading.widget.FitWindowsConstraintLayout;
import com.baidu.baidutranslate.reading.generalreading.widget.ScorePopupWindow;
import com.baidu.baidutranslate.reading.generalreading.widget.ResultSoundHelper;
import com.baidu.baidutranslate.reading.generalreading.widget.SentenceResultView;
import com.baidu.baidutranslate.reading.generalreading.widget.WordSentenceViewHolder;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.HandlerUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is the click listener for five views and the inset listener for its root layout, so
 * one onClick compares the clicked view against each stored field.
 */
public class WordSentenceResultFragment extends IOCFragment implements View.OnClickListener, FitSystemWindowsListener {
    private WordSentenceResultData resultData;

    private ImageView backgroundImage;
    private View rootView;
    private View topContainer;
    private ImageView helpButton;
    private TextView tryAgainButton;
    private View finishButton;
    /**
     * Created only after the data checks in onCreateView pass, so it stays null when the result
     * data is absent; onPause and the event handler check for that.
     */
    private ResultSoundHelper popupController;
    private View backButton;
    /**
     * Stays null unless the payload is WSWordData or WSSentenceData.
     */
    private RecordWidget resultWidget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_word_sentence_result, container, false);
        // The inset callback is only wired when the inflated root is a FitWindowsConstraintLayout;
        // otherwise onFitSystemWindows is never triggered by it.
        if (rootView instanceof FitWindowsConstraintLayout) {
            ((FitWindowsConstraintLayout) rootView).setFitSystemWindowsListener(this);
        }

        // Reads the parcelable stored under "ws_data" by launch; missing arguments give null,
        // which is handled below.
        resultData = getArguments() == null ? null : (WordSentenceResultData) getArguments().getParcelable("ws_data");
        backButton = rootView.findViewById(R.id.iv_back);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_bg);
        helpButton = (ImageView) rootView.findViewById(R.id.iv_help);
        tryAgainButton = (TextView) rootView.findViewById(R.id.tv_try_again);
        finishButton = rootView.findViewById(R.id.tv_finish);
        topContainer = rootView.findViewById(R.id.frame_top_container);

        backButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        tryAgainButton.setOnClickListener(this);

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // The swipe listener is only attached when a swipe-back layout is present.
        if (swipeBackLayout != null) {
            swipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(float scrollPercent, int state) {
                    // Once the swipe has returned fully to zero, the activity is converted back
                    // from translucent.
                    if (scrollPercent == 0) {
                        Utils.convertActivityFromTranslucent(getActivity());
                    }
                }

                @Override
                public void onEdgeTouch() {
                    // Touching the swipe edge hides any secondary translation popup before the
                    // page moves.
                    hideSecondTranslatePopupEvent();
                }

                @Override
                public void onScrollOverThreshold() {
                }
            });
        }

        // With no data, the views and click listeners are still set up but nothing is shown, no
        // popup is posted and no audio plays.
        if (resultData == null || resultData.sentenceData == null) {
            return rootView;
        }

        // The sentence text is used as the image URI; when it is empty, a bundled asset image is
        // shown instead, without disk caching.
        if (TextUtils.isEmpty(resultData.sentenceData.text)) {
            PunchReadingHelper.displayImageNoDiskCache(backgroundImage, "assets://wordsentence/ws_background.png");
        } else {
            ImageLoader.getInstance().displayImage(resultData.sentenceData.text, backgroundImage, PunchReadingHelper.defaultImageOptions());
        }

        // If the payload is neither type, no widget is created and nothing is bound.
        if (resultData.sentenceData.payload instanceof WSWordData) {
            resultWidget = new WordSentenceViewHolder(rootView);
        } else if (resultData.sentenceData.payload instanceof WSSentenceData) {
            resultWidget = new SentenceResultView(rootView);
        }

        if (resultWidget != null) {
            // The widget's views are made visible and its play state is set before the result is
            // bound to it.
            resultWidget.showAllViews();
            resultWidget.onPlayStateChanged(3);
            resultWidget.showResult(resultData);
        }

        // The help button is hidden for WSResultBD data or a word payload. Otherwise it is shown,
        // and the help popup is posted 500 ms later until the hint flag is stored.
        boolean isTipHidden = resultData.data instanceof WSResultBD || resultData.sentenceData.payload instanceof WSWordData;
        if (helpButton != null) {
            helpButton.setVisibility(isTipHidden ? View.GONE : View.VISIBLE);
            if (!isTipHidden && !PunchReadingPrefs.getInstance(getContext()).isScoreHintShown()) {
                HandlerUtils.postDelayed(() -> showHelpPopup(), 500);
            }
        }

        // Score stays 0 when data is none of the three result types, so finish is hidden and
        // try-again gets the white style.
        int score = 0;
        if (resultData.data instanceof WSWordResultST) {
            score = ((WSWordResultST) resultData.data).overall;
        } else if (resultData.data instanceof WSSentenceResultST) {
            score = ((WSSentenceResultST) resultData.data).overall;
        } else if (resultData.data instanceof WSResultBD) {
            // The cast truncates toward zero, so a score of 59.9 becomes 59 and stays below the
            // pass threshold.
            score = (int) ((WSResultBD) resultData.data).score;
        }

        // A score of 60 or more counts as passed and offers the finish button
        if (finishButton != null) {
            finishButton.setVisibility(score >= 60 ? View.VISIBLE : View.GONE);
        }
        if (tryAgainButton != null) {
            // For example, a score of 75 gives a black background with white text, while 40 gives
            // a white background with black text and hides finish.
            tryAgainButton.setBackgroundResource(score >= 60 ? R.drawable.punch_reading_black_btn_bg : R.drawable.punch_reading_white_btn_bg);
            tryAgainButton.setTextColor(score >= 60 ? Color.WHITE : Color.BLACK);
        }

        popupController = new ResultSoundHelper(rootView, resultData);

        // Only sentence-level results carry per-word scores, so only they can trigger the word
        // popup.
        WSSentenceResultST sentenceResultST = resultData.data instanceof WSSentenceResultST ? (WSSentenceResultST) resultData.data : null;
        WSSentenceResultST.WSWord validWord = null;
        boolean hasValidWord = false;
        // Only the first word that passes isWordWeak is used; later valid words are ignored.
        if (sentenceResultST != null && !CollectionUtils.isEmpty(sentenceResultST.words)) {
            for (WSSentenceResultST.WSWord word : sentenceResultST.words) {
                if (WordScoreUtil.isWordWeak(word)) {
                    hasValidWord = true;
                    validWord = word;
                    break;
                }
            }
        }

        boolean isPopupShown = PunchReadingPrefs.getInstance(getContext()).isScoreWordShown();
        // The word popup appears at most once while the stored flag is unset. When it is
        // scheduled, popupController.playResultAudio() is not called on this pass.
        if (hasValidWord && !isPopupShown) {
            // The loop variable is not effectively final, so it is copied into a final local for
            // the lambda.
            WSSentenceResultST.WSWord finalValidWord = validWord;
            HandlerUtils.postDelayed(() -> showWordPopup(finalValidWord), 500);
        } else {
            popupController.playResultAudio();
        }

        return rootView;
    }

    private void showHelpPopup() {
        // The popup is posted with a delay, so the fragment may have been hidden or detached by
        // the time it runs. The flag is only marked when the popup actually shows, so a skipped
        // popup will be tried again on a later visit.
        if (!isVisible() || getContext() == null) {
            return;
        }

        PunchReadingPrefs.getInstance(getContext()).markScoreHintShown();
        showTipPopup();
    }

    private void showWordPopup(WSSentenceResultST.WSWord word) {
        if (!isVisible() || getContext() == null) {
            return;
        }

        // Marking the flag here keeps the word popup from being scheduled again on later results.
        PunchReadingPrefs.getInstance(getContext()).markScoreWordShown();
        WordPopupWindow popupWindow = new WordPopupWindow(ContextUtils.getActivity(getContext()), 1);
        popupWindow.showWord(word);
    }

    private void showTipPopup() {
        // Hides the secondary translation popup first so the two popups do not overlap. This runs
        // both from the delayed first-time hint and from a tap on the help button.
        hideSecondTranslatePopupEvent();
        new ScorePopupWindow(getContext()).showNearView(helpButton);
    }

    @Override
    public boolean onBackPressed() {
        // Back reports result code 0, the same as the back button in onClick.
        setResult(0, null);
        return super.onBackPressed();
    }

    private void hideSecondTranslatePopupEvent() {
        // The hide request is broadcast as an ApiResponse keyed "hide_second_trans_pop"; whichever
        // subscriber owns that popup acts on it.
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page hides the secondary popup and releases the result audio helper.
        hideSecondTranslatePopupEvent();
        if (popupController != null) {
            popupController.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registration happens in onStart and is undone in onStop, so events are only handled
            // while the fragment is started. Registration errors, such as registering twice, are
            // logged instead of crashing.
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
        if (!isVisible() || getContext() == null) {
            return;
        }

        if ("ws_pop_window_show".equals(event == null ? "" : event.getKey()) && popupController != null) {
            popupController.release();
        }
    }

    @Override
    public void onFitSystemWindows(Rect insets) {
        // Only the top inset is applied, as top padding on the header container, so content clears
        // the status bar; left, right and bottom stay zero.
        if (insets == null) {
            return;
        }

        if (topContainer != null) {
            topContainer.setPadding(0, insets.top, 0, 0);
        }
    }

    /**
     * A null context returns without launching anything. The arguments disable swipe-back and
     * status bar colouring and set fade transitions for both pages, and the page is started for a
     * result with request code 10.
     */
    public static void launch(Context context, WordSentenceResultData resultData) {
        if (context == null) {
            return;
        }

        Bundle arguments = new Bundle();
        arguments.putParcelable("ws_data", resultData);
        arguments.putBoolean("activity_set_status_color", false);
        arguments.putBoolean("swipeback_enabled", false);
        arguments.putInt("activity_in_anim", R.anim.fade_in);
        arguments.putInt("activity_out_anim", R.anim.fade_out);
        arguments.putInt("activity_in_under_anim", R.anim.fade_out);
        arguments.putInt("activity_out_under_anim", R.anim.fade_in);
        IOCFragmentActivity.startPageForResult(ActivityUtils.getActivity(context), WordSentenceResultFragment.class, arguments, 10);
    }

    @Override
    public void onClick(View view) {
        // Result codes tell the caller what happened: back gives 0, finish gives -1 and try-again
        // gives 2; a background tap only hides the secondary popup.
        if (view == backgroundImage) {
            hideSecondTranslatePopupEvent();

        } else if (view == helpButton) {
            showTipPopup();

        } else if (view == backButton) {
            setResult(0, null);
            finish();

        } else if (view == finishButton) {
            hideSecondTranslatePopupEvent();
            com.baidu.mobstat.StatService.onEvent(getContext(), "trans_read_done", "[通用跟读]完成按钮点击次数");
            setResult(-1, null);
            finish();

        } else if (view == tryAgainButton) {
            hideSecondTranslatePopupEvent();
            com.baidu.mobstat.StatService.onEvent(getContext(), "trans_read_again", "[通用跟读]再试一次按钮点击次数");
            setResult(2, null);
            finish();
        }
    }
}
