/*
 * Shows a popup pinned to the bottom of the activity's content view. It has two modes: a word
 * card, or a phoneme-only pager. The word card shows the word, its phoneme line, a part of speech
 * and meaning, sound and favorite buttons, and a pager of weak phonemes. showWord and showPhonemes
 * both reset the same inflated layout and refill the shared phoneme adapter. Both then go through
 * showPopup, which dims the host window and places the popup; dismiss stops audio and restores the
 * window. A meaning comes from the local dictionary or, failing that, from a network translation
 * callback, and the result kept decides how the favorite button adds an entry.
 */
package com.baidu.baidutranslate.reading.generalreading.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.DictLoader;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.generalreading.a.WordPhonemePagerAdapter;
import com.baidu.baidutranslate.reading.generalreading.data.WSSentenceResultST;
import com.baidu.baidutranslate.reading.generalreading.phonetic.WordScoreUtil;
import com.baidu.baidutranslate.reading.generalreading.widget.span.SpanUtils;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单词结果浮层，支持展示音标或者完整单词
 */
public final class WordPopupWindow extends PopupWindow implements View.OnClickListener {

    /** 浮层来源，1: 通用跟读，2: 跟读 */
    private int source;
    /**
     * The activity's android.R.id.content container. It gives the context, is the inflate parent,
     * and its height sets the popup's vertical position in showPopup.
     */
    private ViewGroup parentView;
    private Context context;
    private View contentView;

    private View wordInfoLayout;
    private TextView wordNameView;
    private SoundImageView soundButton;
    private ImageView favoriteButton;
    private TextView partView;
    private TextView meanView;
    private TextView symbolView;

    private ViewGroup phonicsLayout;
    private ViewPager phonicsPager;
    private WordPhonemePagerAdapter phonemeAdapter;

    /**
     * The word being shown, or null in phoneme-only mode. The favorite, sound and meaning actions
     * and the choice of stat event all check it.
     */
    private WSSentenceResultST.WSWord word;
    /**
     * dictionary and transResult are set by showDictionary and cleared at each showWord. onClick
     * uses them to pick how a favorite is added.
     */
    private Dictionary dictionary;
    private TransResult transResult;

    public WordPopupWindow(Activity activity, int source) {
        this.source = source;
        this.parentView = activity.findViewById(android.R.id.content);
        this.context = parentView.getContext();
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_ws_word_popup, parentView, false);
        wordInfoLayout = contentView.findViewById(R.id.ws_word_info_layout);
        wordNameView = (TextView) contentView.findViewById(R.id.ws_word_name);
        soundButton = (SoundImageView) contentView.findViewById(R.id.ws_word_sound_btn);
        favoriteButton = (ImageView) contentView.findViewById(R.id.ws_word_favorite_btn);
        partView = (TextView) contentView.findViewById(R.id.ws_word_part_text);
        meanView = (TextView) contentView.findViewById(R.id.ws_word_mean_text);
        symbolView = (TextView) contentView.findViewById(R.id.ws_word_symbol_text);
        phonicsLayout = (ViewGroup) contentView.findViewById(R.id.ws_word_phonics_layout);
        // The indicator is bound to the pager so it follows page changes; it is not kept in a
        // field.
        WSWordPhonicsIndicator indicator = (WSWordPhonicsIndicator) contentView.findViewById(
                R.id.ws_word_phonics_indicator);
        phonicsPager = (ViewPager) contentView.findViewById(R.id.ws_word_phonics_pager);
        indicator.setViewPager(phonicsPager);
        phonicsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs for swipes and for setCurrentItem calls that change the page, and plays the
            // phoneme on that page.
            @Override
            public void onPageSelected(int position) {
                if (phonemeAdapter != null) {
                    phonemeAdapter.playAt(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        wordNameView.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        contentView.findViewById(R.id.ws_word_means_layout).setOnClickListener(this);
        // With a background set and the window focusable, a touch outside the popup dismisses it
        // and ends in the overridden dismiss below.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The 373 dp default is the word-mode height; showWord and showPhonemes each set their own
        // height again before showing.
        setHeight(DensityUtil.dpToPx(373));
        setContentView(contentView);
        setContentView(contentView);
        // Pairs with the unregister call in dismiss, so onEventMainThread gets events from
        // construction until dismissal.
        EventBus.getDefault().register(this);
    }

    /**
     * Changes the alpha of the whole host activity window, not of the popup: 0.7 dims the page
     * behind while the popup is open, and 1.0 restores it. It does nothing if the content view has
     * no host activity.
     */
    private void setWindowAlpha(float alpha) {
        Activity host = ActivityUtils.getActivityFromView(getContentView());
        if (host != null && host.getWindow() != null) {
            WindowManager.LayoutParams wp = host.getWindow().getAttributes();
            wp.alpha = alpha;
            host.getWindow().setAttributes(wp);
        }
    }

    /**
     * Stops any word audio and undims the host window before the normal dismissal, then stops
     * event delivery.
     */
    @Override
    public final void dismiss() {
        if (soundButton != null) {
            soundButton.stopPlaying();
        }
        setWindowAlpha(1.0f);
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /** 显示单词浮层 */
    public final void showWord(WSSentenceResultST.WSWord word) {
        // Stored first because updateFavoriteIcon and playWordSound below read this field.
        this.word = word;
        // 显示单词
        contentView.setBackgroundResource(R.drawable.ws_word_popup_white_bg);
        wordInfoLayout.setVisibility(View.VISIBLE);
        phonicsLayout.setBackgroundColor(0xFFF7F7F7);
        setHeight(DensityUtil.dpToPx(373));
        // getPhonetic serves as the word text throughout: it is the title, the dictionary key, the
        // translation query, the TTS text and the favorite key.
        wordNameView.setText(word.getPhonetic());
        // The phoneme line is "[", then the colored phoneme spans, then "]"; appending keeps the
        // span styling.
        symbolView.setText("[");
        symbolView.append(SpanUtils.buildPhonemeSpans(word, 0xFF999999));
        symbolView.append("]");
        updateFavoriteIcon();
        // Clears the previous word's results and hides the part and meaning views, so a stale
        // meaning is never left if this word finds none.
        transResult = null;
        dictionary = null;
        partView.setVisibility(View.GONE);
        meanView.setVisibility(View.GONE);
        if (word != null) {
            // 加载本地已有翻译
            Dictionary local = DictionaryDaoExtend.getWord(context, word.getPhonetic());
            if (local != null) {
                showDictionary(local, null);
            } else if (NetworkUtil.isNetworkConnected(context)) {
                Map<String, String> params = new HashMap<>();
                params.put("from", "en");
                params.put("to", "zh");
                params.put("query", this.word.getPhonetic());
                params.put("page", "second_trans");
                DictLoader.queryTranslation(context, params, this::onTransResult);
            }
        }
        // 显示音标卡片
        updatePhonemeAdapter(filterPhonemes(word.phonemes));
        showPopup();
        // Sound starts after the popup is shown.
        playWordSound();
    }

    /**
     * 显示音标浮层
     * @param phonemes 音素列表
     * @param index 刚打开浮层初始选中的音标index
     */
    public final void showPhonemes(List<WSSentenceResultST.WSWordPhonemes> phonemes, int index) {
        // A null word puts the popup in phoneme-only mode: the favorite, sound and meaning actions
        // do nothing, and stats use the phoneme-popup events.
        word = null;
        // 隐藏单词信息区域
        contentView.setBackground(null);
        wordInfoLayout.setVisibility(View.GONE);
        phonicsLayout.setBackgroundResource(R.drawable.ws_word_popup_gray_bg);
        // 236 dp fits the pager alone, without the word info area.
        setHeight(DensityUtil.dpToPx(236));
        // 更新音标部分
        updatePhonemeAdapter(phonemes);
        // setCurrentItem to the page already selected does not fire onPageSelected, so that case
        // plays the sound explicitly, posted after the popup shows. Example: the pager is on 2 and
        // index is 2, so selectPhonemePage(2) runs; with index 3 the listener plays page 3
        // instead.
        boolean samePage = phonicsPager.getCurrentItem() == index;
        phonicsPager.setCurrentItem(index, false);
        showPopup();
        if (samePage) {
            HandlerUtils.runOnMainThread(() -> selectPhonemePage(index));
        }
    }

    private void selectPhonemePage(int index) {
        if (phonemeAdapter != null) {
            phonemeAdapter.playAt(index);
        }
    }

    private void showPopup() {
        // Broadcasts a show event; this popup also receives it but ignores that key.
        EventBus.getDefault().post(new ApiResponse("ws_pop_window_show"));
        setWindowAlpha(0.7f);
        // Applies the height just set by the caller before the popup is placed.
        update();
        // Gravity.TOP with y = parent height − popup height puts the popup's bottom at the
        // parent's bottom. Example: a 2000 px parent and 373 dp at 3x density (1119 px) give y =
        // 881.
        showAtLocation(parentView, Gravity.TOP, 0, parentView.getHeight() - getHeight());
    }

    /**
     * Creates one adapter lazily and attaches it once; later calls only swap its data and notify
     * so the pager redraws.
     */
    private void updatePhonemeAdapter(List<WSSentenceResultST.WSWordPhonemes> phonemes) {
        if (phonemeAdapter == null) {
            phonemeAdapter = new WordPhonemePagerAdapter();
        }
        if (phonicsPager.getAdapter() == null) {
            phonicsPager.setAdapter(phonemeAdapter);
        }
        phonemeAdapter.setPhonemes(phonemes);
        phonemeAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps phonemes that WordScoreUtil marks weak and skips ones already kept (List.contains, so
     * by equals). It stops adding at 8, so 10 distinct weak phonemes give the first 8. Null input
     * gives an empty immutable list.
     */
    private static List<WSSentenceResultST.WSWordPhonemes> filterPhonemes(
            WSSentenceResultST.WSWordPhonemes[] data) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<WSSentenceResultST.WSWordPhonemes> source = new ArrayList<>();
        for (WSSentenceResultST.WSWordPhonemes phonemes : data) {
            if (WordScoreUtil.isPhonemeWeak(phonemes)
                    && !source.contains(phonemes)
                    && source.size() < 8) {
                source.add(phonemes);
            }
        }
        return source;
    }

    /**
     * The icon shows whether the word is favorited for en→zh; in phoneme mode it always shows
     * not-favorited.
     */
    private void updateFavoriteIcon() {
        if (word != null
                && FavoriteUtils.isQueryFavorited(context, word.getPhonetic(), "en", "zh")) {
            favoriteButton.setImageResource(R.drawable.trans_result_favorite_yes);
        } else {
            favoriteButton.setImageResource(R.drawable.trans_result_favorite_no);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // A favorited word is deleted and the icon refreshes at once. Otherwise the add uses the
        // translation result (with the dictionary) first, then the dictionary alone, and the icon
        // refreshes in the async callback; with neither, a toast shows. The stat fires on every
        // click that has a word.
        if (id == R.id.ws_word_favorite_btn) {
            // 收藏
            if (word != null) {
                if (FavoriteUtils.isQueryFavorited(context, word.getPhonetic(), "en", "zh")) {
                    Favorite2DaoExtend.delFavorite(context, word.getPhonetic(), "en", "zh");
                    updateFavoriteIcon();
                } else if (transResult != null) {
                    FavoriteUtils.addFavoriteFromTransResult(context, transResult, dictionary, this::onFavoriteDictionaryResult);
                } else if (dictionary != null) {
                    FavoriteUtils.addFavoriteFromDictionary(context, dictionary, this::onFavoriteIndexResult);
                } else {
                    ToastUtils.showToast(R.string.word_sentence_word_means_get_failed);
                }
                if (source == 1) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_collect", "[通用跟读]句子结果页单词收藏次数");
                } else if (source == 2) {
                    StatService.onEvent(BaseApplication.getInstance(), "read_result_wordcollect", "[跟读]结果页单词收藏次数");
                }
            }
        } else if (id == R.id.ws_word_sound_btn || id == R.id.ws_word_name) {
            // 播放音频
            playWordSound();
        } else if (id == R.id.ws_word_means_layout) {
            // 跳转单词结果页
            if (word != null) {
                // Opens the full translation page by router path with the word and en→zh
                // languages.
                ARouter.getInstance().build("/app/trans_again_activity")
                        .withString("query", word.getPhonetic())
                        .withString("from", "en")
                        .withString("to", "zh")
                        .navigation();
                if (source == 1) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_detail", "[通用跟读]句子结果页单词浮层进入详细释义次数");
                } else if (source == 2) {
                    StatService.onEvent(BaseApplication.getInstance(), "read_result_detail", "[跟读]结果页单词浮层进入详细释义次数");
                }
            }
        }
    }

    /**
     * Uses the first dictionary, falls back to the second, and passes the translation result
     * along.
     */
    private void onTransResult(TransResult transResult, Dictionary dict, Dictionary dict2) {
        if (dict == null && dict2 != null) {
            dict = dict2;
        }
        showDictionary(dict, transResult);
    }

    private void showDictionary(Dictionary dict, TransResult transResult) {
        this.dictionary = dict;
        // Only a translation result with error code 0 is kept; any other is treated as absent for
        // both the meaning fallback and favoriting.
        this.transResult = transResult != null && transResult.getError() == 0 ? transResult : null;
        if (dict != null
                || this.transResult != null) {
            // The dictionary wins over the translation, and only its first part is shown. The part
            // label appears only when non-empty. A dictionary with no parts shows nothing, even if
            // a translation exists.
            if (dict != null) {
                Dictionary.Part[] parts = dict.getParts();
                if (parts != null && parts.length > 0) {
                    String part = parts[0].part;
                    if (!TextUtils.isEmpty(part)) {
                        partView.setVisibility(View.VISIBLE);
                        partView.setText(part);
                    }
                    meanView.setText(parts[0].means);
                    meanView.setVisibility(View.VISIBLE);
                }
            } else {
                // 词典没有数据时，展示翻译结果
                meanView.setText(this.transResult.getFanyi());
                meanView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Favorite callbacks ignore the returned id and only refresh the icon.
     */
    private void onFavoriteDictionaryResult(int id) {
        updateFavoriteIcon();
    }

    private void onFavoriteIndexResult(int favoriteId) {
        updateFavoriteIcon();
    }

    /**
     * voice 1 maps to "dict_uk", 2 to "dict_en", and anything else to "en" as the TTS type; the
     * gray speaker selector is given for the button's icon.
     */
    private void playWordSound() {
        if (word == null) {
            return;
        }
        String esd;
        if (word.voice == 1) {
            esd = "dict_uk";
        } else if (word.voice == 2) {
            esd = "dict_en";
        } else {
            esd = "en";
        }
        soundButton.playTts(word.getPhonetic(), esd, R.drawable.tts_speaker_gray_selector);
    }

    /**
     * Counts phoneme audio plays and explanation views posted from the pager, only while showing.
     * A null word picks the phoneme-popup event; otherwise source 1 or 2 picks one, and other
     * sources send nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ApiResponse response) {
        if (response != null && isShowing()) {
            String key = response.getKey();
            if ("word_sentence_phoneme_play".equals(key)) {
                if (word == null) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_word_audio", "[通用跟读]单词结果页音标浮层音标音频播放次数");
                } else if (source == 1) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_audio", "[通用跟读]句子结果页单词浮层音标音频播放次数");
                } else if (source == 2) {
                    StatService.onEvent(BaseApplication.getInstance(), "read_result_audio", "[跟读]结果页单词浮层音标音频播放次数");
                }
            } else if ("word_sentence_phoneme_info_show".equals(key)) {
                if (word == null) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_word_explain", "[通用跟读]单词结果页音标浮层音标讲解展现次数");
                } else if (source == 1) {
                    StatService.onEvent(BaseApplication.getInstance(), "trans_sentence_explain", "[通用跟读]句子结果页单词浮层音标讲解展现次数");
                } else if (source == 2) {
                    StatService.onEvent(BaseApplication.getInstance(), "read_result_explain", "[跟读]结果页单词浮层音标讲解展现次数");
                }
            }
        }
    }
}
