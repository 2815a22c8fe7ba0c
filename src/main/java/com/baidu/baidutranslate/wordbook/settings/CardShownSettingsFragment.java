/*
 * Settings page where the user picks how word cards show by default: word only, meaning only, or
 * both. cardShownType holds the choice as 0, 1 or 2 and is read from SequencePrefs when the view
 * is built. Each tap logs a statistics event, sets the new value and calls refreshViews, which
 * redraws the three rows and also writes the value back to SequencePrefs. Nothing is saved
 * anywhere else.
 */
package com.baidu.baidutranslate.wordbook.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.mobstat.StatService;

/**
 * 单词卡片默认展示设置页面
 *
 */
@ViewOptions(minWidth = R.string.wordbook_card_shown_type, enabled = true)
public class CardShownSettingsFragment extends PageFragment implements View.OnClickListener {

	/** 只显示单词 */
    private View onlyWordIndicator;
    private TextView onlyWordText;
    /** 只显示意思 */
    private View onlyMeansIndicator;
    private TextView onlyMeansText;
    /** 都显示 */
    private View bothIndicator;
    private TextView bothText;

    /**
     * Mirrors the stored preference; any value other than 1 or 2 displays as word only.
     */
    private int cardShownType;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_recite_words_card_shown_settings, container, false);
        onlyWordIndicator = contentView.findViewById(R.id.only_word_indicator);
        onlyWordText = (TextView) contentView.findViewById(R.id.only_word_text);

        onlyMeansIndicator = contentView.findViewById(R.id.only_means_indicator);
        onlyMeansText = (TextView) contentView.findViewById(R.id.only_means_text);

        bothIndicator = contentView.findViewById(R.id.both_indicator);
        bothText = (TextView) contentView.findViewById(R.id.both_text);

        contentView.findViewById(R.id.only_word_layout).setOnClickListener(this);
        contentView.findViewById(R.id.only_means_layout).setOnClickListener(this);
        contentView.findViewById(R.id.both_layout).setOnClickListener(this);

        // Must be loaded before refreshViews, which reads it. Because refreshViews also saves,
        // opening the page writes the stored value back unchanged, even a value outside 0 to 2.
        cardShownType = SequencePrefs.getShownType(getActivity());
        refreshViews();
		return contentView;
	}

    /**
     * Exactly one row gets a visible indicator and bold text; the other two are hidden and plain.
     */
    private void refreshViews() {
        // 1: 仅释义, 2: 两者都展示, 其他: 仅单词
        if (cardShownType == 1) {
            onlyWordIndicator.setVisibility(View.GONE);
            onlyMeansIndicator.setVisibility(View.VISIBLE);
            bothIndicator.setVisibility(View.GONE);

            // Changing the Paint's fake-bold flag directly does not redraw the view, hence the
            // invalidate after each change.
            onlyWordText.getPaint().setFakeBoldText(false);
            onlyWordText.invalidate();
            onlyMeansText.getPaint().setFakeBoldText(true);
            onlyMeansText.invalidate();
            bothText.getPaint().setFakeBoldText(false);
            bothText.invalidate();
        } else if (cardShownType == 2) {
            onlyWordIndicator.setVisibility(View.GONE);
            onlyMeansIndicator.setVisibility(View.GONE);
            bothIndicator.setVisibility(View.VISIBLE);

            onlyWordText.getPaint().setFakeBoldText(false);
            onlyWordText.invalidate();
            onlyMeansText.getPaint().setFakeBoldText(false);
            onlyMeansText.invalidate();
            bothText.getPaint().setFakeBoldText(true);
            bothText.invalidate();
        } else {
            onlyWordIndicator.setVisibility(View.VISIBLE);
            onlyMeansIndicator.setVisibility(View.GONE);
            bothIndicator.setVisibility(View.GONE);

            onlyWordText.getPaint().setFakeBoldText(true);
            onlyWordText.invalidate();
            onlyMeansText.getPaint().setFakeBoldText(false);
            onlyMeansText.invalidate();
            bothText.getPaint().setFakeBoldText(false);
            bothText.invalidate();
        }

        // Saving here keeps the preference in step with what the page shows after every click.
        SequencePrefs.setShownType(getActivity(), cardShownType);
    }

    /**
     * Each case sets the value that refreshViews maps to the tapped row; for example, tapping the
     * both row stores 2. A tap on the current row still logs and saves again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.only_word_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 仅单词");

                cardShownType = 0;
                refreshViews();
                break;

            case R.id.only_means_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 仅释义");

                cardShownType = 1;
                refreshViews();
                break;

            case R.id.both_layout:
                StatService.onEvent(getActivity(), "fav_learn_defaultshow", "[单词卡片]设置卡片默认展示为 两者都展示");

                cardShownType = 2;
                refreshViews();
                break;

        }
    }

    /**
     * Opens this page through IOCFragmentActivity with no arguments.
     */
    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, CardShownSettingsFragment.class, null);
    }
}
