/*
 * Pages through a word's phonemes, one pager page each. Each page is inflated and bound by a
 * PhonicsHolder, which shows the phoneme in brackets, requests its explanation from ReadingApi and
 * plays it through the page's SoundImageView. The holders map ties positions to pages that
 * currently exist, so playPhonemeAt can start playback from outside the page. Entries are added in
 * instantiateItem and removed in destroyItem. Playing a phoneme and showing an explanation each
 * post an EventMessage on the default EventBus.
 */
package com.baidu.baidutranslate.wordsentence.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST.WSWordPhonemes;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 单词音标adapter
 */
public class WSWordPhonicsAdapter extends PagerAdapter {

    private List<WSWordPhonemes> phonemes;
    /**
     * Holds only positions whose pages currently exist; other positions return null.
     */
    private SparseArray<PhonicsHolder> holders = new SparseArray<>();

    /**
     * 设置音标数据
     * @param phonemes 音标数据
     */
    public final void setPhonemes(List<WSWordPhonemes> phonemes) {
        // The list is stored as given; the pager rebuilds its pages only after
        // notifyDataSetChanged is called.
        this.phonemes = phonemes;
    }

    @Override
    public int getCount() {
        // A null list means zero pages.
        return phonemes == null ? 0 : phonemes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the list directly, so it needs a non-null list and a position below getCount.
        return phonemes.get(position).bdPhoneme;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the inflated view itself.
        return view == object;
    }

    /**
     * Returning POSITION_NONE makes the pager destroy and re-create every page on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt on notifyDataSetChanged so they show the current phonemes.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_ws_word_phonics_pager, container, false);
        PhonicsHolder holder = new PhonicsHolder(view);
        holder.bind(phonemes.get(position));
        // A later instantiation at the same position replaces the earlier holder.
        holders.put(position, holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        // The holder is dropped even when object is not a View, so playPhonemeAt then does nothing
        // for this position.
        holders.remove(position);
    }

    /**
     * 播放指定位置的音标
     * @param position 当前单词位置
     */
    public final void playPhonemeAt(int position) {
        // Does nothing when the page at that position has not been created or has already been
        // destroyed.
        PhonicsHolder holder = holders.get(position);
        if (holder != null) {
            holder.playSound();
        }
    }

    /**
     * 音标holder
     */
    private static final class PhonicsHolder implements View.OnClickListener {

        private Context context;
        private SoundImageView soundButton;
        private TextView phonicText;
        private TextView explainText;
        private View errorLayout;

        PhonicsHolder(View itemView) {
            context = itemView.getContext();
            phonicText = itemView.findViewById(R.id.ws_word_phonic_text);
            soundButton = itemView.findViewById(R.id.ws_word_phonic_sound_btn);
            explainText = itemView.findViewById(R.id.ws_word_phonic_explain_text);
            errorLayout = itemView.findViewById(R.id.ws_word_info_error_layout);
            // Scrolled by scrollToBottom when the error layout appears.
            scrollContainer = itemView.findViewById(R.id.scroll_conatiner);
            soundButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        private ScrollView scrollContainer;
        private WSWordPhonemes phoneme;

        final void bind(WSWordPhonemes item) {
            phoneme = item;
            String phonic = "[ " + phoneme.bdPhoneme + " ]";
            phonicText.setText(phonic);
            // Tapping the phoneme text plays it, the same as the sound button.
            phonicText.setOnClickListener(this);
            // Each bind starts a fresh explanation request for the new phoneme.
            loadExplain();
        }

        @Override
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.ws_word_phonic_sound_btn:
                case R.id.ws_word_phonic_text:
                    playSound();
                    break;
                // Tapping the error layout retries the explanation request.
                case R.id.ws_word_info_error_layout:
                    loadExplain();
                    break;
                default:break;
            }
        }

        private void playSound() {
            // The string "phoneme" is passed as the language, and the gray selector as the playing
            // icon.
            soundButton.playTts(phoneme.bdPhoneme, "phoneme", R.drawable.tts_speaker_gray_selector);
            EventBus.getDefault().post(new EventMessage("word_sentence_phoneme_play"));
        }

        private void loadExplain() {
            // Both views are hidden while the request runs, so neither stale text nor an old error
            // shows.
            explainText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            ReadingApi.requestPhoneme(context, phoneme.bdPhoneme, new ResponseCallback() {
                @Override
                protected final void onSuccess(Object result) {
                    JSONObject jsonResult = (JSONObject) result;
                    // optInt gives 0 when errno is missing, so success hinges on data being a JSON
                    // object.
                    int errNo = jsonResult.optInt("errno");
                    JSONObject data = jsonResult.optJSONObject("data");
                    if (errNo == 0 && data != null) {
                        explainText.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // optString gives an empty string when detail is absent.
                        explainText.setText(data.optString("detail"));
                        EventBus.getDefault().post(new EventMessage("word_sentence_phoneme_info_show"));
                    } else {
                        explainText.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        // Runs the scroll on the main thread so the error layout is brought into
                        // view.
                        HandlerUtils.runOnMainThread(PhonicsHolder.this::scrollToBottom);
                    }
                }

                @Override
                protected final void onFailure(Throwable e) {
                    explainText.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    // A failed request shows the same retryable error layout as a nonzero errno.
                    HandlerUtils.runOnMainThread(PhonicsHolder.this::scrollToBottom);
                }
            });

        }

        private void scrollToBottom() {
            // FOCUS_DOWN scrolls to the bottom of the ScrollView's content.
            scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
