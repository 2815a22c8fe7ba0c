/*
 * List adapter showing the weakly pronounced phonemes of a read-aloud result as tappable labels.
 * Tapping one opens a popup over the full phoneme list at that index.
 */
package com.baidu.baidutranslate.reading.generalreading.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.WordPopupWindow;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public final class WordPhonemeAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * One label per row; after setPhonemes it runs parallel to phonemes, so one position indexes
     * both lists.
     */
    private List<String> texts;
    private List<WSSentenceResultST.WSWordPhonemes> phonemes;

    public void setTexts(List<String> texts) {
        this.texts = texts;
        notifyDataSetChanged();
    }

    /**
     * A null array keeps the current lists. Otherwise both lists are rebuilt from only the
     * phonemes that WordScoreUtil marks weak, skipping ones already added (by equals) and keeping
     * at most 8; ten distinct weak phonemes give eight rows.
     */
    public void setPhonemes(WSSentenceResultST.WSWordPhonemes[] arr) {
        if (arr == null) {
            return;
        }

        phonemes = new ArrayList<>();
        texts = new ArrayList<>();

        for (WSSentenceResultST.WSWordPhonemes item : arr) {
            if (!WordScoreUtil.isPhonemeWeak(item)) {
                continue;
            }

            if (!phonemes.contains(item)) {
                if (phonemes.size() < 8) {
                    phonemes.add(item);
                    texts.add(item.bdPhoneme);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return texts == null ? 0 : texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.view_ws_word_phoneme_item, parent, false);
        }

        // The text and click listener are set only when the row root is a TextView. The listener
        // is replaced on each call, so a recycled view opens its new position.
        if (view instanceof TextView) {
            ((TextView) view).setText(texts.get(position));
            view.setOnClickListener(v -> onItemClick(position, v));
        }

        return view;
    }

    private void onItemClick(int position, View v) {
        // The hide event is posted before the empty check, so it goes out even when there are no
        // phonemes to show.
        EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

        if (phonemes == null || phonemes.isEmpty()) {
            return;
        }

        StatService.onEvent(BaseApplication.getInstance(), "trans_word_click",
                "[\u901a\u7528\u8ddf\u8bfb]\u5355\u8bcd\u7ed3\u679c\u9875\u97f3\u6807\u6309\u94ae\u70b9\u51fb\u6b21\u6570");
        new WordPopupWindow(ViewUtils.getActivity(v.getContext()), 1).showPhonemes(phonemes, position);
    }
}
