/*
 * Shows the word-recite settings page with the current card display mode and auto-advance
 * duration, and opens the matching page when either row is tapped. Both summaries are read from
 * SequencePrefs in onResume, so returning from a settings page refreshes them.
 */
package com.baidu.baidutranslate.wordbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;

/**
 * 背单词设置
 */
@ViewOptions(enabled = true, minWidth = R.string.settings)
public class ReciteWordsSettingsFragment extends IOCFragment implements View.OnClickListener {
    private TextView cardShownTypeText;
    private TextView autoNextDurationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recite_words_settings, container, false);
        cardShownTypeText = (TextView) root.findViewById(R.id.card_shown_type_text);
        autoNextDurationText = (TextView) root.findViewById(R.id.auto_next_duration_text);

        root.findViewById(R.id.card_shown_type_layout).setOnClickListener(this);
        root.findViewById(R.id.auto_next_duration_layout).setOnClickListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // 1 and 2 get their own labels; any other value, such as the default 0, reads as only
        // word, the same fallback as the card display page.
        int shownType = SequencePrefs.getShownType(getActivity());
        if (shownType == 1) {
            cardShownTypeText.setText(R.string.wordbook_card_shown_only_means);
        } else if (shownType == 2) {
            cardShownTypeText.setText(R.string.wordbook_card_shown_word_means);
        } else {
            cardShownTypeText.setText(R.string.wordbook_card_shown_only_word);
        }

        int duration = SequencePrefs.getNextDuration(getActivity());
        // The duration in seconds fills the format argument of the string resource.
        autoNextDurationText.setText(getString(R.string.wordbook_word_auto_next_duration_seconds, duration));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_shown_type_layout:
                ReciteWordsCardShownSettingsFragment.launch(getActivity());
                break;
            case R.id.auto_next_duration_layout:
                ReciteWordsPlayDurationSettingsFragment.launch(getActivity());
                break;
        }
    }

    /**
     * Opens this settings page with no arguments.
     */
    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, ReciteWordsSettingsFragment.class, null);
    }
}
