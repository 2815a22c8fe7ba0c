/*
 * Pager adapter giving one page per phoneme; each page shows the phoneme in brackets, a sound
 * button and an explanation fetched through ReadingApi. instantiateItem builds a
 * PhonemeViewHolder, binds it (which starts the request) and records it by position in holders.
 * destroyItem removes that record, so playAt can reach only pages that currently exist. Pages post
 * ApiResponse events on the EventBus when sound plays and when an explanation is shown.
 */
package com.baidu.baidutranslate.reading.generalreading.a;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class WordPhonemePagerAdapter extends PagerAdapter {

    private List<WSSentenceResultST.WSWordPhonemes> phonemes;
    /**
     * Holders of instantiated pages keyed by position; each entry lives from instantiateItem to
     * destroyItem.
     */
    private SparseArray<PhonemeViewHolder> holders = new SparseArray<>();

    /**
     * Stores the list without calling notifyDataSetChanged.
     */
    public void setPhonemes(List<WSSentenceResultST.WSWordPhonemes> phonemes) {
        this.phonemes = phonemes;
    }

    @Override
    public int getCount() {
        return phonemes == null ? 0 : phonemes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the test is identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_ws_word_phonics_pager, container, false);
        PhonemeViewHolder holder = new PhonemeViewHolder(view);
        holder.bind(phonemes.get(position));
        holders.put(position, holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        holders.remove(position);
    }

    /**
     * Does nothing for a position with no live page.
     */
    public void playAt(int position) {
        PhonemeViewHolder holder = holders.get(position);
        if (holder == null) {
            return;
        }
        holder.playSound();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return phonemes.get(position).bdPhoneme;
    }

    /**
     * Holds one page's views and phoneme; a single listener serves the sound button, the phoneme
     * text and the error layout.
     */
    private static final class PhonemeViewHolder implements View.OnClickListener {
        private Context context;
        private TextView phoneticText;
        private SoundImageView soundButton;
        private TextView explainText;
        private View errorLayout;
        private ScrollView scrollContainer;

        private WSSentenceResultST.WSWordPhonemes phoneme;

        PhonemeViewHolder(View itemView) {
            context = itemView.getContext();

            phoneticText = itemView.findViewById(R.id.ws_word_phonic_text);
            soundButton = itemView.findViewById(R.id.ws_word_phonic_sound_btn);
            explainText = itemView.findViewById(R.id.ws_word_phonic_explain_text);
            errorLayout = itemView.findViewById(R.id.ws_word_info_error_layout);
            scrollContainer = itemView.findViewById(R.id.scroll_conatiner);

            soundButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        final void bind(WSSentenceResultST.WSWordPhonemes phoneme) {
            this.phoneme = phoneme;

            // The phoneme is shown wrapped, so "ab" becomes "[ ab ]".
            String text = "[ " + phoneme.bdPhoneme + " ]";
            phoneticText.setText(text);
            phoneticText.setOnClickListener(this);

            loadExplain();
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Tapping the sound button or the phoneme text plays the phoneme; tapping the error
            // layout retries the explanation request.
            if (viewId == R.id.ws_word_phonic_sound_btn || viewId == R.id.ws_word_phonic_text) {
                playSound();
            } else if (viewId == R.id.ws_word_info_error_layout) {
                loadExplain();
            }
        }

        private void playSound() {
            soundButton.playTts(phoneme.bdPhoneme, "phoneme", R.drawable.tts_speaker_gray_selector);
            EventBus.getDefault().post(new ApiResponse("word_sentence_phoneme_play"));
        }

        /**
         * Hides both the explanation and the error layout while the request is in flight, so
         * neither stale text nor an old error stays visible.
         */
        private void loadExplain() {
            explainText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            ReadingApi.requestPhoneme(context, phoneme.bdPhoneme, new JsonCallback() {
                @Override
                protected void onSuccess(Object response) {
                    int errno = ((JSONObject) response).optInt("errno");
                    JSONObject data = ((JSONObject) response).optJSONObject("data");
                    // A nonzero errno or a missing data object is handled like a network failure:
                    // the error layout appears and becomes the retry target.
                    if (errno != 0 || data == null) {
                        explainText.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        // The scroll is posted to run after this callback, so the container
                        // scrolls down to the now-visible error layout.
                        HandlerUtils.post(() -> scrollToBottom());
                    } else {
                        explainText.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // The explanation shown is the detail field of the data object.
                        explainText.setText(data.optString("detail"));
                        EventBus.getDefault().post(new ApiResponse("word_sentence_phoneme_info_show"));
                    }
                }

                @Override
                protected void onFailure(Throwable throwable) {
                    explainText.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    HandlerUtils.post(() -> scrollToBottom());
                }
            });
        }

        private void scrollToBottom() {
            scrollContainer.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
