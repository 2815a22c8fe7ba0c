/*
 * Lets the user pick how many seconds a word card stays before moving on automatically, from five
 * fixed values, by tapping a label or dragging a seek bar. Seek-bar progress, the label list and
 * the options array share one index, so progress i means durationOptions[i]. A new choice is
 * stored, the labels are restyled and the seek bar moves to match; picks made by the user are also
 * logged.
 */
package com.baidu.baidutranslate.wordbook.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动播放停留时长设置
 */
@ViewOptions(enabled = true, minWidth = R.string.wordbook_word_auto_next_duration)
public class ReciteWordsPlayDurationSettingsFragment extends IOCFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The order must match durationViews and the seek bar's steps; e.g. progress 2 selects 8
     * seconds.
     */
    private static final int durationOptions[] = {
            3, 5, 8, 12, 15
    };

    private SeekBar seekBar;

    private List<TextView> durationViews;

    private int selectedDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recite_words_play_duration_settings, container, false);
        seekBar = (SeekBar) root.findViewById(R.id.duration_seek);
        TextView seconds3 = (TextView) root.findViewById(R.id.wordbook_word_auto_next_duration_3);
        TextView seconds5 = (TextView) root.findViewById(R.id.wordbook_word_auto_next_duration_5);
        TextView seconds8 = (TextView) root.findViewById(R.id.wordbook_word_auto_next_duration_8);
        TextView seconds12 = (TextView) root.findViewById(R.id.wordbook_word_auto_next_duration_12);
        TextView seconds15 = (TextView) root.findViewById(R.id.wordbook_word_auto_next_duration_15);
        // Added in the same order as durationOptions, because updateDurationViews pairs them by
        // index.
        durationViews = new ArrayList<>();
        durationViews.add(seconds3);
        durationViews.add(seconds5);
        durationViews.add(seconds8);
        durationViews.add(seconds12);
        durationViews.add(seconds15);
        for (int i = 0; i < durationViews.size(); i++) {
            durationViews.get(i).setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        // A stored value that is not one of the options leaves every label unselected and the seek
        // bar at the position the layout gives it.
        selectedDuration = SequencePrefs.getNextDuration(getActivity());
        updateDurationViews();
        return root;
    }

    private void updateDurationViews() {
        for (int i = 0; i < durationOptions.length; i++) {
            TextView durationView = durationViews.get(i);
            if (durationOptions[i] == selectedDuration) {
                durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                durationView.getPaint().setFakeBoldText(true);
                durationView.setTextColor(0xff000000);
                durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.wordbook_seekbar_pointer_selected);
                // Moving the bar calls onProgressChanged with fromUser false; selectDuration then
                // sees the same value and does nothing, so the round trip ends there.
                seekBar.setProgress(i);
            } else {
                durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                durationView.getPaint().setFakeBoldText(false);
                durationView.setTextColor(0xff999999);
                durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.wordbook_seekbar_pointer_normal);
            }
            durationView.invalidate();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as an index, so it must stay within 0 to 4.
        selectDuration(durationOptions[progress], fromUser);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public static void launch(Context context) {
        IOCFragmentActivity.startPage(context, ReciteWordsPlayDurationSettingsFragment.class, null);
    }

    @Override
    public void onClick(View v) {
        int duration = -1;
        switch (v.getId()) {
            case R.id.wordbook_word_auto_next_duration_3:
                duration = 3;
                break;
            case R.id.wordbook_word_auto_next_duration_5:
                duration = 5;
                break;
            case R.id.wordbook_word_auto_next_duration_8:
                duration = 8;
                break;
            case R.id.wordbook_word_auto_next_duration_12:
                duration = 12;
                break;
            case R.id.wordbook_word_auto_next_duration_15:
                duration = 15;
                break;
            default:
                // Clicks from any other view are ignored.
                return;
        }

        selectDuration(duration, true);
    }

    private void selectDuration(int duration, boolean fromUser) {
        // Stores and restyles only when the value changes, so picking the same duration again does
        // not rewrite the setting.
        if (selectedDuration != duration) {
            selectedDuration = duration;
            updateDurationViews();
            SequencePrefs.setNextDuration(getActivity(), selectedDuration);
        }
        // Picks made by the user are logged even when the value did not change; seek-bar moves
        // made in code are not.
        if (fromUser) {
            StatService.onEvent(getActivity(), "fav_learn_defaulttime", "[单词卡片]设置自动播放停留时长为 " + duration + "s");
        }
    }
}
