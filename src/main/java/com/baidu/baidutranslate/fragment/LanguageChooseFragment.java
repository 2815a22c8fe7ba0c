/*
 * Lets the user pick a source language (type 0) or a target language (type 1) and returns the
 * choice as an activity result. launchForText and launchForVoice go through launchInternal, which
 * packs the current pair, the type and the calling page into a bundle and starts this page for
 * request code 1000. onCreate only finds the views; onLoadData reads that bundle and builds the
 * adapter, so the sidebar and list listeners that use the adapter work only after it has run. A
 * tap returns the pick in a result intent and records it in a comma-separated recent-language list
 * kept in AppPreferences.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.favorite.adapter.LanguageListAdapter2;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.LanguageItem;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.PinnedHeaderListView;
import com.baidu.baidutranslate.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 语言选择页面
 * 
 */

@ViewOptions(maxLength = R.drawable.close_btn_black)
public class LanguageChooseFragment extends PageFragment implements View.OnClickListener {

    private PinnedHeaderListView resultList;
    private SideBar sideBar;
    private String fromLang;
    private String toLang;
    /**
     * 0 means the source language is being chosen, 1 the target.
     */
    private int type;
    private String pageFrom;
    /**
     * Null until onLoadData runs; scrollToLanguage and onItemClicked both dereference it.
     */
    private LanguageListAdapter2 adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_language_choose);

        resultList = (PinnedHeaderListView) findViewById(R.id.language_list);
        sideBar = (SideBar) findViewById(R.id.sidebar);

        sideBar.setOnTouchingLetterChangedListener(letter -> scrollToLanguage(letter));

        resultList.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onTopbarCommitClick() {
        finish();
    }

    private void scrollToLanguage(String letter) {
        // -1 means the adapter has no position for this letter, so the list stays where it is.
        int position = adapter.getPositionForLetter(letter);
        if (position != -1) {
            resultList.setSelection(position);
        }
    }

    private void onItemClicked(AdapterView parent, View view, int position, long id) {
        LanguageItem languageItem = (LanguageItem) adapter.getItem(position);
        // 选择相同语言类型
        if ((type == 0 && languageItem.getLanguage().equals(fromLang))
                || (type == 1 && languageItem.getLanguage().equals(toLang))) {
            Intent intent = new Intent();
            intent.putExtra("type", type);
            if (type == 0) {
                intent.putExtra("from", languageItem.getLanguage());
            } else {
                intent.putExtra("to", languageItem.getLanguage());
            }
            // Result code 2 instead of RESULT_OK marks a reselection of the current language, and
            // the history is left unchanged.
            setResult(2, intent);
            finish();
            return;
        }
        // 目标语言不能与源语言相同
        if (type == 1 && languageItem.getLanguage().equals(fromLang)) {
            // A target equal to the current source is ignored and the page stays open.
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", type);
        if (type == 0) {
            intent.putExtra("from", languageItem.getLanguage());
            // Keeps the pair distinct: picking zh as source while the target is zh turns the
            // target into en, and picking the current target as source, e.g. en→ja then ja,
            // returns ja→zh.
            if (languageItem.getLanguage().equals("zh") && toLang.equals("zh")) {
                intent.putExtra("from", "zh");
                intent.putExtra("to", "en");
            } else if (languageItem.getLanguage().equals(toLang)) {
                intent.putExtra("from", languageItem.getLanguage());
                intent.putExtra("to", "zh");
            }
            // Moves the pick to the end of the stored source history; see mergeLanguageHistory.
            String h = mergeLanguageHistory(AppPreferences.getInstance(getActivity()).getCommonLangFrom(), 
                    languageItem.getLanguage());
            AppPreferences.getInstance(getActivity()).setCommonLangFrom(h);
        } else {
            intent.putExtra("to", languageItem.getLanguage());
            String h = mergeLanguageHistory(AppPreferences.getInstance(getActivity()).getCommonLangTo(), 
                    languageItem.getLanguage());
            AppPreferences.getInstance(getActivity()).setCommonLangTo(h);
        }
        // RESULT_OK is -1; the intent holds type plus from or to, and the swaps above can add a to
        // extra to a source pick.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps the history length fixed: an existing entry is moved to the end, a new one evicts the
     * first. With before "en,ja,zh", "ja" gives "en,zh,ja" and "ko" gives "ja,zh,ko". An empty
     * before splits into one empty entry, which the eviction removes, so the result is just "ko".
     */
    private static String mergeLanguageHistory(String before, String language) {
        // “auto”该语言不做历史记录
        if (language.equals("auto")) {
            return before;
        }

        List<String> langList = new ArrayList<String>();
        Collections.addAll(langList, before.split(","));

        if (langList.contains(language)) {
            // remove(Object) drops only the first matching entry.
            langList.remove(language);
        }
        else {
            // 移除第一个
            langList.remove(0);
        }
        // 最后增加一个
        langList.add(language);

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < langList.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(langList.get(i));
        }
        return builder.toString();
    }

    @Override
    public void onLoadData(Bundle data) {
        // A null bundle returns before any adapter is created, so the list stays without one.
        if (data == null) {
            return;
        }

        fromLang = data.getString("from");
        toLang = data.getString("to");
        type = data.getInt("type", 0);
        // Defaults to an empty origin, which selects the text language lists below.
        pageFrom = data.getString("page_from", "");

        List<String> languages;
        // The voice page uses the voice language list whichever type was passed.
        if ("page_home_voice_trans".equals(pageFrom)) {
            languages = TranslateHelper.getVoiceLanguages(getActivity());
        } else if (type == 0) {
            languages = TranslateHelper.getTranslatableLanguages(getActivity());
        } else {
            // The target list is derived from the current source language.
            languages = TranslateHelper.getTargetLanguages(getActivity(), fromLang);
        }
        adapter = new LanguageListAdapter2(getActivity(), pageFrom);
        adapter.setLanguages(languages, fromLang, type);

        if (type == 0) {
            setTitleText(R.string.trans_lang_from);
        } else {
            // In target mode the current source language is highlighted in the list.
            adapter.setHighlightLang(fromLang);
            setTitleText(R.string.trans_lang_to);
        }
        resultList.setAdapter(adapter);
        // The adapter also receives the list's scroll events.
        resultList.setOnScrollListener(adapter);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_language_choose_list,
                resultList, false);
        // Inflated with the list as parent but not attached, then handed to the list as its pinned
        // header.
        resultList.setPinnedHeaderView(headerView);

        sideBar.setLanguageAdapter(adapter);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true to mark the back press as handled after closing the page.
        finish();
        return true;
    }

    private static void launchInternal(Activity activity, String from, String to, int type, String pageFrom) {
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        bundle.putString("to", to);
        bundle.putInt("type", type);
        bundle.putString("page_from", pageFrom);
        bundle.putInt("activity_in_anim", R.anim.in_from_bottom);
        bundle.putInt("activity_out_anim", R.anim.out_to_bottom);
        // Request code 1000; the two anim keys carry the enter and exit animations in the same
        // bundle.
        IOCFragmentActivity.startPageForResult(activity, LanguageChooseFragment.class, bundle, 1000);
    }

    /**
     * 文本翻译
     */
    public static void launchForText(Activity activity, String from, String to, int type) {
        launchInternal(activity, from, to, type, "page_home_text_trans");
    }

    /**
     * 语音翻译
     */
    public static void launchForVoice(Activity activity, String from, String to) {
        // Voice selection always uses type 0.
        launchInternal(activity, from, to, 0, "page_home_voice_trans");
    }

    @Override
    public void finish() {
        super.finish();
    }

}
