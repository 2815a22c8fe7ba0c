/*
 * Fills and drives one flash card of the word-recite pager: the word, its phonetic symbols with
 * play buttons, a list of meanings, and a page counter. bindFavorite or bindProDict loads the card
 * from a favourite record or a dictionary entry. Stored dictionary JSON is parsed into meaning
 * rows for PartMeansAdapter and into phonetic strings. updateVisibility covers or reveals the word
 * and the meanings from the sequence-mode prefs and the position saved in AppPreferences. Taps
 * reveal parts of the card, save that choice, and ask a hosting ReciteWordsActivity to schedule
 * auto play. Speech goes through the TranslatePlayer from setListener, and playingView records
 * which sound icon is active so it can be restored when playback ends.
 */
package com.baidu.baidutranslate.wordbook.recite;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.HandlerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReciteCardHolder implements View.OnClickListener, ErrorListener {

    // 数据模型模式
    static final int MODE_FAV = 1;
    static final int MODE_PRO = 2;

    private Context context;
    /**
     * The pager position. It can be one past the last data index because the pager reports an
     * extra page, so updatePageNum wraps it with a modulo.
     */
    private int position;
    private int mode;
    private int totalCount;

    private TextView wordText;
    private View showWordLayout;

    private View pronounceLayout;
    private View ukLayout;
    private View usLayout;
    private View newLayout;
    private TextView ukPronounceText;
    private TextView usPronounceText;
    private TextView newPronounceText;
    private ImageView ukSoundBtn;
    private ImageView usSoundBtn;
    private ImageView newSoundBtn;
    private ImageView otherSoundBtn;

    private View showMeansText;
    private ListView meansList;
    private PartMeansAdapter adapter;

    private TextView pageNumText;

    /**
     * The sound icon currently drawn in its playing state. Null when no playback started by this
     * card is tracked. onClick compares against it to decide between play and stop.
     */
    private ImageView playingView;
    /**
     * Saved at the end of bindDictJson and cleared for favourites without JSON. playPronunciation
     * picks the voice from these two values.
     */
    private String phoneticEn;
    private String phoneticAm;
    private Favorite2 favorite;
    private ProDict proDict;
    /**
     * The word handed to every speech request. It is set by showWord.
     */
    private String queryKey;
    /**
     * May be null. Every speech path returns early or skips the call in that case.
     */
    private TranslatePlayer listener;

    private AppPreferences settings;

    /**
     * Looks up every view once. Each tappable area registers this holder, so all taps go through
     * onClick. The UK and US sound icons are not registered themselves; taps on them are handled
     * by their enclosing layouts.
     */
    ReciteCardHolder(View convertView) {
        this.context = convertView.getContext();
        this.wordText = (TextView) convertView.findViewById(R.id.wordbook_dict_word);
        this.showWordLayout = convertView.findViewById(R.id.wordbook_click_show_word_text);

        this.pronounceLayout = convertView.findViewById(R.id.fav_pronounce_layout);
        this.ukLayout = convertView.findViewById(R.id.fav_detail_uk_layout);
        this.usLayout = convertView.findViewById(R.id.fav_detail_us_layout);
        this.newLayout = convertView.findViewById(R.id.fav_detail_new_layout);
        this.ukPronounceText = (TextView) convertView.findViewById(R.id.fav_detail_uk_pronounce_text);
        this.usPronounceText = (TextView) convertView.findViewById(R.id.fav_detail_us_pronounce_text);
        this.newPronounceText = (TextView) convertView.findViewById(R.id.fav_detail_new_pronounce_text);
        this.ukSoundBtn = (ImageView) convertView.findViewById(R.id.fav_detial_uk_sound_btn);
        this.usSoundBtn = (ImageView) convertView.findViewById(R.id.fav_detail_us_sound_btn);
        this.newSoundBtn = (ImageView) convertView.findViewById(R.id.fav_detail_new_sound_btn);
        this.otherSoundBtn = (ImageView) convertView.findViewById(R.id.fav_detail_other_sound_btn);

        this.showMeansText = convertView.findViewById(R.id.wordbook_click_show_means_text);
        this.meansList = (ListView) convertView.findViewById(R.id.wordbook_means_list);
        this.pageNumText = (TextView) convertView.findViewById(R.id.wordbook_page_num_text);

        this.pronounceLayout.setOnClickListener(this);
        this.ukLayout.setOnClickListener(this);
        this.usLayout.setOnClickListener(this);
        this.otherSoundBtn.setOnClickListener(this);
        this.newSoundBtn.setOnClickListener(this);
        this.showWordLayout.setOnClickListener(this);
        this.showMeansText.setOnClickListener(this);
        convertView.findViewById(R.id.wordbook_dict_word_layout).setOnClickListener(this);
        convertView.findViewById(R.id.wordbook_means_layout).setOnClickListener(this);
        convertView.findViewById(R.id.wordbook_page_num_layout).setOnClickListener(this);
        convertView.findViewById(R.id.wordbook_see_more_btn).setOnClickListener(this);

        // One adapter per holder. The bind methods clear and refill it rather than replace it.
        this.adapter = new PartMeansAdapter();
        meansList.setAdapter(this.adapter);

        settings = AppPreferences.getInstance(context);
    }

    void setListener(TranslatePlayer listener) {
        this.listener = listener;
    }

    void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * mode and position are set before updatePageNum, because that method reads position.
     */
    void bindFavorite(int position, Favorite2 fav) {
        mode = MODE_FAV;
        this.position = position;
        favorite = fav;
        updatePageNum();
        showWord(favorite.getQueryKey());

        // With stored JSON the card gets full parts of speech and phonetics. Without it, the card
        // shows one unlabeled row: the simple meaning, or the translation if the simple meaning is
        // empty.
        if (!TextUtils.isEmpty(favorite.getJsonMean())) {
            try {
                JSONObject json = new JSONObject(favorite.getJsonMean());
                bindDictJson(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Clearing both phonetics makes playPronunciation fall back to plain "en" speech for
            // this card. updateVisibility is called here because on the JSON path bindDictJson
            // calls it instead.
            phoneticEn = null;
            phoneticAm = null;
            updateVisibility();
            if (!TextUtils.isEmpty(favorite.getSimpleMean())) {
                showSimpleMeaning(favorite.getSimpleMean());
            } else {
                showSimpleMeaning(favorite.getFanyi());
            }
        }
    }

    /**
     * Always takes the JSON path. getDictJson must hold an object with a "symbols" array,
     * otherwise a JSONException is thrown and printed.
     */
    void bindProDict(int position, ProDict proDict) {
        mode = MODE_PRO;
        this.position = position;
        this.proDict = proDict;

        updatePageNum();

        showWord(this.proDict.getQueryKey());
        try {
            JSONObject json = new JSONObject(this.proDict.getDictJson());
            bindDictJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void refresh() {
        updateVisibility();
    }

    /**
     * Used for cards that are not the current page. Forgetting playingView means later onDone or
     * onError2 callbacks change no icon on this card.
     */
    void reset() {
        updateVisibility();

        playingView = null;
    }

    /**
     * Picks the voice from the saved phonetics. With neither, it uses "en". With only US, dict_en.
     * With only UK, dict_uk. With both, it follows the user's preference, and any value other than
     * "dict_uk" gives dict_en. Example: phoneticEn set and phoneticAm empty leads to
     * requestSpeech("dict_uk").
     */
    void playPronunciation() {
        if (TextUtils.isEmpty(phoneticEn) && TextUtils.isEmpty(phoneticAm)) {
            requestSpeech("en");
        } else if (!TextUtils.isEmpty(phoneticAm) && TextUtils.isEmpty(phoneticEn)) {
            requestSpeech("dict_en");
        } else if (TextUtils.isEmpty(phoneticAm) && !TextUtils.isEmpty(phoneticEn)) {
            requestSpeech("dict_uk");
        } else {
            String lan = TranslatePrefs.getInstance(context).getEnPronounce();
            if ("dict_uk".equals(lan)) {
                requestSpeech("dict_uk");
            } else {
                requestSpeech("dict_en");
            }
        }
    }

    private void updateVisibility() {
        // The word is covered unless favourite mode is on, or the prefs record this card's
        // position with the word-shown flag. Example: with showPosition 3 and wordShow true, card
        // 3 shows its word and card 4 stays covered. INVISIBLE keeps the word's space reserved.
        if (!SequencePrefs.isFavoriteMode(context) && (settings == null || settings.getShowPosition() != position || !settings.isWordShow())) {
            // 隐藏单词显示底色
            showWordLayout.setVisibility(View.VISIBLE);
            wordText.setVisibility(View.INVISIBLE);
            pronounceLayout.setVisibility(View.INVISIBLE);
        } else {
            // 显示单词
            showWordLayout.setVisibility(View.INVISIBLE);
            wordText.setVisibility(View.VISIBLE);
            pronounceLayout.setVisibility(View.VISIBLE);
        }

        // Same rule for the meanings, using pro mode and the detail-shown flag. The meanings list
        // is GONE rather than INVISIBLE, so it takes no space while the show-meanings prompt is
        // visible.
        if (!SequencePrefs.isProMode(context) && (settings == null || settings.getShowPosition() != position || !settings.isWordDetailShow())) {
            // 显示单词详细释义按钮
            showMeansText.setVisibility(View.VISIBLE);
            meansList.setVisibility(View.GONE);
        } else {
            showMeansText.setVisibility(View.GONE);
            meansList.setVisibility(View.VISIBLE);
        }
    }

    private void showSimpleMeaning(String simpleMean) {
        // An empty label keeps showPartName false, so the single row has no label column.
        adapter.clear();
        adapter.addItem("", simpleMean);
        adapter.notifyDataSetChanged();

        ukLayout.setVisibility(View.GONE);
        usLayout.setVisibility(View.GONE);
    }

    private void bindDictJson(JSONObject json) throws JSONException {
        // getJSONArray throws when "symbols", or any symbol's "parts", is missing. The callers
        // catch the exception.
        Logger.logInfo("json=>" + json);
        updateVisibility();

        adapter.clear();
        JSONArray symbols = json.getJSONArray("symbols");
        // These locals shadow the fields, which are only written at the end of the method. If
        // parsing throws partway, the fields keep the previous card's values.
        String phoneticEn = null;
        String phoneticAm = null;
        String phoneticNew = null;
        for (int i = 0; i < symbols.length(); i++) {
            JSONObject symbol = symbols.optJSONObject(i);
            // isNull is true for a missing key or a JSON null, so those are skipped. An
            // empty-string value can be stored, but the isEmpty test lets a later symbol replace
            // it. Across symbols, the first non-empty value of each kind wins.
            if (TextUtils.isEmpty(phoneticAm) && !symbol.isNull("ph_am")) {
                phoneticAm = symbol.optString("ph_am");
            }
            if (TextUtils.isEmpty(phoneticEn) && !symbol.isNull("ph_en")) {
                phoneticEn = symbol.optString("ph_en");
            }
            // ph_other is checked before ph_new, so it takes priority when a symbol has both.
            if (TextUtils.isEmpty(phoneticNew) && !symbol.isNull("ph_other")) {
                phoneticNew = symbol.optString("ph_other");
            }
            if (TextUtils.isEmpty(phoneticNew) && !symbol.isNull("ph_new")) {
                phoneticNew = symbol.optString("ph_new");
            }
            if (TextUtils.isEmpty(phoneticNew) && !symbol.isNull("ph_new")) {
                phoneticNew = symbol.optString("ph_new");
            }

            JSONArray parts = symbol.getJSONArray("parts");
            for (int j = 0; j < parts.length(); j++) {
                JSONObject part = parts.optJSONObject(j);
                JSONArray means = part.optJSONArray("means");
                // Parts without meanings add no row.
                if (means == null || means.length() == 0) {
                    continue;
                }
                // Meanings are joined with "; " and the part name gets a trailing dot. Example:
                // {"part":"n","means":["apple","fruit"]} becomes the row ("n.", "apple; fruit"). A
                // name such as "adj." stays unchanged.
                String partName = part.optString("part");
                StringBuilder sb = new StringBuilder();
                for (int k = 0; k < means.length(); k++) {
                    if (k != 0) {
                        sb.append("; ");
                    }
                    sb.append(means.optString(k));
                }
                if (!TextUtils.isEmpty(partName) && !partName.endsWith(".")) {
                    partName = partName + ".";
                }
                adapter.addItem(partName, sb.toString());
            }
        }
        adapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(phoneticEn)) {
            ukLayout.setVisibility(View.GONE);
        } else {
            ukPronounceText.setText(phoneticEn);
            ukLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(phoneticAm)) {
            usLayout.setVisibility(View.GONE);
        } else {
            usPronounceText.setText(phoneticAm);
            usLayout.setVisibility(View.VISIBLE);
        }
        // The other phonetic is shown only when neither UK nor US is present.
        if (TextUtils.isEmpty(phoneticEn) && TextUtils.isEmpty(phoneticAm) && !TextUtils.isEmpty(phoneticNew)) { // 如果都没查到发音就显示“音”
            newPronounceText.setText(phoneticNew);
            newLayout.setVisibility(View.VISIBLE);
        } else {
            newLayout.setVisibility(View.GONE);
        }

        // The fallback speaker appears only when the entry has no phonetic of any kind. Its tap
        // plays plain "en" speech.
        if (TextUtils.isEmpty(phoneticEn) && TextUtils.isEmpty(phoneticAm) && TextUtils.isEmpty(phoneticNew)) { //简版无音标时，展示转码的喇叭
            otherSoundBtn.setVisibility(View.VISIBLE);
        } else {
            otherSoundBtn.setVisibility(View.GONE);
        }

        this.phoneticAm = phoneticAm;
        this.phoneticEn = phoneticEn;
    }

    /**
     * The word at `position` is shown as number position % totalCount + 1, because the extra pager
     * page repeats the first item. Example: with totalCount 5, position 5 shows 1 of 5.
     */
    private void updatePageNum() {
        String pageNum;
        if (totalCount <= 0) {
            pageNum = "0 / 0";
        } else {
           pageNum  = context.getString(R.string.wordbook_word_page_num, String.valueOf(position % totalCount + 1), String.valueOf(totalCount));
        }

        SpannableString ss = new SpannableString(pageNum);
        // Colours the text before "/" black. The formatted string must contain "/", because
        // indexOf returning -1 would make setSpan throw.
        ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, pageNum.indexOf("/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        pageNumText.setText(ss);
    }

    private void showWord(String word) {
        queryKey = word;
        wordText.setText(word);

        // Sizing is deferred so that getLineCount and the parent width come from a laid-out view
        // showing the new word.
        HandlerUtils.post(() -> adjustWordSize());
    }

    /**
     * Two lines or more gives 23dp. A single line gives 23dp when the measured text is wider than
     * the parent, otherwise 42dp.
     */
    private void adjustWordSize() {
        if (wordText.getLineCount() > 1) {
            // 当前行数>1则设置字体为23dp
            wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
        } else {
            // 当前行数=1则测量文字宽度
            // 文字容器宽度
            View parent = (View) wordText.getParent();
            parent.measure(0, 0);
            int parentWidth = parent.getWidth();
            // 文字宽度
            float textTotalWidth = wordText.getPaint().measureText(wordText.getText(), 0, wordText.getText().length());
            if (textTotalWidth > parentWidth) {
                // 文字宽度超出容器，则设置字体为23dp
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
            } else {
                // 文字宽度没有超出容器，则重置字体为42dp
                wordText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fav_pronounce_layout:
                // A tap on the phonetic area reveals the word only when none of the UK row, US row
                // or fallback speaker is visible.
                if ((ukLayout.getVisibility() == View.VISIBLE || usLayout.getVisibility() == View.VISIBLE) || otherSoundBtn.getVisibility() == View.VISIBLE) {
                    return;
                }
                revealWord();
                break;

            case R.id.wordbook_dict_word_layout:
            // Besides revealing the word, this saves the position and the word-shown flag, so
            // updateVisibility keeps this card uncovered on later refreshes. Only one position is
            // stored at a time.
            case R.id.wordbook_click_show_word_text:
                revealWord();
                settings.setShowPosition(position);
                settings.setWordShow(true);
                break;

            case R.id.wordbook_means_layout:
            case R.id.wordbook_click_show_means_text:
                // The first tap opens the meanings and saves the detail-shown flag. A tap while
                // the list is already open reveals the word instead.
                if (showMeansText.getVisibility() == View.VISIBLE) {
                    showMeansText.setVisibility(View.GONE);
                    meansList.setVisibility(View.VISIBLE);
                    if (context instanceof ReciteWordsActivity) {
                        ((ReciteWordsActivity) context).scheduleAutoPlay();
                    }
                    StatService.onEvent(context, "fav_learn_display", "[单词卡片]点击卡片 【点击显示释义】  的次数");
                    settings.setShowPosition(position);
                    settings.setWordDetailShow(true);
                } else {
                    revealWord();
                }
                break;

            case R.id.fav_detail_uk_layout: // 英式读音
                Logger.logInfo("mPlayingView=>" + playingView + ",mPronUKImage=>" + ukSoundBtn);
                // A tap on the icon that is already playing stops playback. Otherwise the previous
                // icon gets its normal drawable back, this icon becomes playingView, and UK speech
                // starts.
                if (playingView == ukSoundBtn) {
                    stopPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 暂停");
                } else {
                    if (playingView != null) {
                        playingView.setImageResource(R.drawable.trans_result_icon_repeat_selector);
                    }
                    playingView = ukSoundBtn;
                    startSpeech("dict_uk");
                    notifyPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 播放");
                }
                break;
            case R.id.fav_detail_us_layout: // 美式读音
                // Same toggle as the UK row, playing US speech with dict_en.
                if (playingView == usSoundBtn) {
                    stopPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 暂停");
                } else {
                    if (playingView != null) {
                        playingView.setImageResource(R.drawable.trans_result_icon_repeat_selector);
                    }
                    playingView = usSoundBtn;
                    startSpeech("dict_en");
                    notifyPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 播放");
                }
                break;

            case R.id.fav_detail_new_sound_btn: // 无音标图片加图标播放EN
                if (playingView == newSoundBtn) {
                    stopPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 暂停");
                } else {
                    playingView = newSoundBtn;
                    startSpeech("en");
                    notifyPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 播放");
                }
                break;
            case R.id.fav_detail_other_sound_btn: // 无音标只播放EN
                if (playingView == otherSoundBtn) {
                    stopPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 暂停");
                } else {
                    playingView = otherSoundBtn;
                    startSpeech("en");
                    notifyPlayback();
                    StatService.onEvent(context, "fav_learn_tts", "[单词卡片]点击复读发音按钮或音标的次数 播放");
                }
                break;
            case R.id.wordbook_see_more_btn: // 跳转释义
                // Pro entries always open as English to Chinese. Favourites use their own stored
                // language pair.
                if (mode == MODE_PRO && proDict != null) {
                    TransAgainActivity.start(context, proDict.getQueryKey(), "en", "zh");
                } else if (mode == MODE_FAV && favorite != null) {
                    TransAgainActivity.start(context, favorite.getQueryKey(), favorite.getLangFrom(), favorite.getLangTo());
                }
                notifyPlayback();
                StatService.onEvent(context, "fav_learn_detail", "[单词卡片]点击详细释义按钮的次数");
                break;
            case R.id.wordbook_page_num_layout:
                // Opens or closes the page-jump popup, then stops any playback started from this
                // card.
                if (context instanceof ReciteWordsActivity) {
                    ((ReciteWordsActivity) context).toggleJumpPopup();
                }
                notifyPlayback();
                stopPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * 显示单词和音标，隐藏背景
     */
    private void revealWord() {
        // Acts only while the cover is showing, so repeated taps log the event and schedule auto
        // play once.
        if (showWordLayout.getVisibility() == View.VISIBLE) {
            showWordLayout.setVisibility(View.INVISIBLE);
            wordText.setVisibility(View.VISIBLE);
            pronounceLayout.setVisibility(View.VISIBLE);

            onWordRevealed();

            StatService.onEvent(context, "fav_learn_display", "[单词卡片]点击卡片 【点击显示单词】  的次数");
        }
    }

    private void onWordRevealed() {
        if (context instanceof ReciteWordsActivity) {
            ((ReciteWordsActivity) context).scheduleAutoPlay();
        }
    }

    private void notifyPlayback() {
        if (context instanceof ReciteWordsActivity) {
            ((ReciteWordsActivity) context).scheduleAutoPlay();
        }
    }

    private void stopPlayback() {
        if (listener != null) {
            listener.stopPlaybackAndNotify(true);
        }

        // 停止播放
        playingView = null;
    }

    /**
     * Used by auto play. It resets any active icon and leaves playingView null, so no icon shows a
     * playing state, and it uses offline speech.
     */
    private void requestSpeech(String lan) {
        if (listener == null) {
            return;
        }

        listener.stopPlaybackAndNotify(true);
        // 重置上一个播放按钮
        if (playingView != null) {
            playingView.setImageResource(R.drawable.trans_result_icon_repeat_selector);
            playingView = null;
        }

        listener.speakOffline(queryKey, lan, this);
    }

    private void startSpeech(String lan) {
        if (listener == null) {
            return;
        }

        // playingView is saved and restored around the stop call. If that call triggers this
        // holder's onDone, which nulls playingView, the icon just tapped is still kept.
        ImageView tappedView = playingView;
        listener.stopPlaybackAndNotify(true);
        playingView = tappedView;
        // 重置上一个播放按钮
        if (playingView != null) {
            // The black drawable marks the active icon. onDone and onError2 switch it back.
            playingView.setImageResource(R.drawable.trans_result_icon_repeat_black_selector);
        }

        listener.speak(queryKey, lan, this);
    }

    @Override
    public void onError2(int code, String msg) {
        if (playingView != null) {
            playingView.setImageResource(R.drawable.trans_result_icon_repeat_selector);
        }
    }

    /**
     * Clearing playingView means the next tap on the same icon starts playback instead of stopping
     * it.
     */
    @Override
    public void onDone() {
        if (playingView != null) {
            playingView.setImageResource(R.drawable.trans_result_icon_repeat_selector);
            playingView = null;
        }
    }
}
