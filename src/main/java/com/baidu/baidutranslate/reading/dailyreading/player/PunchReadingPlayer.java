/*
 * Animates a reading item into a set of views, one text segment at a time. setViews and setData
 * supply parallel arrays: the original text with clickable word spans, the translation and the
 * source. start computes a per-character interval and runs a TypewriterAnimator on the first view,
 * and onFinish chains the next segment until all are shown. stop and showPlainText cancel the
 * running animator; showPlainText then writes every segment at once. Clicking a word in the
 * original text opens a second-lookup popup through a routed service.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.common.provider.ISecondQueryPopService;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.widget.MaxHeightAutoSizeTextView;
import com.baidu.baidutranslate.reading.generalreading.phonetic.TextUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.span.OnSpanClickListener;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.mobstat.StatService;

/**
 * 打卡阅读原文播放器，输出逐字逐句动画。
 */
public final class PunchReadingPlayer implements TypewriterAnimator.OnFinishListener {
    private PopupWindow popup;
    /**
     * index points at the next segment to animate, not at the one running.
     */
    private int index = 0;
    private View[] views;
    private int speed;
    private CharSequence[] texts;
    //每个字符的填充间隔（毫秒）
    private int msPerSegment = 60;
    //逐字逐词填充工具
    private TypewriterAnimator ticker;

    // 点击事件回调（触发二次查询）
    private OnSpanClickListener<String> wordClickListener = (view, point, wordOrPhrase) -> onWordClick(view, point, wordOrPhrase);

    /**
     * 设置 views。
     */
    public void setViews(View... views) {
        this.views = views;
    }

    /**
     * 设置数据 初始化逐字逐句展示需要的内容。
     */
    public void setData(PunchReadingData data) {
        if (data == null) {
            return;
        }
        // Exactly three segments, so start only runs when three views were given.
        texts = new CharSequence[]{
                SpanUtils.buildSplitSpans(data.contentSrc, " ", wordClickListener),
                data.contentDst,
                data.source};
    }

    /**
     * 外部动态设置当前逐字逐句展示的时间（秒）。
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 播放。
     */
    public void start() {
        // Views and texts must pair one to one; with any other count, start does nothing.
        if (views.length == 0 || texts.length == 0 || views.length != texts.length) {
            return;
        }
        //texts分三段进行填充（原文、译文和来源），得到总字符数
        int total = 0;
        for (CharSequence text : texts) {
            total += text.length();
        }
        //按每字60毫秒计算超过总时间speed*1000时，按总时间重新计算每字间隔
        boolean keepSpeed = total * 60 > speed * (1000);
        if (speed <= 0 || total == 0 || !keepSpeed) {
            msPerSegment = 60;
        } else {
            //预留300毫秒后平均分配到每个字符
            int factor = ((speed * 1000) - 300) / total;
            msPerSegment = factor;
        }
        if (ticker != null) {
            // A running animator is stopped before index is reset, so playback restarts from the
            // first segment.
            ticker.stop();
        }
        index = 0;
        playNextSegment();
    }

    public boolean matchesData(PunchReadingData data) {
        if (data == null || texts == null || texts.length == 0) {
            return false;
        }
        // Compares by plain concatenation of the three stored segments against the item's three
        // fields, which tells whether setData was last given the same content.
        StringBuilder builder = new StringBuilder();
        for (CharSequence text : texts) {
            builder.append(text);
        }
        String currentText = data.contentSrc + data.contentDst + data.source;
        return currentText.equals(builder.toString());
    }

    private void playNextSegment() {
        // Each segment gets a new animator. index moves on after starting, so onFinish sees the
        // next segment's position.
        ticker = new TypewriterAnimator(views[index], texts[index]);
        ticker.setOnFinishListener(this);
        ticker.start(msPerSegment);
        index++;
    }

    /**
     * 停止。
     */
    public void stop() {
        // index is reset only if an animator exists, that is, after start has run at least once.
        if (ticker != null) {
            ticker.stop();
            index = 0;
        }
    }

    /**
     * 停止动画，直接显示全部文本
     */
    public void showPlainText() {
        if (ticker != null) {
            ticker.stop();
            index = 0;
        }
        // Returns here if called before setViews or setData.
        if (views == null || texts == null) {
            return;
        }
        for (int i = 0; i < views.length; i++) {
            View dst = views[i];
            CharSequence text = texts[i];
            // The auto-size view is checked first so it gets applyText; other TextViews get
            // setText, and views that are not text views are left alone.
            if (dst instanceof MaxHeightAutoSizeTextView) {
                ((MaxHeightAutoSizeTextView) dst).applyText("", text);
            } else if (dst instanceof TextView) {
                ((TextView) dst).setText(text);
            }
        }
    }

    // 一段文本填充完成，继续填充下一段
    @Override
    public void onFinish() {
        // After the last segment, index equals texts.length, which ends the chain.
        if (this.index >= 0 && this.index < texts.length) {
            playNextSegment();
        }
    }

    /**
     * 原文逐字逐句展示时，单词点击事件
     */
    private void onWordClick(View view, Point point, String wordOrPhrase) {
        String cleanWord = TextUtil.cleanWord(wordOrPhrase);
        Context context = view.getContext();
        // Nothing happens when the cleaned word is empty or no tap position is known.
        if (context == null || TextUtils.isEmpty(cleanWord) || point == null) {
            return;
        }
        StatService.onEvent(context, "read_click", "[跟读]准备跟读页原文单词点击次数");
        com.alibaba.android.arouter.launcher.ARouter.getInstance();
        ISecondQueryPopService secondQueryService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISecondQueryPopService.class);
        // The previous popup is passed in and the returned one is kept, so each click hands the
        // service the popup it last created. If the service is not found, nothing is shown.
        if (secondQueryService != null) {
            popup = secondQueryService.createSecondQueryPopup(context,
                    cleanWord, point, "from_punch_reading", popup);
        }
    }
}
