/*
 * Fills a rating bar and a hint text from the score in a WSResultBD, using views found under one
 * root view, and shows that root when asked. PunchReadingHelper.scoreToStar turns the score into a
 * star count, and ScoreHintLookup picks the hint from the score truncated to an int.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.generalreading.data.WSResultBD;
import com.baidu.baidutranslate.reading.generalreading.phonetic.ScoreHintLookup;

/**
 * 显示评分星级和评分提示
 */
public final class ScoreHolder {

    private Object data;
    private View rootView;
    // 评分
    private RatingBar ratingBar;
    // 评分提示
    private TextView scoreHint;

    /**
     * The views are looked up once; with a null root they stay null, and bindData and show then
     * skip them.
     */
    public ScoreHolder(View rootView) {
        this.rootView = rootView;
        if (rootView != null) {
            ratingBar = rootView.findViewById(R.id.rating_bar_ws_score);
            scoreHint = rootView.findViewById(R.id.tv_score_hint);
        }
    }

    public final void bindData(Object data) {
        this.data = data;
        // Any other type, null included, is stored but leaves the views showing their earlier
        // values.
        if (data instanceof WSResultBD) {
            WSResultBD resultBD = (WSResultBD) data;
            int star = PunchReadingHelper.scoreToStar(resultBD.score);
            if (ratingBar != null) {
                ratingBar.setRating(star);
            }
            if (scoreHint != null) {
                // The cast truncates toward zero, so a score of 87.9 looks up the hint for 87.
                String hint = ScoreHintLookup.getScoreHint((int) resultBD.score);
                scoreHint.setText(hint);
            }
        }
    }

    public final void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
