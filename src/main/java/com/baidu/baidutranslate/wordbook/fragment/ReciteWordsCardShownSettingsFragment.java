/*
 * Lets the user choose what a word card shows by default: only the word, only the meaning, or
 * both. The stored type is read when the view is created and shown at once. Each click logs a
 * statistic event, marks the chosen row with its indicator and bold text, and stores the new type.
 */
package com.baidu.baidutranslate.wordbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.mobstat.StatService;

/**
 * 单词卡片展示设置
 */
@ViewOptions(enabled = true, minWidth = R.string.wordbook_card_shown_type)
public class ReciteWordsCardShownSettingsFragment extends IOCFragment implements View.OnClickListener {

    private View onlyWordIndicator;
    private TextView onlyWordText;
    private View onlyMeansIndicator;
    private TextView onlyMeansText;
    private View bothIndicator;
    private TextView bothText;

    /**
     * 0 is only word, 1 only meaning and 2 both; any other stored value is displayed as only word.
     */
    private int shownType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recite_words_card_shown_settings, container, false);
        onlyWordIndicator = root.findViewById(R.id.only_word_indicator);
        onlyWordText = (TextView) root.findViewById(R.id.only_word_text);
        onlyMeansIndicator = root.findViewById(R.id.only_means_indicator);
        onlyMeansText = (TextView) root.findViewById(R.id.only_means_text);
        bothIndicator = root.findViewById(R.id.both_indicator);
        bothText = (TextView) root.findViewById(R.id.both_text);

        root.findViewById(R.id.only_word_layout).setOnClickListener(this);
        root.findViewById(R.id.only_means_layout).setOnClickListener(this);
        root.findViewById(R.id.both_layout).setOnClickListener(this);

        // Read only after all rows are found, because updateViews touches every one of them.
        shownType = SequencePrefs.getShownType(getActivity());
        updateViews();

        return root;
    }

    private void updateViews() {
        // 0: 仅单词（默认），1: 仅释义，2: 两者都展示
        if (shownType != 1 && shownType != 2) {
            onlyWordIndicator.setVisibility(View.VISIBLE);
            onlyMeansIndicator.setVisibility(View.GONE);
            bothIndicator.setVisibility(View.GONE);

            // Bold is set on the TextPaint directly, which does not redraw the view by itself;
            // that is why each change is paired with invalidate.
            onlyWordText.getPaint().setFakeBoldText(true);
            onlyWordText.invalidate();
            onlyMeansText.getPaint().setFakeBoldText(false);
            onlyMeansText.invalidate();
            bothText.getPaint().setFakeBoldText(false);
            bothText.invalidate();
        } else if (shownType == 1) {
            onlyWordIndicator.setVisibility(View.GONE);
            onlyMeansIndicator.setVisibility(View.VISIBLE);
            bothIndicator.setVisibility(View.GONE);

            onlyWordText.getPaint().setFakeBoldText(false);
            onlyWordText.invalidate();
            TextPaint paint = onlyMeansText.getPaint();
            onlyMeansText.invalidate();
            paint.setFakeBoldText(true);
            bothText.getPaint().setFakeBoldText(false);
            bothText.invalidate();
        } else {
            onlyWordIndicator.setVisibility(View.GONE);
            onlyMeansIndicator.setVisibility(View.GONE);
            bothIndicator.setVisibility(View.VISIBLE);

            onlyWordText.getPaint().setFakeBoldText(false);
            onlyWordText.invalidate();
            onlyMeansText.getPaint().setFakeBoldText(false);
            onlyMeansText.invalidate();
            bothText.getPaint().setFakeBoldText(true);
            bothText.invalidate();

        }
        // Runs on every update, including the first one from onCreateView, so the current value is
        // written back even without a click.
        SequencePrefs.setShownType(getActivity(), shownType);
    }

    @Override
    public void onClick(View v) {
        // All three rows report the same event id with a different label, then set and display the
        // new type.
        switch (v.getId()) {
            case R.id.only_word_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 仅单词");
                shownType = 0;
                updateViews();
                break;
            case R.id.only_means_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 仅释义");
                shownType = 1;
                updateViews();
                break;
            case R.id.both_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 两者都展示");
                shownType = 2;
                updateViews();
                break;
        }
    }

    /**
     * Opens this fragment as its own page with no arguments.
     */
    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, ReciteWordsCardShownSettingsFragment.class, null);
    }

}
