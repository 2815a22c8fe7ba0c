/*
 * Main recite settings page: it shows the current card display mode and the auto-advance duration,
 * and its two rows open CardShownSettingsFragment and PlayDurationSettingsFragment. The summaries
 * are read from SequencePrefs in onResume rather than when the view is built, so returning from
 * either detail page shows the value just chosen.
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

/**
 * 背诵设置页
 * 
 */
@ViewOptions(minWidth = R.string.settings, enabled = true)
public class SettingsFragment extends PageFragment implements View.OnClickListener {

    private TextView cardShownTypeText;
    private TextView autoNextDurationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recite_words_settings, container, false);

        cardShownTypeText = (TextView) contentView.findViewById(R.id.card_shown_type_text);
        autoNextDurationText = (TextView) contentView.findViewById(R.id.auto_next_duration_text);

        contentView.findViewById(R.id.card_shown_type_layout).setOnClickListener(this);
        contentView.findViewById(R.id.auto_next_duration_layout).setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same mapping as the card display page, so a stored value other than 1 or 2 reads as word
        // only.
        int cardShownType = SequencePrefs.getShownType(getActivity());
        // 1: 仅释义, 2: 两者都展示, 其他: 仅单词
        if (cardShownType == 1) {
            cardShownTypeText.setText(R.string.wordbook_card_shown_only_means);
        } else if (cardShownType == 2) {
            cardShownTypeText.setText(R.string.wordbook_card_shown_word_means);
        } else {
            cardShownTypeText.setText(R.string.wordbook_card_shown_only_word);
        }

        int duration = SequencePrefs.getNextDuration(getActivity());
        // Passes the stored seconds as the format argument of the resource string.
        autoNextDurationText.setText(getString(R.string.wordbook_word_auto_next_duration_seconds, duration));
    }

    @Override
    public void onClick(View v) {
        // Each row opens its detail page; changes made there show up here through onResume.
        switch (v.getId()) {
            case R.id.card_shown_type_layout:
                CardShownSettingsFragment.start(getActivity());
                break;

            case R.id.auto_next_duration_layout:
                PlayDurationSettingsFragment.start(getActivity());
                break;
        }
    }

    /**
     * Opens this page through IOCFragmentActivity with no arguments.
     */
    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, SettingsFragment.class, null);
    }
}
