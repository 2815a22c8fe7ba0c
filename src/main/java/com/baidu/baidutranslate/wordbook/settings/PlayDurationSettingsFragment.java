/*
 * Settings page for how many seconds a word card stays before moving on automatically, chosen from
 * five fixed values by dragging the seek bar or tapping a label. A single index i ties three
 * things together: DURATIONS[i], seek progress i and durationViews[i], so their orders must match.
 * Both input paths end in setDuration. It updates selectedDuration, restyles the labels and moves
 * the seek bar, saves to SequencePrefs, and logs a statistics event for user actions.
 */
package com.baidu.baidutranslate.wordbook.settings;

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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词卡片自动下一页时间间隔设置页面
 *
 */
@ViewOptions(minWidth = R.string.wordbook_word_auto_next_duration, enabled = true)
public class PlayDurationSettingsFragment extends PageFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * onProgressChanged indexes this array directly with the seek progress, so progress must stay
     * within 0 to 4; progress 2 means 8 seconds.
     */
    private static final int[] DURATIONS = new int[]{3, 5, 8, 12, 15};

    private SeekBar durationSeek;

    private List<TextView> durationViews;

    /**
     * Seconds last chosen. A stored value not in DURATIONS leaves every label plain and the seek
     * bar where it was.
     */
    private int selectedDuration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_recite_words_play_duration_settings, container, false);

        durationSeek = (SeekBar) contentView.findViewById(R.id.duration_seek);
        TextView durationText3s = (TextView) contentView.findViewById(R.id.wordbook_word_auto_next_duration_3);
        TextView durationText5s = (TextView) contentView.findViewById(R.id.wordbook_word_auto_next_duration_5);
        TextView durationText8s = (TextView) contentView.findViewById(R.id.wordbook_word_auto_next_duration_8);
        TextView durationText12s = (TextView) contentView.findViewById(R.id.wordbook_word_auto_next_duration_12);
        TextView durationText15s = (TextView) contentView.findViewById(R.id.wordbook_word_auto_next_duration_15);
        // Added in DURATIONS order, since refreshDurationViews pairs view i with DURATIONS[i].
        durationViews = new ArrayList<>();
        durationViews.add(durationText3s);
        durationViews.add(durationText5s);
        durationViews.add(durationText8s);
        durationViews.add(durationText12s);
        durationViews.add(durationText15s);
        for (int i = 0; i < durationViews.size(); i++) {
            durationViews.get(i).setOnClickListener(this);
        }
        // Registered before the first refresh, so the setProgress call inside it may already reach
        // onProgressChanged. selectedDuration is set just before that, so the callback finds
        // nothing to change.
        durationSeek.setOnSeekBarChangeListener(this);

        selectedDuration = SequencePrefs.getNextDuration(getActivity());
        refreshDurationViews();
        return contentView;
    }

    private void refreshDurationViews() {
        for (int i = 0; i < DURATIONS.length; i++) {
            TextView durationView = durationViews.get(i);
            if (DURATIONS[i] == selectedDuration) {
                // The selected label gets 17dip bold black text with the selected pointer; the
                // others get 15dip plain gray text.
                durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                durationView.getPaint().setFakeBoldText(true);
                durationView.setTextColor(getResources().getColor(R.color.black));
                durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.wordbook_seekbar_pointer_selected);

                // Trace for tapping 12: setDuration stores 12 and calls this method, and
                // setProgress(3) fires onProgressChanged with fromUser false. DURATIONS[3] is 12,
                // which already matches, so nothing repeats and no extra event is logged.
                durationSeek.setProgress(i);
            } else {
                durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                durationView.getPaint().setFakeBoldText(false);
                durationView.setTextColor(getResources().getColor(R.color.gray_99));
                durationView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.wordbook_seekbar_pointer_normal);
            }
            durationView.invalidate();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        final int duration = DURATIONS[progress];
        setDuration(duration, fromUser);
    }

    public static void start(Context context) {
        IOCFragmentActivity.startPage(context, PlayDurationSettingsFragment.class, null);
    }

    /**
     * Label ids map to the same seconds as DURATIONS.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wordbook_word_auto_next_duration_3:
                setDuration(3, true);
                break;

            case R.id.wordbook_word_auto_next_duration_5:
                setDuration(5, true);
                break;

            case R.id.wordbook_word_auto_next_duration_8:
                setDuration(8, true);
                break;

            case R.id.wordbook_word_auto_next_duration_12:
                setDuration(12, true);
                break;

            case R.id.wordbook_word_auto_next_duration_15:
                setDuration(15, true);
                break;
        }
    }

    /**
     * Required by the listener interface; nothing happens at the start or end of a drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Restyling and saving happen only when the value changes, but the event is logged for every
     * user action, so tapping the already selected label logs again.
     */
    private void setDuration(int duration, boolean fromUser) {
        if (selectedDuration != duration) {
            selectedDuration = duration;
            refreshDurationViews();
            SequencePrefs.setNextDuration(getActivity(), selectedDuration);
        }

        if (fromUser) {
            StatService.onEvent(getActivity(), "fav_learn_defaulttime", "[单词卡片]设置自动播放停留时长为 " + duration + "s");
        }
    }
}
