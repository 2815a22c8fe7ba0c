/*
 * A RecordWidget for the sentence result page. showResult draws the source text as clickable
 * per-word spans from a WSSentenceResultST, or as space-split spans of the plain sentence. It then
 * shows either this class's animated score holder or, for WSResultBD results, the base class's
 * holder. With no result data, it renders the item's sentence and its translation. The play button
 * calls translateSentence, which speaks the sentence and hides the button until onError2 or onDone
 * report back. Word and sentence taps open a weak-word popup or a second-query popup and record
 * click statistics that depend on the current state.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceData;
import com.baidu.baidutranslate.reading.generalreading.data.WordSentenceResultData;
import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.span.OnSpanClickListener;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ViewUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 句子评分结果页RecordWidget
 */
public final class SentenceResultView extends RecordWidget implements View.OnClickListener, ErrorListener {
    /**
     * Separate from super.scoreHolder, which renders WSResultBD results.
     */
    private ScoreViewHolder scoreHolder;

    /**
     * Built once from method references, so every render reuses the same listener objects.
     */
    private OnSpanClickListener<WSSentenceResultST.WSWord> wordClickListener;
    private OnSpanClickListener<String> sentenceClickListener;

    /**
     * Passed back into createSecondQueryPopup on each query and replaced by whatever that call
     * returns.
     */
    private PopupWindow secondQueryPopup;

    public SentenceResultView(View view) {
        super(view);
        wordClickListener = this::onWordClicked;
        sentenceClickListener = this::onSentenceClicked;
        scoreHolder = new ScoreViewHolder(sentenceRootView);
        if (playView != null) {
            playView.setOnClickListener(this);
        }
    }

    @Override
    public void showResult(Object data) {
        // The base class handles its part of the result before this class renders the text and
        // scores.
        super.showResult(data);
        if (data instanceof WordSentenceResultData) {
            // 展示评分结果
            WordSentenceResultData result = (WordSentenceResultData) data;
            if (result == null || result.data == null) {
                return;
            }
            // At most one of st and bd is non-null, which decides below whether the score holder
            // or the base holder is shown.
            WSSentenceResultST st = result.data instanceof WSSentenceResultST ? (WSSentenceResultST) result.data : null;
            WSResultBD bd = result.data instanceof WSResultBD ? (WSResultBD) result.data : null;

            // 优先从分数结果中获取原文单词渲染原文
            CharSequence spans = SpanUtils.buildWordSpans(st != null ? st.words : null, wordClickListener);
            // Taken when there is no WSSentenceResultST, or when its words produce no spans.
            if (TextUtils.isEmpty(spans)) { // 没有原文单词分数结果的，用纯文本渲染
                String text = result.sentenceData != null && result.sentenceData.payload instanceof WSSentenceData
                        ? ((WSSentenceData) result.sentenceData.payload).text : "";
                spans = SpanUtils.buildSplitSpans(text, " ", sentenceClickListener);
            }
            if (sourceTextView != null) {
                sourceTextView.applyText("", spans);
            }

            if (st != null && scoreHolder != null) {
                // 展示分数
                scoreHolder.showWithAnimation();
                scoreHolder.bindScore(st);
            } else if (bd != null && super.scoreHolder != null) {
                // 展示分词结果
                super.scoreHolder.show();
                super.scoreHolder.bindData(bd);
            }
        } else if (itemData instanceof WordSentenceData) {
            // 展示评分句子
            WordSentenceData wordSentence = (WordSentenceData) itemData;
            if (wordSentence == null || !(wordSentence.payload instanceof WSSentenceData)) {
                return;
            }

            // 展示分句结果
            if (sourceTextView != null) {
                String text = ((WSSentenceData) wordSentence.payload).text;
                sourceTextView.applyText("", SpanUtils.buildSplitSpans(text, " ", sentenceClickListener));
            }

            // 展示相应翻译
            if (dstTextView != null) {
                dstTextView.setText(((WSSentenceData) wordSentence.payload).translation);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);

        // The translation is shown only in state 1 and is otherwise INVISIBLE, which keeps its
        // layout space.
        int visibility = state == 1 ? View.VISIBLE : View.INVISIBLE;
        if (dstTextView != null) {
            dstTextView.setVisibility(visibility);
        }
    }

    /**
     * from stays null for items without a WSSentenceData payload. The button hides until onError2
     * or onDone reports back.
     */
    @Override
    public void translateSentence(String lang) {
        super.translateSentence(lang);
        String from = null;
        if (itemData instanceof WordSentenceData && ((WordSentenceData) itemData).payload instanceof WSSentenceData) {
            from = ((WSSentenceData) ((WordSentenceData) itemData).payload).text;
        }
        // Passing this as the ErrorListener routes the outcome back to onError2 or onDone.
        audioPlayer.speak(from, lang, this);

        if (playView != null) {
            playView.setVisibility(View.GONE);
        }
    }

    @Override
    public void retryPlayback() {
        super.retryPlayback();
        // A retry always speaks in English.
        translateSentence("en");
    }

    @Override
    public void showAllViews() {
        if (sourceTextView != null) {
            sourceTextView.setVisibility(View.VISIBLE);
        }
        if (dstTextView != null) {
            dstTextView.setVisibility(View.VISIBLE);
        }
        if (playView != null) {
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError2(int errorCode, String errorMsg) {
        // The button returns only if the widget is still in state 1, so a late callback after a
        // state change leaves it hidden.
        if (playView != null && currentState == 1) {
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDone() {
        if (playView != null && currentState == 1) {
            playView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == playView) {
            // 隐藏弹窗
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            translateSentence("en");
        }
    }

    /**
     * 原文单词点击事件处理
     */
    private void onWordClicked(View view, Point point, WSSentenceResultST.WSWord wsWord) {
        // A word that is empty after cleaning is ignored.
        String word = TextUtil.cleanWord(wsWord.word);
        if (TextUtils.isEmpty(word)) {
            return;
        }

        Context context = view.getContext();

        // 点击弱读/错词原文单词弹出弱读弹窗,其他情况弹出中小文弹窗
        if (WordScoreUtil.isWordWeak(wsWord)) {
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            // 发送统计
            StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_click", "[通用跟读]句子结果页原文单词点击次数 错词");

            WordPopupWindow popup = new WordPopupWindow(ViewUtils.getActivity(context), 1);
            popup.showWord(wsWord);
        } else {
            showQueryPopup(context, word, point);
            if (WordScoreUtil.isWordUnscored(wsWord)) {
                // 发送统计
                StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_click", "[通用跟读]句子结果页原文单词点击次数 漏读词");
            } else {
                // 发送统计
                StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_click", "[通用跟读]句子结果页原文单词点击次数 对词");
            }
        }
    }

    /**
     * 原文句子点击事件处理
     */
    private void onSentenceClicked(View view, Point point, String sentence) {
        String text = TextUtil.cleanWord(sentence);
        // State 2 shows no popup; statistics are recorded only in states 1 and 3.
        if (currentState != 2) {
            showQueryPopup(view.getContext(), text, point);
        }

        if (currentState == 1) {
            // 发送统计
            StatService.onEvent(BaseApplication.getInstance(), "trans_prepare_click", "[通用跟读]准备跟读页原文单词点击次数");
        } else if (currentState == 3) {
            // 发送统计
            StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_click", "[通用跟读]句子结果页原文单词点击次数 对词");
        }
    }

    /**
     * 展示中小文弹窗
     */
    private void showQueryPopup(Context context, String text, Point point) {
        if (context == null ||  TextUtils.isEmpty(text) || point == null) {
            return;
        }
        ARouter.getInstance();
        // When the service lookup yields null, no popup is shown and the previous popup reference
        // is kept.
        ISecondQueryPopService service = ARouter.getInstance().navigation(ISecondQueryPopService.class);
        if (service != null) {
            secondQueryPopup = service.createSecondQueryPopup(context, text, point,
                    "from_word_sentence", secondQueryPopup);
        }
    }
}
