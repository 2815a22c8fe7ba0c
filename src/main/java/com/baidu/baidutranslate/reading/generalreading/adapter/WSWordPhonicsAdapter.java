/*
 * Shows one pager page per word phoneme, each with the phoneme in brackets, a sound button and an
 * explanation fetched over the network. instantiateItem inflates a page, binds a PhonemeHolder to
 * it and records the holder by position, and destroyItem drops it again, so playSound(position)
 * can reach only pages that are currently live. Each holder starts its explanation request as soon
 * as it is bound. The holder then switches between the explanation text and a tappable error
 * layout depending on the response, and posts EventBus messages when a sound plays or an
 * explanation appears.
 */
package com.baidu.baidutranslate.reading.generalreading.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WSWordPhonicsAdapter extends PagerAdapter {

    /**
     * May be null; getCount then reports zero, so the pager never asks for a page and the get
     * calls below are not reached.
     */
    private List<WSSentenceResultST.WSWordPhonemes> phonemes;
    /**
     * Holds only pages that currently exist: an entry is added in instantiateItem and removed in
     * destroyItem under the same position key.
     */
    private SparseArray<PhonemeHolder> holders = new SparseArray<>();

    public final void setPhonemes(List<WSSentenceResultST.WSWordPhonemes> phonemes) {
        this.phonemes = phonemes;
    }

    @Override
    public int getCount() {
        return phonemes == null ? 0 : phonemes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added by hand further down, so the adapter alone
        // adds and removes the view; that same view is returned as the page key and matched by
        // identity in isViewFromObject.
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_ws_word_phonics_pager, container, false);
        PhonemeHolder holder = new PhonemeHolder(itemView);
        // Binding starts a network request, so a page that is destroyed and later recreated
        // requests its explanation again.
        holder.bind(phonemes.get(position));
        holders.put(position, holder);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
        // The holder is dropped even if the page object was not a View, so playSound stops
        // reaching it.
        holders.remove(position);
    }

    public final void playSound(int position) {
        // An off-screen position has no holder here, so the call does nothing rather than failing.
        PhonemeHolder holder = holders.get(position);
        if (holder != null) {
            holder.playSound();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the bare phoneme, without the brackets the page itself shows.
        return phonemes.get(position).bdPhoneme;
    }

    /**
     * One holder per page; it is the click listener for the phoneme text, the sound button and the
     * error layout, and onClick tells them apart by view id.
     */
    private static final class PhonemeHolder implements View.OnClickListener {
        private Context context;
        private TextView phonicText;
        private SoundImageView soundButton;
        private TextView explainText;
        private View errorLayout;
        private WSSentenceResultST.WSWordPhonemes phoneme;
        private ScrollView scrollView;

        PhonemeHolder(View itemView) {
            context = itemView.getContext();
            phonicText = itemView.findViewById(R.id.ws_word_phonic_text);
            soundButton = itemView.findViewById(R.id.ws_word_phonic_sound_btn);
            explainText = itemView.findViewById(R.id.ws_word_phonic_explain_text);
            errorLayout =  itemView.findViewById(R.id.ws_word_info_error_layout);
            scrollView = itemView.findViewById(R.id.scroll_conatiner);

            soundButton.setOnClickListener(this);
            errorLayout.setOnClickListener(this);
        }

        final void bind(WSSentenceResultST.WSWordPhonemes phoneme) {
            this.phoneme = phoneme;
            // For a phoneme "ae" the page shows "[ ae ]"; playback and the request still use the
            // bare value.
            String text = "[ " + phoneme.bdPhoneme + " ]";
            phonicText.setText(text);
            phonicText.setOnClickListener(this);

            loadExplain();
        }

        @Override
        public final void onClick(View view) {
            int id = view.getId();
            // Tapping either the bracketed text or the speaker plays the same sound.
            if (id == R.id.ws_word_phonic_sound_btn || id == R.id.ws_word_phonic_text) {
                playSound();
            } else if (id == R.id.ws_word_info_error_layout) {
                // The error layout works as a retry button that repeats the explanation request.
                loadExplain();
            }
        }

        private void playSound() {
            // Speaks the phoneme through the sound view and then posts a play event for other
            // listeners on the bus.
            soundButton.playTts(phoneme.bdPhoneme, "phoneme", R.drawable.tts_speaker_gray_selector);
            EventBus.getDefault().post(new EventMessage("word_sentence_phoneme_play"));
        }

        private void loadExplain() {
            // Both views stay hidden while the request runs, so nothing shows until one of the
            // callbacks picks a view.
            explainText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);

            ReadingApi.requestPhoneme(context, phoneme.bdPhoneme, new ResponseCallback() {

                @Override
                protected final void onSuccess(Object o) {
                    JSONObject data = (JSONObject) o;
                    // optInt yields 0 when errno is missing, so a body like
                    // {"data":{"detail":"x"}} counts as success and shows "x", while {"errno":1}
                    // shows the error layout.
                    int errno = data.optInt("errno");
                    JSONObject result = data.optJSONObject("data");
                    if (errno == 0 && result != null) {
                        explainText.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        explainText.setText(result.optString("detail"));

                        EventBus.getDefault().post(new EventMessage("word_sentence_phoneme_info_show"));
                    } else {
                        explainText.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        // The scroll is queued through HandlerUtils rather than run inline, which
                        // leaves room for the newly visible error layout to be laid out first.
                        HandlerUtils.post(() -> scrollToBottom());
                    }
                }

                @Override
                protected final void onFailure(Throwable throwable) {
                    // A transport failure looks the same as a server error: the explanation is
                    // hidden and the retry layout is shown.
                    explainText.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    HandlerUtils.post(() -> scrollToBottom());
                }
            });
        }

        // Brings the error layout at the bottom into view
        private void scrollToBottom() {
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
