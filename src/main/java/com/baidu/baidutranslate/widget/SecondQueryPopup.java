/*
 * Shows a small English-to-Chinese lookup popup for one word. It checks local dictionaries first
 * and falls back to an online translation request, then renders the word, its phonetics, up to
 * three definitions, a capitalization variant, a favorite star and a "see more" link. search()
 * resets state and shows the loading view. Results pass through applyDictionaryMap or
 * onOnlineResult into showDictionary or the plain-translation branch, and both swap loading for
 * results through prepareResultView. The pageType string drives styling, which stats fire, speech
 * auto-play and arrow visibility. showAtAnchor registers this object on the EventBus and dismiss()
 * unregisters it, so a "hide_second_trans_pop" event closes it while it is showing.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.common.view.LoadingView2;
import com.baidu.baidutranslate.common.view.SoundImageView;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.baidutranslate.favorite.helper.FavoriteOperations;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class SecondQueryPopup extends PopupWindow implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Used for inflation, stats, preferences and starting the detail activity; showAtAnchor does
     * nothing when it is null.
     */
    private Context context;
    /**
     * Compared against "quci", "punch_reading", "word_sentence", "videos" and "second_trans" to
     * pick styling, stats and behaviour.
     */
    private String pageType;
    private View contentView;
    private View resultLayout;
    private FrameLayout loadingLayout;
    private View networkErrorLayout;
    private ImageView upArrow;
    private ImageView downArrow;
    private View queryRootLayout;
    private TextView queryText;
    private ImageView starImage;
    private View usSoundLayout;
    private SoundImageView usSoundBtn;
    private View ukSoundLayout;
    private SoundImageView ukSoundBtn;
    private TextView translateResultText;
    private TextView dictResultText;
    /**
     * The word currently shown. When a dictionary entry is found it is replaced by that entry's
     * term key, which may differ from the text that was passed in.
     */
    private String query;
    /**
     * Online translation result, used for favorites and the star icon only when no dictionary
     * entry is set.
     */
    private TransResult transResult;
    private Dictionary dictionary;
    /**
     * Second entry read from the "original_dict" key; fillDefinitions shows its first meaning in
     * the uppercase row.
     */
    private Dictionary originalDictionary;
    /**
     * Last word shown through showDropDown. Set to "" on dismiss() and resetLastQuery(), so the
     * next word counts as new.
     */
    private String lastQuery;
    private TextView uppercaseQuery;
    private TextView uppercaseResult;
    private TextView seeMoreText;
    private DismissListener dismissListener;
    private LoadingView2 loadingView;

    private View phNewLayout;
    private TextView phNewText;
    private SoundImageView phNewSoundBtn;
    private TextView ukSoundText;
    private TextView ukPronLeft;
    private TextView ukPronRight;
    private TextView alphabeticLeft;
    private TextView alphabeticRight;
    private TextView usSoundText;
    private TextView usPronLeft;
    private TextView usPronRight;
    private LinearLayout dictResultLayout;
    private View uppercaseDictResultLayout;
    private FinishListener finishListener;
    /**
     * Height in pixels of dictResultLayout minus the height actually kept for definitions after
     * line limiting; showAtAnchor adds it to y when the popup opens above the anchor.
     */
    private int contentOffset = 0;
    private SoundImageView transSoundBtn;

    public interface FinishListener {
        void onFinished();
    }

    public interface DismissListener {
        void onDismissPop();
    }

    /**
     * The popup fills the screen width and wraps its height. All six tappable views report to
     * onClick, and special page types get the white theme.
     */
    public SecondQueryPopup(Context context, String pageType) {
        this.context = context;
        this.pageType = pageType;

        contentView = LayoutInflater.from(context).inflate(R.layout.widget_second_query_result, null);
        // Measuring with spec 0 (UNSPECIFIED) gives the content a measured size before the popup
        // is attached to any window.
        contentView.measure(0, 0);
        resultLayout = contentView.findViewById(R.id.result_layout);
        loadingLayout = (FrameLayout) contentView.findViewById(R.id.loading_layout);
        networkErrorLayout = contentView.findViewById(R.id.network_unavailable_text);
        upArrow = (ImageView) contentView.findViewById(R.id.up_arrow);
        downArrow = (ImageView) contentView.findViewById(R.id.down_arrow);

        queryRootLayout = contentView.findViewById(R.id.linear_query_root);
        queryText = (TextView) contentView.findViewById(R.id.query_text);
        starImage = (ImageView) contentView.findViewById(R.id.star_image);
        ukSoundLayout = contentView.findViewById(R.id.uk_sound_layout);
        ukPronLeft = (TextView) contentView.findViewById(R.id.dict_pron_uk_left);
        ukPronRight = (TextView) contentView.findViewById(R.id.dict_pron_uk_right);
        ukSoundText = (TextView) contentView.findViewById(R.id.uk_sound_text);
        ukSoundBtn = (SoundImageView) contentView.findViewById(R.id.fav_detial_uk_sound_btn);
        usSoundLayout = contentView.findViewById(R.id.us_sound_layout);
        usPronLeft = (TextView) contentView.findViewById(R.id.dict_pron_us_left);
        usPronRight = (TextView) contentView.findViewById(R.id.dict_pron_us_right);
        usSoundText = (TextView) contentView.findViewById(R.id.us_sound_text);
        usSoundBtn = (SoundImageView) contentView.findViewById(R.id.fav_detail_us_sound_btn);
        phNewLayout = contentView.findViewById(R.id.second_query_pop_ph_new_layout);
        phNewText = (TextView) contentView.findViewById(R.id.second_query_pop_ph_new_text);
        alphabeticLeft = (TextView) contentView.findViewById(R.id.alphabetic_left);
        alphabeticRight = (TextView) contentView.findViewById(R.id.alphabetic_right);
        phNewSoundBtn = (SoundImageView) contentView.findViewById(R.id.second_query_pop_ph_new_sound_btn);
        transSoundBtn = (SoundImageView) contentView.findViewById(R.id.trans_sound_btn);
        translateResultText = (TextView) contentView.findViewById(R.id.translate_result_text);
        dictResultText = (TextView) contentView.findViewById(R.id.dict_result_text);
        dictResultLayout = (LinearLayout) contentView.findViewById(R.id.dict_result_layout);
        uppercaseDictResultLayout = contentView.findViewById(R.id.uppercase_dict_result_layout);
        uppercaseQuery = (TextView) contentView.findViewById(R.id.uppercase_query);
        uppercaseResult = (TextView) contentView.findViewById(R.id.uppercase_result);
        seeMoreText = (TextView) contentView.findViewById(R.id.see_more_text);
        // The loading animation lives inside loadingLayout, so toggling that layout's visibility
        // shows or hides it.
        loadingView = new LoadingView2(context);
        loadingLayout.addView(loadingView.getView());

        ukSoundLayout.setOnClickListener(this);
        usSoundLayout.setOnClickListener(this);
        phNewLayout.setOnClickListener(this);
        transSoundBtn.setOnClickListener(this);
        starImage.setOnClickListener(this);
        seeMoreText.setOnClickListener(this);

        ukSoundText.setTypeface(Typeface.SANS_SERIF);
        usSoundText.setTypeface(Typeface.SANS_SERIF);
        setContentView(contentView);
        // A non-null, transparent background; the visible panels draw their own backgrounds.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // White theme for the four special page types: white panels, black query text, gray
        // phonetics and speakers, white arrows. "quci" also gets bottom padding and hides both
        // arrows here.
        if (isSpecialPage()) {
            resultLayout.setBackgroundResource(R.drawable.second_query_pop_white_bg);
            loadingLayout.setBackgroundResource(R.drawable.second_query_pop_white_bg);

            queryText.setTextColor(ContextCompat.getColor(queryText.getContext(), R.color.black));
            if ("quci".equals(pageType) || "word_sentence".equals(pageType)
                    || "punch_reading".equals(pageType)) {
                queryText.setTypeface(Typeface.DEFAULT_BOLD);
            }
            seeMoreText.setTextColor(ContextCompat.getColor(queryText.getContext(), R.color.black));
            Drawable drawable = seeMoreText.getResources().getDrawable(R.drawable.arrow_right_black);
            seeMoreText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

            if ("quci".equals(pageType)) {
                queryRootLayout.setPadding(0, 0, 0, DensityUtil.dp(6));
            }

            int color = Color.parseColor("#999999");
            ukSoundText.setTextColor(color);
            ukPronLeft.setTextColor(color);
            ukPronRight.setTextColor(color);
            ukSoundBtn.setImageResource(R.drawable.tts_speaker_gray_selector);
            usSoundText.setTextColor(color);
            usPronLeft.setTextColor(color);
            usPronRight.setTextColor(color);
            usSoundBtn.setImageResource(R.drawable.tts_speaker_gray_selector);
            phNewText.setTextColor(color);
            alphabeticLeft.setTextColor(color);
            alphabeticRight.setTextColor(color);
            phNewSoundBtn.setImageResource(R.drawable.tts_speaker_gray_selector);
            transSoundBtn.setImageResource(R.drawable.tts_speaker_gray_selector);

            upArrow.setImageResource(R.drawable.second_query_pop_up_arrow_white);
            downArrow.setImageResource(R.drawable.second_query_pop_down_arrow_white);
            if ("quci".equals(pageType)) {
                upArrow.setVisibility(View.GONE);
                downArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 查词
     *
     * @param query 待查单词
     */
    public void search(String query) {
        // Both dictionaries are cleared before lookup, so old definitions never mix with the new
        // word. transResult is not cleared here.
        this.query = query;
        dictionary = null;
        originalDictionary = null;

        resultLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        networkErrorLayout.setVisibility(View.GONE);

        // Local lookup is fixed to English to Chinese; applyDictionaryMap may rewrite query to the
        // entry's term key.
        HashMap<String, Dictionary> map = TranslateHelper.lookupDictionaries(context, this.query, "en", "zh");
        applyDictionaryMap(map);
        if (dictionary != null) {
            showDictionary();
            // For "quci" only the stat is skipped; the method ends after showDictionary either
            // way.
            if (!"quci".equals(pageType)) {
                StatService.onEvent(context, "re_search_localdictionary", "[二次查词]命中本地词典的次数");
                return;
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                showNoNetwork();
                return;
            }

            // The online request also goes from "en" to "zh" and is tagged with page
            // "second_trans".
            Map<String, String> params = new HashMap<String, String>();
            params.put("from", "en");
            params.put("to", "zh");
            params.put("query", this.query);
            params.put("page", "second_trans");

            // The word is captured so a late response is applied only if it still matches.
            // Example: search("run") and then search("walk") before the first reply; the "run"
            // callback sees query "walk" and is dropped.
            final String requestedQuery = this.query;
            TranslateHelper.translateLegacy(context, params, (result, dictionary, originalDictionary) -> {
                if (TextUtils.equals(requestedQuery, query)) {
                    onOnlineResult(result, dictionary, originalDictionary);
                }
            });
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Lets the next showDropDown or quci showDictionary treat the current word as new again.
     */
    public void resetLastQuery() {
        lastQuery = "";
    }

    private boolean isSpecialPage() {
        return "quci".equals(pageType) ||
                "punch_reading".equals(pageType) ||
                "word_sentence".equals(pageType) ||
                "videos".equals(pageType);
    }

    /**
     * A dictionary entry takes precedence over transResult. With neither, the icon keeps its
     * current image. Special pages and other pages use different star drawables.
     */
    public void updateFavoriteIcon() {
        boolean isfavorite = false;
        if (dictionary != null) {
            isfavorite = FavoriteOperations.isFavorited(context, dictionary);
        } else if (transResult != null) {
            isfavorite = FavoriteOperations.isFavorited(context, transResult);
        } else {
            return;
        }
        if (isSpecialPage()) {
            if (isfavorite) {
                starImage.setImageResource(R.drawable.trans_result_favorite_yes);
            } else {
                starImage.setImageResource(R.drawable.trans_result_favorite_no);
            }
        } else {
            if (isfavorite) {
                starImage.setImageResource(R.drawable.second_query_result_star);
            } else {
                starImage.setImageResource(R.drawable.second_query_result_unstar);
            }
        }
    }

    /**
     * A null dictionary argument leaves the matching field as it was. The branch below tests the
     * argument, so a dictionary result always wins over the plain translation.
     */
    private void onOnlineResult(TransResult result, Dictionary dictionary, Dictionary originalDictionary) {
        transResult = result;
        if (dictionary != null) {
            this.dictionary = dictionary;
        }
        if (originalDictionary != null) {
            this.originalDictionary = originalDictionary;
        }

        if (dictionary != null) {
            showDictionary();
            if (!"quci".equals(pageType)) {
                StatService.onEvent(context, "re_search_onlinedictionary", "[二次查词]命中在线词典的次数");
            }
            return;
        }

        // Only error code 0 counts as success. A null result or any other code falls through to
        // the error layout at the end.
        if (result != null && result.getError() == 0) {
            queryText.setText(query);
            dictResultLayout.setVisibility(View.VISIBLE);
            seeMoreText.setText(R.string.second_query_word_see_more);
            seeMoreText.setTag(false);
            uppercaseDictResultLayout.setVisibility(View.GONE);

            updateFavoriteIcon();
            starImage.setVisibility(View.VISIBLE);
            // With translated text, only the translation line and the translation speaker stay
            // visible; all phonetic rows and the definition list are hidden. An empty translation
            // shows the error layout instead.
            if (!TextUtils.isEmpty(transResult.getFanyi())) {
                dictResultText.setVisibility(View.GONE);
                dictResultLayout.setVisibility(View.GONE);
                translateResultText.setVisibility(View.VISIBLE);
                translateResultText.setText(transResult.getFanyi());

                usSoundLayout.setVisibility(View.GONE);
                ukSoundLayout.setVisibility(View.GONE);
                phNewLayout.setVisibility(View.GONE);
                transSoundBtn.setVisibility(View.VISIBLE);

                prepareResultView();
            } else {
                showNoNetwork();
            }
            if (!"quci".equals(pageType)) {
                StatService.onEvent(context, "re_search_onlinetranslation", "[二次查词]命中在线翻译的次数");
            }
            return;
        }

        showNoNetwork();
    }

    /**
     * A null map leaves both fields and query unchanged. Otherwise both fields are reset first. If
     * "dict" is present but null, the method returns with both null and "original_dict" is never
     * read.
     */
    private void applyDictionaryMap(HashMap<String, Dictionary> map) {
        if (map == null) {
            return;
        }

        dictionary = null;
        originalDictionary = null;
        if (map.containsKey("dict")) {
            dictionary = map.get("dict");
            if (dictionary == null) {
                return;
            }
            query = dictionary.getTermKey();
        }

        // The "original_dict" entry is read even when "dict" is absent. In that case
        // fillDefinitions returns early and this entry is not shown.
        if (map.containsKey("original_dict")) {
            if (!"quci".equals(pageType)) {
                StatService.onEvent(context, "search_initial_upper", "[查词]查询到首字母大小写的单词的次数 二次查词");
            } else {
                StatService.onEvent(context, "search_initial_upper", "[查词]查询到首字母大小写的单词的次数 取词");
            }
            originalDictionary = map.get("original_dict");
        }
    }

    /**
     * Entry point for callers that already hold a lookup map. showDictionary reads dictionary
     * without a null check, so the map is expected to yield a non-null "dict" entry.
     */
    public void showDictionaryResult(HashMap<String, Dictionary> map) {
        applyDictionaryMap(map);
        showDictionary();
    }

    /**
     * Fills the result panel from dictionary. prepareResultView runs first; on non-quci pages it
     * does not fire the finish listener here, because dictionary is set. That callback comes later
     * from limitDefinitionLines. Speech playback is scheduled last.
     */
    private void showDictionary() {
        prepareResultView();

        translateResultText.setVisibility(View.GONE);
        dictResultLayout.setVisibility(View.VISIBLE);
        query = dictionary.getTermKey();
        queryText.setText(query);
        seeMoreText.setText(R.string.second_query_word_see_more);
        seeMoreText.setTag(false);

        updateFavoriteIcon();
        starImage.setVisibility(View.VISIBLE);

        // On "quci" the definition views are rebuilt only for a word different from lastQuery,
        // which avoids rebuilding when the same word is shown again.
        if ("quci".equals(pageType)) {
            if (query != null && !query.equals(lastQuery)) {
                fillDefinitions();
            }
        } else {
            fillDefinitions();
        }
        if (!TextUtils.isEmpty(dictionary.getSymbolUK())) {
            ukSoundText.setText(dictionary.getSymbolUK());
            ukSoundLayout.setVisibility(View.VISIBLE);
            setWrapContent(ukSoundText);
        } else {
            ukSoundLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dictionary.getSymbolUS())) {
            usSoundText.setText(dictionary.getSymbolUS());
            usSoundLayout.setVisibility(View.VISIBLE);
            setWrapContent(usSoundText);
        } else {
            usSoundLayout.setVisibility(View.GONE);
        }
        // The newer phonetic row appears only when both UK and US symbols are empty and phNew is
        // not. Example: UK "", US "", phNew set; UK and US rows are hidden and this row is shown.
        if (!TextUtils.isEmpty(dictionary.getSymbolUK()) || !TextUtils.isEmpty(dictionary.getSymbolUS()) || TextUtils.isEmpty(dictionary.getPhNew())) {
            phNewLayout.setVisibility(View.GONE);
        } else {
            phNewLayout.setVisibility(View.VISIBLE);
            phNewText.setText(dictionary.getPhNew());
            setWrapContent(phNewText);
        }
        // The translation speaker is the fallback, shown only when no phonetic row exists, so
        // exactly one speaker type is offered.
        if (TextUtils.isEmpty(dictionary.getSymbolUK()) && TextUtils.isEmpty(dictionary.getSymbolUS()) && TextUtils.isEmpty(dictionary.getPhNew())) {
            transSoundBtn.setVisibility(View.VISIBLE);
        } else {
            transSoundBtn.setVisibility(View.GONE);
        }
        // Outside "quci", an empty simple meaning replaces the whole result with the error layout.
        // The simple meaning is stored in dictResultText but kept hidden; the definition list is
        // what is shown.
        if (!"quci".equals(pageType)){
            if (!TextUtils.isEmpty(dictionary.getSimpleMean())) {
                dictResultText.setText(dictionary.getSimpleMean());
                dictResultText.setVisibility(View.GONE);
                dictResultLayout.setVisibility(View.VISIBLE);
                translateResultText.setVisibility(View.GONE);
            } else {
                showNoNetwork();
            }
        }
        // The 500 ms delay lets the popup appear first; playTts checks isShowing() again when it
        // runs.
        HandlerUtils.postDelayed(() -> {
                        playTts();
        }, 500L);
    }

    /**
     * Auto-play happens only on "punch_reading" and "word_sentence" pages, only while showing,
     * only with a non-empty query and only when no speech is already playing.
     */
    private void playTts() {
        if (TtsPlayer.getInstance(App.getContext()).isPlaying() || TextUtils.isEmpty(query)) {
            return;
        }
        if (!isShowing()) {
            return;
        }
        if (!"punch_reading".equals(pageType) && !"word_sentence".equals(pageType)) {
            return;
        }

        String uk = null;
        if (dictionary != null) {
            uk = dictionary.getSymbolUK();
        }
        if (TextUtils.isEmpty(uk)) {
            uk = "";
        }
        String us = null;
        if (dictionary != null) {
            us = dictionary.getSymbolUS();
        }
        if (TextUtils.isEmpty(us)) {
            us = "";
        }
        // The sound event is posted before the voice is chosen, so it goes out even if the saved
        // preference matches neither branch below and nothing plays.
        postSoundClickEvent();
        // 既没有英音也没有美音时
        if (TextUtils.isEmpty(uk) && TextUtils.isEmpty(us)) {
            phNewSoundBtn.playTts(query, "trans_en", !isSpecialPage() ? R.drawable.tts_speaker_white_selector : R.drawable.tts_speaker_gray_selector);
            return;
        }
        String preference;
        // With both symbols, the user's saved English pronunciation preference decides. With only
        // UK it is "dict_uk"; with only US it is "dict_en".
        if (!TextUtils.isEmpty(uk) && !TextUtils.isEmpty(us)) {
            preference = TranslatePrefs.getInstance(App.getContext()).getEnPronounce();
        } else if (!TextUtils.isEmpty(uk)) {
            preference = "dict_uk";
        } else {
            preference = "dict_en";
        }
        if ("dict_en".equals(preference)) {
            usSoundBtn.playTts(query, "dict_en", !isSpecialPage() ? R.drawable.tts_speaker_white_selector : R.drawable.tts_speaker_gray_selector);
        } else if ("dict_uk".equals(preference)) {
            ukSoundBtn.playTts(query, "dict_uk", !isSpecialPage() ? R.drawable.tts_speaker_white_selector : R.drawable.tts_speaker_gray_selector);
        }
    }

    /**
     * Replaces the view's layout params with fresh LinearLayout wrap/wrap params, dropping any
     * margins or weight set in the layout file; the parent is expected to be a LinearLayout.
     */
    private static void setWrapContent(TextView textView) {
        if (textView == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * 填充词典解释视图
     */
    private void fillDefinitions() {
        // Rebuilds the definition list from the entry's JSON. Each parsed item is a map with
        // "part" (part of speech) and "mean" keys.
        if (dictionary == null) {
            return;
        }

        dictResultLayout.removeAllViews();
        List<HashMap<String, String>> definitions = DictResultParser.getMeanList(dictionary.getJsonTermValue());
        // The uppercase row shows only the first meaning of originalDictionary. It is hidden when
        // that list is empty or there is no original entry.
        if (originalDictionary != null) {
            List<HashMap<String, String>> mOriginalDefinitions = DictResultParser.getMeanList(originalDictionary.getJsonTermValue());
            if (mOriginalDefinitions.size() > 0) {
                uppercaseDictResultLayout.setVisibility(View.VISIBLE);
                uppercaseQuery.setText(originalDictionary.getTermKey());
                uppercaseResult.setText(mOriginalDefinitions.get(0).get("mean"));
            } else {
                uppercaseDictResultLayout.setVisibility(View.GONE);
            }
        } else {
            uppercaseDictResultLayout.setVisibility(View.GONE);
        }
        final TextView[] mDefinitionText;
        final TextView[] mPartText;
        if (definitions.size() > 0) {
            // 最多显示3个词性释义
            int displayCount = Math.min(definitions.size(), 3);
            mDefinitionText = new TextView[displayCount];
            mPartText = new TextView[displayCount];
            boolean hasPart = false;
            // The loop walks every parsed definition, but views are inflated only for the first
            // three, matching the array size.
            for (int i = 0; i < definitions.size(); i++) {
                HashMap<String, String> oneDefinition = definitions.get(i);
                if (i < 3) {
                    View definitionView;
                    if (isSpecialPage()) {
                        definitionView = LayoutInflater.from(context).inflate(R.layout.item_second_query_dict_definition_white, dictResultLayout, false);
                    } else {
                        definitionView = LayoutInflater.from(context).inflate(R.layout.item_second_query_dict_definition, dictResultLayout, false);
                    }
                    TextView partText = (TextView) definitionView.findViewById(R.id.part_of_speech_text);
                    TextView text = (TextView) definitionView.findViewById(R.id.definition_text);
                    String part = oneDefinition.get("part");
                    // Adds a trailing period to the part of speech: "n" becomes "n.", while "adj."
                    // stays unchanged.
                    if (!TextUtils.isEmpty(part) && !part.endsWith(".")) {
                        part += ".";
                    }
                    if (!TextUtils.isEmpty(part)) {
                        partText.setText(part);
                        hasPart = true;
                    } else {
                        partText.setText("");
                    }
                    text.setText(oneDefinition.get("mean"));
                    mDefinitionText[i] = text;
                    mPartText[i] = partText;
                    dictResultLayout.addView(definitionView);
                    applyPosMargin(partText);
                }
            }

            // If any of the shown definitions has a part of speech, every part view is made
            // visible, including empty ones; otherwise all are hidden.
            for (int i = 0; i < displayCount; i++) {
                TextView partText = mPartText[i];
                if (hasPart) {
                    partText.setVisibility(View.VISIBLE);
                } else {
                    partText.setVisibility(View.GONE);
                }
            }
        } else {
            // With no definitions, no line-limiting pass is posted, so contentOffset and the
            // finish callback are not updated from here.
            return;
        }

        // 解释内容最多显示3行
        dictResultLayout.post(() -> limitDefinitionLines(mDefinitionText, mPartText));
    }

    /**
     * Shares a budget of three lines across the definitions in order. Each one is capped to the
     * lines still left, and once the budget is used up the remaining ones are hidden and their
     * rows removed. Example: first definition 2 lines leaves 1, second 1 line leaves 0, third is
     * hidden and removed.
     */
    private void limitDefinitionLines(TextView[] definitionText, TextView[] partOfSpeechText) {
        int[] lineCount = new int[definitionText.length];
        int count = 3;
        for (int i = 0; i < definitionText.length; i++) {
            TextView textView = definitionText[i];
            if (textView != null) {
                int currCount = textView.getLineCount();
                // lineCount[i] records how many lines a definition loses to the cap, for the
                // height calculation below.
                if (currCount > count && count > 0) {
                    lineCount[i] = currCount - count;
                } else {
                    lineCount[i] = 0;
                }
                if (count > 0) {
                    textView.setMaxLines(count);
                    //需要展示的行数递减
                    count -= textView.getLineCount();
                } else {
                    textView.setVisibility(View.GONE);
                    partOfSpeechText[i].setVisibility(View.GONE);
                    // 需要删除释义和词性
                    if (dictResultLayout != null && dictResultLayout.getChildCount() > i) {
                        dictResultLayout.removeViewAt(i);
                    }
                }
            }
        }
        int offset = 0;
        // Adds up the height kept for each visible definition plus 7dp spacing. A truncated one
        // counts only its kept lines. Example: 90 px tall with 3 lines and 1 cut gives 90 / 3 * 2
        // = 60 px plus dp(7), using integer division.
        for (int i = 0; i < definitionText.length; i++) {
            // 如果有释义，就添加
            if (definitionText[i].getVisibility() == View.VISIBLE) {
                int lineCountTemp = definitionText[i].getLineCount();
                // 如果有被截取掉的行数
                if (lineCount[i] != 0) {
                    offset += ViewUtils.getViewHeight(definitionText[i]) / lineCountTemp * (lineCountTemp - lineCount[i]) + DensityUtil.dp(7);
                } else {
                    offset += ViewUtils.getViewHeight(definitionText[i]) + DensityUtil.dp(7);
                }
            }
        }
        // 内容高度的偏移
        contentOffset = ViewUtils.getViewHeight(dictResultLayout) - offset;
        // 释义绘制完成
        if (finishListener != null && isShowing()) {
            Logger.logInfo("second pop onFinished");
            finishListener.onFinished();
        }
    }

    /**
     * Records the width now and compares it after the next layout pass. Only a view that got
     * narrower gets a 5dp right margin, and its layout params are replaced whole.
     */
    private static void applyPosMargin(final TextView text) {
        final int width = ViewUtils.getViewWidth(text);
        text.post(() -> applyRightMargin(text, width));
    }

    private static void applyRightMargin(final TextView text, final int baseWidth) {
        int newWidth = ViewUtils.getViewWidth(text);
        if (newWidth < baseWidth) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DensityUtil.dp(5);
            text.setLayoutParams(lp);
        }
    }

    /**
     * 在二次查词浮层中只显示单词，用于取词后浮层中显示识别单词
     *
     * @param word 单词
     */
    public void showQueryOnly(String word) {
        // Shows just the recognized word with no lookup. The star and all speakers are hidden. The
        // true tag makes "see more" log the word-only meaning stat.
        query = word;
        dictionary = null;
        originalDictionary = null;
        // The stat fires only on "quci" and only for a word different from lastQuery.
        if ("quci".equals(pageType) && query != null && !query.equals(lastQuery)) {
            StatService.onEvent(context, "quci_onlyword", "[取词]仅展示识别单词的次数");
            ClickStatUtil.logClick(context, "quci_onlyword");
        }
        queryText.setText(query);

        prepareResultView();

        starImage.setVisibility(View.GONE);

        usSoundLayout.setVisibility(View.GONE);
        transSoundBtn.setVisibility(View.GONE);
        ukSoundLayout.setVisibility(View.GONE);
        phNewLayout.setVisibility(View.GONE);
        dictResultText.setVisibility(View.GONE);
        uppercaseDictResultLayout.setVisibility(View.GONE);
        translateResultText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        seeMoreText.setText(R.string.second_query_word_see_more);
        seeMoreText.setTag(true);
        dictResultLayout.setVisibility(View.GONE);
    }

    /**
     * 展示结果View，隐藏loading和network error
     */
    private void prepareResultView() {
        // Swaps loading and error views for the result panel. On non-quci pages without a
        // dictionary, the finish listener fires here because no line-limiting pass will follow.
        if (!"quci".equals(pageType)) {
            StatService.onEvent(context, "resultpage_re_search", "[翻译]出现二次查词结果页的次数");
        }
        if (finishListener != null) {
            if (!"quci".equals(pageType)) {
                if (dictionary == null) {
                    finishListener.onFinished();
                }
            }
        }

        resultLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Used for every failure state, including an empty translation or simple meaning, not only a
     * missing network. It always notifies the finish listener.
     */
    private void showNoNetwork() {
        StatService.onEvent(context, "re_search_nonetwork", "[翻译]出现“无网络链接，小译不能查词了”的次数");
        resultLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        networkErrorLayout.setVisibility(View.VISIBLE);
        if (finishListener != null) {
            finishListener.onFinished();
        }
    }

    /**
     * 展示popupwindow
     *
     * @param anchorView 锚定view
     * @param startX     横向位置
     * @param startY     纵向位置
     */
    public void showAtAnchor(View anchorView, int startX, int startY) {
        // Opens below the tap point when startY is in the upper half of the screen and above it
        // otherwise. Nothing is shown without an anchor, a context or an attached window token.
        if (anchorView == null) return;
        if (context == null) return;
        if (anchorView.getWindowToken() == null) return;

        int height = DensityUtil.getScreenHeight(context);
        int navHeight = DensityUtil.getNavigationBarHeight(context);
        // Example: screen height 2000 and startY 600, so 600 < 1000 and the popup opens below at
        // startY + 14dp. The navigation bar height is added unless the nav bar is marked hidden.
        if (startY < (height / 2)) { // 箭头朝上
            if (!"quci".equals(pageType)) {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
            }
            // The arrow stays left-aligned, and left padding of startX minus 10dp moves it under
            // the tap point.
            upArrow.setPadding(startX - DensityUtil.dp(10), 0, 0, 0);

            if (AppPreferences.getInstance(context).isNavBarHide()) {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, startY + DensityUtil.dp(14));
            } else {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, startY + navHeight + DensityUtil.dp(14));
            }

            update();
        } else { // 箭头朝下
            if (!"quci".equals(pageType)) {
                downArrow.setVisibility(View.VISIBLE);
                upArrow.setVisibility(View.GONE);
            }
            downArrow.setPadding(startX - DensityUtil.dp(10), 0, 0, 0);
            //如果当前的Activity已经finish了，或者正在finish，都不要继续更新UI
            boolean isValidActivity = false;
            Context anchorContext = anchorView.getContext();
            if (anchorContext != null) {
                if (anchorContext instanceof Activity) {
                    Activity mActivity = (Activity) anchorContext;
                    isValidActivity = !(mActivity.isFinishing() || mActivity.isDestroyed());
                } else {
                    isValidActivity = true;
                }
            }
            if (!isValidActivity) {
                return;
            }
            // The navigation bar height is the difference between the real display height and the
            // usable height; it stays 0 when they match or the context is not an Activity.
            int mNavBarH = 0;// 导航栏预留位置
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int viewH = outMetrics.heightPixels;
                    activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
                    int realH = outMetrics.heightPixels;

                    if (realH > viewH) {
                        mNavBarH = realH - viewH;
                    }
                }
            }

            // On API 24 or with a navigation bar, y is computed from the top: startY minus 8dp
            // minus the content height plus contentOffset, which removes space for definitions cut
            // by line limiting.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N || mNavBarH != 0) {
                if (AppPreferences.getInstance(context).isNavBarHide()) {
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, startY - DensityUtil.dp(8) - ViewUtils.getViewHeight(contentView) + contentOffset);
                } else {
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, startY + navHeight - DensityUtil.dp(8) - ViewUtils.getViewHeight(contentView) + contentOffset);
                }
                update();
            } else {
                // Otherwise the popup is placed from the bottom edge. Example: height 2000, startY
                // 1500, navHeight 100 and dp(7) taken as 21 px give y = 2000 - 1500 - 100 + 21 =
                // 421.
                showAtLocation(anchorView, Gravity.BOTTOM, 0, height - startY - navHeight + DensityUtil.dp(7));
                update();
            }
        }
        // Registration is checked first so repeated calls do not register twice; any exception is
        // swallowed. The early returns above skip registration entirely.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            Logger.noop();
        }

        // Dims the host activity window on punch and sentence pages; dismiss() restores it to 1.0.
        if (isPunchOrSentence()) {
            setWindowAlpha(0.7f);
        }
    }

    @Override
    public void dismiss() {
        // Undoes what showAtAnchor set up (window dimming and EventBus registration), then clears
        // lastQuery so the same word can be shown again.
        super.dismiss();
        if (isPunchOrSentence()) {
            setWindowAlpha(1.0f);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Logger.noop();
        }
        lastQuery = "";
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * For drop-down use under an anchor. update() runs first so the size applies to an
     * already-open popup. A new show happens only when the popup is closed and the word differs
     * from lastQuery. This path does not register on the EventBus.
     */
    public void showDropDown(View anchor) {
        update();
        // 已经显示就不再弹出
        if (!isShowing() && query != null && !query.equals(lastQuery)) {
            int offsetX = (anchor.getWidth() - getWidth()) / 2;// 居中显示
            if (!"quci".equals(pageType)) {
                upArrow.setVisibility(View.VISIBLE);
                downArrow.setVisibility(View.GONE);
                upArrow.setScaleType(ImageView.ScaleType.CENTER);
            }
            showAsDropDown(anchor, offsetX, DensityUtil.dpToPx(context, 12));
        }

        // Recognition stats fire once per new word; the dictionary-hit stat also needs a loaded
        // entry.
        if (query != null && !query.equals(lastQuery)) {
            StatService.onEvent(context, "quci_recognitionresult", "[取词]有识别结果的次数");
            StatsReporter.reportEvent(context, "quci_recognitionresult");
            ClickStatUtil.logClick(context, "quci_recognitionresult");
            if (dictionary != null) {
                StatService.onEvent(context, "quci", "[取词]命中词典的次数  在线词典");
                StatsReporter.reportEvent(context, "quci");
                ClickStatUtil.logClick(context, "quci");
            }
        }
        // Set even when the popup was already showing, so the next call with the same word neither
        // reshows it nor repeats the stats.
        lastQuery = query;

    }

    /**
     * Shifts the whole popup window content horizontally; while it is shifted, isContentTranslated
     * makes onClick ignore taps.
     */
    public void translateContentX(int dx) {
        if (!isShowing()) {
            return;
        }
        if (contentView == null) {
            return;
        }
        View rootView = contentView.getRootView();
        if (rootView == null) {
            return;
        }
        rootView.setTranslationX(dx);
    }

    private boolean isContentTranslated() {
        if (!isShowing()) {
            return false;
        }
        if (contentView == null) {
            return false;
        }
        View rootView = contentView.getRootView();
        // 是否发生了位移
        return !(rootView == null || rootView.getTranslationX() == 0);
    }

    @Override
    public void onClick(View v) {
        // Special pages use the gray speaker icon while playing; the rest use the white one.
        int defaultIconRes = R.drawable.tts_speaker_gray_selector;
        switch (v.getId()) {
            case R.id.uk_sound_layout:
                if (isContentTranslated()) {
                    return;
                }
                logTtsClick();
                postSoundClickEvent();
                ukSoundBtn.playTts(query, "dict_uk",
                        !isSpecialPage() ? R.drawable.tts_speaker_white_selector : defaultIconRes);
                break;
            case R.id.us_sound_layout:
                if (isContentTranslated()) {
                    return;
                }
                postSoundClickEvent();
                logTtsClick();
                usSoundBtn.playTts(query, "dict_en",
                        !isSpecialPage() ? R.drawable.tts_speaker_white_selector : defaultIconRes);
                break;
            case R.id.second_query_pop_ph_new_layout:
                if (isContentTranslated()) {
                    return;
                }
                logTtsClick();
                postSoundClickEvent();
                phNewSoundBtn.playTts(query, "trans_en",
                        !isSpecialPage() ? R.drawable.tts_speaker_white_selector : defaultIconRes);
                break;
            case R.id.trans_sound_btn:
                if (isContentTranslated()) {
                    return;
                }
                logTtsClick();
                postSoundClickEvent();
                transSoundBtn.playTts(query, "trans_en",
                        !isSpecialPage() ? R.drawable.tts_speaker_white_selector : defaultIconRes);
                break;
            case R.id.star_image:
                if (isContentTranslated()) {
                    return;
                }
                if ("quci".equals(pageType)) {
                    StatService.onEvent(context, "qucifavorite", "[取词]点击结果框“收藏”按钮的次数");
                    ClickStatUtil.logClick(context, "qucifavorite");
                } else {
                    StatService.onEvent(context, "re_search_favorite", "[二次查词]点击二次查词浮层中“收藏”的次数");
                }
                Logger.logInfo("result = " + transResult + "--" + dictionary);
                // Removing a favorite is done inline and refreshes the icon at once. Adding one
                // goes through FavoriteUtils, whose callback refreshes the icon. The dictionary
                // entry takes precedence over transResult.
                if (dictionary != null) {
                    if (FavoriteOperations.isFavorited(context, dictionary)) {
                        FavoriteOperations.removeFavorite(context, dictionary);
                        updateFavoriteIcon();

                    } else {
                        FavoriteUtils.addFavoriteFromDictionary(context, dictionary, resultCode -> onDictFavoriteDone(resultCode));
                    }
                } else if (transResult != null) {
                    if (FavoriteOperations.isFavorited(context, transResult)) {
                        FavoriteOperations.removeFavorite(context, transResult);
                        updateFavoriteIcon();
                    } else {
                        FavoriteUtils.addFavoriteFromTransResult(context, transResult, dictionary, (FavoriteResultListener) resultCode -> onResultFavoriteDone(resultCode));
                    }
                }

                // "refreshStar" is posted right after the add or remove call, without waiting for
                // the add callback.
                EventBus.getDefault().post(new ApiResponse("refreshStar"));
                break;
            case R.id.see_more_text:
                if (isContentTranslated()) {
                    return;
                }
                // The tag is true only after showQueryOnly, so that path logs the word-only
                // meaning stat; otherwise "quci" and other pages log their own detail stats.
                if (seeMoreText.getTag() instanceof Boolean && (boolean) seeMoreText.getTag()) {
                    StatService.onEvent(context, "quci_onlyword_meaning", "[取词]点击“查看单词释义”的次数");
                    ClickStatUtil.logClick(context, "quci_onlyword_meaning");
                } else if (pageType.equals("quci")) {
                    StatService.onEvent(context, "qucixiangqing", "[取词]点击“查看更多释义或例句”的次数");
                    ClickStatUtil.logClick(context, "qucixiangqing");
                } else {
                    StatService.onEvent(context, "re_search_xiangqing", "[二次查词]点击二次查词浮层中“查看更多释义或例句”的次数");
                }
                postSoundClickEvent();
                if (!TextUtils.isEmpty(query)) {
                    // On "second_trans" pages the query is passed a second time as an extra
                    // argument to the detail activity.
                    if ("second_trans".equals(pageType)){
                        EventBus.getDefault().post(new ApiResponse("secondPopClickDetailMore"));
                        TransAgainActivity.start(context, query, "en", "zh", query);
                    }else{
                        EventBus.getDefault().post(new ApiResponse("secondPopClickDetailMore"));
                        TransAgainActivity.start(context, query, "en", "zh");
                    }
                    // 取词不移除浮层
                    if (!"quci".equals(pageType)) {
                        dismiss();
                    }
                    if (dismissListener != null) {
                        dismissListener.onDismissPop();
                    }
                }

                break;
        }
    }

    /**
     * The result code is ignored; the icon is refreshed from the stored favorite state.
     */
    private void onDictFavoriteDone(int resultCode) {
        updateFavoriteIcon();
    }

    private void onResultFavoriteDone(int resultCode) {
        updateFavoriteIcon();
    }

    /**
     * Logs the speaker-tap stat, using different event names for "quci" and for other pages.
     */
    private void logTtsClick() {
        if ("quci".equals(pageType)) {
            StatService.onEvent(context, "qucitts", "[取词]点击结果框“发音”按钮的次数");
            ClickStatUtil.logClick(context, "qucitts");
        } else {
            StatService.onEvent(context, "re_search_tts", "[二次查词]点击二次查词浮层中发音按钮的次数");
        }
    }

    /**
     * Changes the alpha of the whole host activity window found from contentView, and does nothing
     * if there is no activity or window.
     */
    private void setWindowAlpha(float alpha) {
        Activity activity = ActivityUtils.getActivity(contentView);
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams lp;
        lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isShowing() || response == null) {
            return;
        }
        if ("hide_second_trans_pop".equals(response.getKey())) {
            dismiss();
        }
    }

    private boolean isPunchOrSentence() {
        return "punch_reading".equals(pageType) || "word_sentence".equals(pageType);
    }

    /**
     * Tells other subscribers a sound was requested. It is sent on speaker taps, on auto-play and
     * on "see more" taps.
     */
    private static void postSoundClickEvent() {
        EventBus.getDefault().post(new ApiResponse("secondPopSoundClick"));
    }
}
