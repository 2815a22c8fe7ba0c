/*
 * Binds one word-scoring result to a pre-inflated layout and animates that layout in. bindResult
 * shows the overall score, picks a hint, and fills a phoneme grid. At 90 or more with no weak
 * phoneme, a random praise line replaces the text hint, and its emoji replaces the grid, one emoji
 * per cell. An empty grid reshapes the constraints when the root is a ConstraintLayout. Views are
 * looked up once in the constructor and may be null, so each use checks them.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.data.WSWordResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.ScoreHintLookup;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.baidutranslate.reading.generalreading.a.WordPhonemeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单词评分UI管理类，每一个实例对应一个界面片段
 */
public final class WordScoreView {

    private View rootView;

    private TextView hintView, scoreView;
    private TextView pronCenterView;
    private TextView pronHintView;
    private GridView pronGridView;
    private Object wordResult;

    /**
     * A null root leaves every view null, so bindResult only stores the result and animateIn does
     * nothing.
     */
    WordScoreView(View root) {
        rootView = root;
        if (rootView != null) {
            hintView = (TextView) root.findViewById(R.id.tv_score_hint_bottom_word);
            scoreView = (TextView) root.findViewById(R.id.tv_score_word);
            pronCenterView = (TextView) root.findViewById(R.id.tv_pron_center_word);
            pronHintView = (TextView) root.findViewById(R.id.tv_pron_hint_word);
            pronGridView = (GridView) root.findViewById(R.id.grid_view_pron_word);
        }
    }

    /**
     * 绑定评分结果到界面
     */
    public final void bindResult(Object result) {
        // Any other type is ignored and the previous display stays.
        if (!(result instanceof WSWordResultST)) {
            return;
        }
        wordResult = result;
        WSWordResultST data = (WSWordResultST) result;
        if (data == null) {
            return;
        }
        if (scoreView != null) {
            scoreView.setText(String.valueOf(data.overall));
            // 60 itself is shown red; 61 and up is blue.
            scoreView.setTextColor(data.overall > 60 ? 0xFF0024FF : 0xFFFF5D58);
        }
        // Praise needs both overall ≥ 90 and no weak phoneme; 95 with one weak phoneme gets the
        // score-table hint and the normal phoneme grid.
        Pair<String, String> hint = data.overall >= 90
                && !containsWeakWord(data.word) ? getRandomHint() : null;
        if (hintView != null) {
            String text = hint != null ? hint.first : ScoreHintLookup.getScoreHint(data.overall);
            hintView.setText(text);
        }
        WordPhonemeAdapter adapter = new WordPhonemeAdapter();
        if (hint != null && !TextUtils.isEmpty(hint.second)) {
            // 显示表情图标作为发音
            List<String> texts = new ArrayList<>();
            // Each code point of the emoji string becomes one grid cell. Empty elements are
            // dropped.
            for (int i = 0; i < hint.second.length(); i = hint.second.offsetByCodePoints(i, 1)) {
                String s = hint.second.substring(i, hint.second.offsetByCodePoints(i, 1));
                if (!TextUtils.isEmpty(s)) {
                    texts.add(s);
                }
            }
            adapter.setTexts(texts);
            if (pronHintView != null) {
                pronHintView.setVisibility(View.GONE);
            }
        } else if (data.word != null) {
            // The grid holds phonemes only without praise and with a word; otherwise the adapter
            // stays empty.
            adapter.setPhonemes(data.word.phonemes);
        }
        if (pronGridView != null) {
            pronGridView.setAdapter(adapter);
            // With no cells, the left text is moved between the center guide and the center text,
            // and the hint is hidden.
            if (adapter.getCount() == 0 && rootView instanceof ConstraintLayout) {
                // 没有音素时，把左边的文本约束在中线和中间文本之间
                ConstraintSet set = new ConstraintSet();
                set.clone((ConstraintLayout) rootView);
                set.connect(R.id.tv_pron_left_word, ConstraintSet.START, R.id.guide_center, ConstraintSet.END);
                set.connect(R.id.tv_pron_left_word, ConstraintSet.END, R.id.tv_pron_center_word, ConstraintSet.START);
                set.connect(R.id.tv_pron_left_word, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
                set.connect(R.id.tv_pron_left_word, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
                set.applyTo((ConstraintLayout) rootView);
                if (pronHintView != null) {
                    pronHintView.setVisibility(View.GONE);
                }
            }
        }
        if (pronCenterView != null) {
            // The center text always shows the word's phoneme spans in black, even when the grid
            // holds emoji.
            pronCenterView.setText(SpanUtils.buildPhonemeSpans(data.word, Color.BLACK));
        }
    }

    /**
     * True as soon as any phoneme is weak; a null word or phoneme array counts as not weak.
     */
    private boolean containsWeakWord(WSSentenceResultST.WSWord word) {
        if (word == null || word.phonemes == null) {
            return false;
        }
        for (WSSentenceResultST.WSWordPhonemes phone : word.phonemes) {
            if (WordScoreUtil.isPhonemeWeak(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks an index from randomIndex(3) and walks the HashMap key order to it, so the pair chosen
     * follows hash order, not insertion order. The text is Chinese when the current language is
     * "zh" and English otherwise. The fixed pair at the end is returned if the index is out of
     * range.
     */
    private Pair<String, String> getRandomHint() {
        Map<Pair<String, String>, String> ctt = new HashMap<>();
        ctt.put(new Pair<>("忍不住为你鼓掌！", "Excellent!"), "👏👏👏");
        ctt.put(new Pair<>("点赞完美发音！", "Brilliant!"), "👍👍👍");
        ctt.put(new Pair<>("意不意外惊不惊喜！", "Incredible!"), "🎉🎉🎉");
        boolean isChinese = "zh".equals(PunchReadingHelper.currentLanguage());
        int idx = PunchReadingHelper.randomIndex(ctt.size());
        for (Pair<String, String> k : ctt.keySet()) {
            if (idx == 0) {
                String text = isChinese ? k.first : k.second;
                String face = ctt.get(k);
                return new Pair<>(text, face);
            }
            idx--;
        }
        return new Pair<>(isChinese ? "忍不住为你鼓掌！" : "Excellent!", "👏👏👏");
    }

    /**
     * 界面入场动画
     */
    public final void animateIn() {
        // Makes the root visible, then fades alpha from 0 to 1 and slides it up from 100 px to 0,
        // together over 1 s.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);
            alphaAnimator.setDuration(1000);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(rootView, "translationY", 100, 0);
            yAnimator.setDuration(1000);
            yAnimator.setInterpolator(new FastOutSlowInInterpolator());
            AnimatorSet set = new AnimatorSet();
            set.playTogether(alphaAnimator, yAnimator);
            set.start();
        }
    }
}
