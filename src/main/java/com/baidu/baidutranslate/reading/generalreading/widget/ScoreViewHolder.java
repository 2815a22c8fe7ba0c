/*
 * Fills in and reveals the score area at the top of the sentence result page. The constructor
 * looks up the hint text, the score text and three progress bars under the root. bindScore writes
 * the overall score, its hint and colour, and the integrity, fluency and pronunciation bars from a
 * WSSentenceResultST, skipping any view that was not found. showWithAnimation fades and slides the
 * root into view, and SentenceResultView calls it just before bindScore.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.ScoreHintLookup;

/**
 * 句子评分结果页顶部分数布局管理类
 */
public final class ScoreViewHolder {
    private View rootView; // 分数布局
    private TextView hintText; // 评分提示语
    private TextView scoreText; // 评分分数
    private ProgressBar completedBar, fluencyBar, correctlyBar; // 评分进度条

    private Object boundData; // 评分展示的数据

    /**
     * rootView is stored even when null, so showWithAnimation can detect the null case and return.
     */
    public ScoreViewHolder(View root) {
        rootView = root;
        if (root == null) {
            return;
        }
        hintText = root.findViewById(R.id.tv_score_hint_bottom_sent);
        scoreText = root.findViewById(R.id.tv_score_sent);
        completedBar = root.findViewById(R.id.progress_completed_score_sent);
        fluencyBar = root.findViewById(R.id.progress_fluency_score_sent);
        correctlyBar = root.findViewById(R.id.progress_correctly_score_sent);
    }

    /**
     * 评分展示
     * @param data {@link WSSentenceResultST}类型
     */
    public void bindScore(Object data) {
        // Stored before the type check, so data of any type is recorded, though only
        // WSSentenceResultST is rendered.
        boundData = data;
        if (!(data instanceof WSSentenceResultST)) {
            return;
        }
        WSSentenceResultST result = (WSSentenceResultST) data;
        if (result == null) {
            return;
        }
        if (hintText != null) {
            // The hint text depends only on the overall score.
            String hint = ScoreHintLookup.getScoreHint(result.overall);
            hintText.setText(hint);
        }
        if (scoreText != null) {
            scoreText.setText(String.valueOf(result.overall));
            // The score text turns blue only when the score is above 60. For example, 61 is blue,
            // while 60 and 59 use the red colour.
            scoreText.setTextColor(result.overall > 60 ? 0xFF0024FF : 0xFFFF5D58);
        }

        Drawable blue = null;
        Drawable red = null;
        if (completedBar != null) {
            // Each bar loads its own drawable instance so the fill levels stay independent.
            blue = completedBar.getResources().getDrawable(R.drawable.ws_result_score_progress_blue);
            red = completedBar.getResources().getDrawable(R.drawable.ws_result_score_progress_red);
            // The bars switch at 60 inclusive. For example, an integrity of 59 gets the red
            // drawable and a bar filled to 59.
            completedBar.setProgressDrawable(result.integrity >= 60 ? blue : red);
            completedBar.setProgress(result.integrity);
        }
        if (fluencyBar != null) {
            // Each bar fetches a new drawable, so bars do not share one drawable's fill level.
            fluencyBar.setProgressDrawable(fluencyBar.getResources().getDrawable(result.fluency >= 60
                    ? R.drawable.ws_result_score_progress_blue : R.drawable.ws_result_score_progress_red));
            fluencyBar.setProgress(result.fluency);
        }
        if (correctlyBar != null) {
            correctlyBar.setProgressDrawable(correctlyBar.getResources().getDrawable(result.pronunciation >= 60
                    ? R.drawable.ws_result_score_progress_blue : R.drawable.ws_result_score_progress_red));
            correctlyBar.setProgress(result.pronunciation);
        }
    }

    /**
     * 句子评分结果动画展示
     */
    public void showWithAnimation() {
        if (rootView == null) {
            return;
        }
        // Visibility is set first so that the one-second fade from transparent and the 100 px
        // upward slide, which run together, are seen.
        rootView.setVisibility(View.VISIBLE);
        // 属性动画展示分数
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rootView, "alpha", 0f, 1f);
        alpha.setDuration(1000);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(rootView, "translationY", 100, 0);
        translationY.setDuration(1000);
        translationY.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, translationY);
        set.start();
    }

}
