/*
 * Backs a language picker list with pinned letter headers. setLanguages builds the rows. It puts
 * the user's common languages first under "#", except on the home voice translation page. It tags
 * every given language with the first pinyin letter of its long name, or "&". It then sorts the
 * rows and counts them per letter to build the section indexer. getView, getPinnedHeaderState,
 * configurePinnedHeader and getPositionForLetter all read that indexer, and items is null until
 * setLanguages runs, so it must be called before the list uses the adapter.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.LanguageComparator;
import com.baidu.baidutranslate.util.LanguageItem;
import com.baidu.baidutranslate.util.LetterIndexer;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.PinnedHeaderListView;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 语言列表
 */
public final class LanguageListAdapter2 extends BaseAdapter
        implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context; // 上下文
    private List<LanguageItem> items = null;
    private List<String> languages;
    private String currentLang; // 记录当前翻译的语言
    private String highlightLang; // 以灰色显示的语言
    /**
     * 0 means the source-language picker, any other value the target picker; it selects the
     * common-language list and the support notes.
     */
    private int mode;
    private AppPreferences languageConfig;
    // 用于将给定的字符串转成拼音
    private com.baidu.baidutranslate.data.parser.LetterIndexer pinyinConverter;

    // 对list按照首字母顺序排列
    private LanguageComparator comparator;

    // 索引
    private LetterIndexer sectionIndexer;

    /**
     * Row count per section, indexed in sectionLetters order ("&", "#", then A to Z), rebuilt on
     * every setLanguages call.
     */
    private int[] letterCounts;

    // 来源页面
    private String pageSource;

    // 记录上一次需要固定的位置
    private int lastPinnedPosition = -1;

    public LanguageListAdapter2(Context context, String pageSource) {
        this.context = context;
        this.pageSource = pageSource;
        this.pinyinConverter = com.baidu.baidutranslate.data.parser.LetterIndexer.getInstance();
        this.comparator = new LanguageComparator();
        languageConfig = AppPreferences.getInstance(context);
    }

    public void setLanguages(List<String> languages, String currentLanguage, int mode) {
        this.languages = languages;
        this.currentLang = currentLanguage;
        this.mode = mode;

        items = new ArrayList<>();

        // 首页语音翻译界面的源语言和目标语言不显示常用语言
        if (!"page_home_voice_trans".equals(pageSource)) {
            List<String> common = null;
            if (this.mode == 0) {
                // The preference holds comma-separated codes; each becomes a "#" row. A common
                // language that is also in languages is therefore listed twice, once here and once
                // under its own letter.
                common = Arrays.asList(languageConfig.getCommonLangFrom().split(","));
            } else {
                common = Arrays.asList(languageConfig.getCommonLangTo().split(","));
            }
            for (int i = 0; i < common.size(); i++) {
                // 在最前面显示用户常用语言
                LanguageItem item = new LanguageItem();
                item.setLanguage(common.get(i));
                item.setLetter("#");
                items.add(item);
            }
        }

        for (int i = 0; i < this.languages.size(); i++) {
            LanguageItem item = new LanguageItem();
            item.setLanguage(this.languages.get(i));
            String pinyin = com.baidu.baidutranslate.data.parser.LetterIndexer.toPinyin(TranslateHelper.getLongLangName(context, this.languages.get(i)));
            // Only names whose pinyin is longer than one character get a row; shorter ones are
            // dropped. The first letter must be A to Z and the code must not be "auto", otherwise
            // the row goes under "&". For example, a pinyin starting with "fa" puts the row under
            // "F".
            if (pinyin.length() > 1) {
                String c = pinyin.substring(0, 1).toUpperCase();
                if (c.matches("[A-Z]") && !"auto".equals(this.languages.get(i))) {
                    item.setLetter(c.toUpperCase());
                } else {
                    item.setLetter("&");
                }
                items.add(item);
            }
        }

        // The indexer receives only per-letter counts, not positions, so it relies on this sort
        // keeping rows of one letter together.
        Collections.sort(items, comparator);

        // 索引
        letterCounts = new int[sectionLetters.length];
        for (int index = 0; index < items.size(); index++) {
            // Every letter is one character, so its index in this string equals its index in
            // sectionLetters: "#" gives 1 and "C" gives 4. The range check skips a letter not
            // found.
            int indexInArray = "&#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(items.get(index).getLetter());
            if (indexInArray >= 0 && indexInArray < letterCounts.length) {
                letterCounts[indexInArray]++;
            }
        }
        sectionIndexer = new LetterIndexer(sectionLetters, letterCounts);
    }

    public void setHighlightLang(String highlightLang) {
        this.highlightLang = highlightLang;
    }

    /**
     * Returns the field itself, so callers see the array built by the latest setLanguages.
     */
    public int[] getLetterCounts() {
        return letterCounts;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LanguageViewHolder holder = null;
        LanguageItem item = items.get(position);
        if (convertView == null) {
            holder = new LanguageViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_language_choose_listview, null);
            holder.divider = view.findViewById(R.id.item_divider);
            holder.languageName = (TextView) view.findViewById(R.id.language);
            holder.letterTitle = (TextView) view.findViewById(R.id.letter_title);
            holder.supportText = (TextView) view.findViewById(R.id.support_textview);
            holder.selectedIcon = (ImageView) view.findViewById(R.id.is_lang_selected);
            holder.newBadge = view.findViewById(R.id.language_new_view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (LanguageViewHolder) view.getTag();
        }

        // A letter title appears only on the first row of its section and never for "&" rows; all
        // other rows show the divider instead. The "#" section is titled with the common-languages
        // string.
        int section = sectionIndexer.getSectionForPosition(position);
        if (position == sectionIndexer.getPositionForSection(section) && !item.getLetter().equals("&")) {
            holder.letterTitle.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            if (item.getLetter().equals("#")) {
                holder.letterTitle.setText(context.getResources().getString(R.string.chang_yong_lang));
            } else {
                holder.letterTitle.setText(item.getLetter());
            }
        } else {
            holder.letterTitle.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }
        Logger.logInfo("language = " + item.getLanguage());
        holder.languageName.setText(TranslateHelper.getLongLangName(context, item.getLanguage()));

        // The current language gets the check icon and blue text. The highlight test runs
        // afterwards, so a highlighted language is gray even when it is current.
        if (item.getLanguage().equals(currentLang)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.languageName.setTextColor(context.getResources().getColor(R.color.blue_span_color));
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
            holder.languageName.setTextColor(context.getResources().getColor(R.color.gray_33));
        }

        if (item.getLanguage().equals(highlightLang)) {
            holder.languageName.setTextColor(context.getResources().getColor(R.color.gray_99));
        }

        holder.supportText.setVisibility(View.VISIBLE);
        // supportText is made visible first because a recycled row may have it hidden. Source mode
        // notes speech and picture translation support, combined when both apply. Target mode
        // gives fixed notes for zh, jp and kor, then falls back to the offline-language check. In
        // all other cases the note is hidden.
        if (mode == 0) { // 源语言
            String fromLang = item.getLanguage();
            boolean isSupportedSpeech = TranslateHelper.isSupportedFromLanguage(item.getLanguage());
            boolean isSupportOcr = TranslateHelper.isPictureTransLanguage(context, fromLang);

            if (isSupportedSpeech && isSupportOcr) {
                holder.supportText.setText(context.getString(R.string.support_speech_ocr));
            } else if (isSupportedSpeech) {
                holder.supportText.setText(context.getString(R.string.support_speech));
            } else if (isSupportOcr) {
                holder.supportText.setText(context.getString(R.string.support_ocr));
            } else {
                holder.supportText.setVisibility(View.GONE);
            }
        } else {
            if ("zh".equals(item.getLanguage())) {
                holder.supportText.setText(context.getString(R.string.support_dst_zh));
            } else if ("jp".equals(item.getLanguage())) {
                holder.supportText.setText(context.getString(R.string.support_dst_jp));
            } else if ("kor".equals(item.getLanguage())) {
                holder.supportText.setText(context.getString(R.string.support_dst_kor));
            } else if (TranslateHelper.isOfflineLanguage(item.getLanguage())) {
                holder.supportText.setText(context.getString(R.string.support_tts));
            } else {
                holder.supportText.setVisibility(View.GONE);
            }
        }

        // vie 显示“新”标记
        boolean needHideNew = item != null && "vie".equals(item.getLanguage());
        if (needHideNew) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Takes effect only if the adapter is registered as the list's scroll listener; it has the
        // list reposition its pinned header for the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    // 返回值：0 不显示，1 显示，2 被下一分组顶起
    @Override
    public int getPinnedHeaderState(int position) {
        if (position >= 0 && (lastPinnedPosition == -1 || lastPinnedPosition != position)) {
            lastPinnedPosition = -1;
            int realPosition = position;
            int section = sectionIndexer.getSectionForPosition(realPosition);
            // Section 0 is the "&" group, numbered as getPositionForLetter does; like in getView,
            // it gets no header.
            if (section == 0) {
                return 0;
            }

            int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);
            // The last row before the next section starts returns 2, so the coming header can push
            // this one up; a -1 from the indexer skips that case.
            if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
                return 2;
            }
            return 1;
        }
        return 0;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        // For the one-character letters built in setLanguages, endsWith("#") matches exactly the
        // "#" rows; "&" rows clear the header text.
        String item = items.get(position).getLetter();
        if (item.equals("&")) {
            TextView headerText = (TextView) header.findViewById(R.id.sort_letter_header);
            headerText.setText("");
        } else if (item.endsWith("#")) {
            TextView headerText = (TextView) header.findViewById(R.id.sort_letter_header);
            headerText.setText(context.getResources().getString(R.string.chang_yong_lang));
        } else {
            TextView headerText = (TextView) header.findViewById(R.id.sort_letter_header);
            headerText.setText(item);
        }
    }

    /**
     * Initialized at construction, before setLanguages can run; its order must match the index
     * strings used in setLanguages and getPositionForLetter.
     */
    private String[] sectionLetters = { "&", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public int getPositionForLetter(String letter) {
        // The letter's index in the string is its section number; a letter not in the string gives
        // -1, which is passed to the indexer unchanged.
        int sectionIndex = "&#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter);
        return sectionIndexer.getPositionForSection(sectionIndex);
    }

    /**
     * Stored as the row's tag, so a recycled row reuses these views without another findViewById.
     */
    final class LanguageViewHolder {
        TextView languageName;
        View divider;
        TextView letterTitle;
        TextView supportText;
        ImageView selectedIcon;
        View newBadge;
    }
}
