/*
 * Shows the first-level phrase list for one phrase language. The list has a header with offline
 * package info, a favorites row, and category sections read from the local database. onLoadData
 * picks the sentence type either from the Bundle it receives or from the stored language
 * preference, and sets the title. refreshList then fills the adapter and, while no offline data is
 * held, requests it over the network before refreshViews binds the header and adapter. Dismissing
 * the language popup re-reads the preference and reloads the list only when the language changed,
 * and static helpers route a language code and optional category title to this page or the
 * category page.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.SentenceDaoExtend;
import com.baidu.baidutranslate.data.SentenceFavoriteDaoExtend;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OffLineDataList;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.favorite.adapter.SentenceSectionAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.LangPopupWindow;
import com.baidu.baidutranslate.widget.SentenceOfflineHeader;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能：常用语一级列表
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.en_sentence, maxLength = R.drawable.spread_down_btn_selector)
public class SentenceFragment extends IOCFragment implements AdapterView.OnItemClickListener {

    public static Handler handler = new Handler();
    public static final String BUNDLE_SENTENCE_TYPE_KEY = "sentenceType";
    private ListView listView;
    private OffLineDataList offLineData;
    private SentenceSectionAdapter adapter;
    private SentenceOfflineHeader headerView;
    private AppPreferences settings;
    /**
     * Index of the phrase language: 0 en, 1 jp, 2 kor, 3 ru, 4 th, 5 fra, 6 spa, 7 de, matching
     * startSentenceByLanguage. It drives the DAO query, the title and the offline header slot.
     */
    private int sentenceType = 0;
    /**
     * Compared with the stored preference in refreshLanguage to decide whether the list must be
     * reloaded.
     */
    private String language = "en";// 当前语种，用于顶栏标题文字显示
    private LangPopupWindow menuPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are fetched before anything else because onLoadData, refreshLanguage and
        // onDestroy all read or write through them.
        settings = AppPreferences.getInstance(getActivity());
        setContentView(R.layout.fragment_sentence);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);

        // 标记页面创建
        settings.setSentenceFragmentVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter stays null until onLoadData has run refreshList, so the first resume skips
        // this; later resumes redraw rows, for example after returning from the favorites page.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTopbarCommitClick() {// 显示顶部栏的弹出菜单
        showTopBarMenu();
    }

    public void showTopBarMenu() {
        if (menuPopup == null) {
            menuPopup = new LangPopupWindow(getActivity());
        }
        // showAsDropDown anchors below the list, so the y offset lifts it by the list height plus
        // the top bar height. With a 1000px list and a 48px bar the offset is -1048, and the menu
        // opens from the top bar.
        menuPopup.showAsDropDown(listView, 0, -listView.getHeight() - getResources().getDimensionPixelSize(R.dimen.top_bar_height));
        SentenceFragment fragment = this;
        // The listener is set again on every show; refreshLanguage runs after each dismiss but
        // reloads only if the language changed.
        menuPopup.setOnDismissListener(() -> fragment.refreshLanguage());
    }

    // 获取语种更新常用语列表
    private void refreshLanguage() {
        // The local variable shadows the field; the comparison below uses this.language for the
        // old value.
        String language = settings.getSentenceLanguage();// 更新一下语种
        if (!this.language.equals(language)) {
            this.language = language;
            updateTitleForLanguage(this.language);// 更新title
            refreshList();// 更改语种后，刷新一下
        }
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        // A Bundle carrying the type, as built by startSentenceFragment, wins over the preference
        // and is written back into it.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_SENTENCE_TYPE_KEY)) {
            sentenceType = savedInstanceState.getInt(BUNDLE_SENTENCE_TYPE_KEY, 0);
            String typeLanguage = SentenceFavoriteDaoExtend.type2Language(sentenceType);
            // Keeps the part after the first underscore, so "a_b" gives "b". With no underscore,
            // indexOf returns -1, and adding 1 keeps the whole string.
            language = typeLanguage.substring(typeLanguage.indexOf("_") + 1);
            settings.setSentenceLanguage(typeLanguage);
            // 设置页面标题
            setTitleText(getSentenceTitle(getActivity(), sentenceType));
        } else {// 设置标题
            language = settings.getSentenceLanguage();
            updateTitleForLanguage(language);
        }

        refreshList();// 刷新列表

        // 按需自动弹出语种菜单
        if (settings.isSentenceFirstStart() && !AppPreferences.isInTravelMode()) {
            settings.clearSentenceFirstStart();
            // Posted so it runs after the list is laid out; showTopBarMenu needs a real list
            // height for its offset.
            listView.post(() -> showTopBarMenu());
        }
    }

    private void updateTitleForLanguage(String language) {
        // Derives the type from the language first, because the title and refreshList both work
        // from sentenceType.
        sentenceType = SentenceFavoriteDaoExtend.getSentenceType(language);
        setTitleText(getSentenceTitle(getActivity(), sentenceType));
    }

    /**
     * Any type not listed, including 0, falls back to the English title.
     */
    private static String getSentenceTitle(Context activity, int sentenceType) {
        String name = activity.getString(R.string.en_sentence);
        switch (sentenceType) {
            case 1:
                name = activity.getString(R.string.jp_sentence);
                break;
            case 2:
                name = activity.getString(R.string.kor_sentence);
                break;
            case 3:
                name = activity.getString(R.string.ru_sentence);
                break;
            case 4:
                name = activity.getString(R.string.th_sentence);
                break;
            case 5:
                name = activity.getString(R.string.fra_sentence);
                break;
            case 6:
                name = activity.getString(R.string.spa_sentence);
                break;
            case 7:
                name = activity.getString(R.string.de_sentence);
                break;
        }
        return name;
    }

    private void refreshList() {
        // Sections keyed by first-level title; the adapter turns each entry into one clickable
        // row.
        Map<String, List<SentenceSubTitle>> titleList = SentenceDaoExtend.getFirstTitleList(getActivity(), sentenceType);
        // The adapter is reused across language changes, and only its data is replaced.
        if (adapter == null) {
            adapter = new SentenceSectionAdapter();
        }
        adapter.setData(getActivity(), titleList, sentenceType);
        // 常用语数据加载完成后加载离线数据
        if (offLineData == null) {
            loadOffLineData();
        } else {
            refreshViews();
        }
    }

    private void loadOffLineData() {
        // Without a network connection no request is made, and the header is bound with null.
        if (offLineData == null && NetUtils.isConnected(getActivity())) {
            AsyncCallback offlineCb = new AsyncCallback() {
                @Override
                protected final void onSuccess(int statusCode, Object content) {
                    String jsonStr = (String) content;
                    super.onSuccess(statusCode, jsonStr);
                    // The response may arrive after the fragment has been detached; isAdded skips
                    // view updates then.
                    if (isAdded()) {
                        offLineData = JsonResponseParser.parseOfflineDataList(jsonStr);
                        refreshViews();
                    }
                }

                @Override
                protected final void onFailure(Throwable throwable) {
                    super.onFailure(throwable);
                    if (isAdded()) {
                        refreshViews();
                    }
                }
            };
            TranslateApi.fetchPhrasebook(getActivity(), offlineCb);
            return;
        }
        refreshViews();
    }

    private void refreshViews() {
        // Returns early when no activity is attached, since the header needs a Context.
        if (getActivity() == null) {
            return;
        }

        // 离线包数据从接口获取，其它来自数据库
        if (headerView == null) {
            headerView = new SentenceOfflineHeader(getActivity(), sentenceType);
        } else {
            headerView.setLangIndex(sentenceType);
        }
        if (offLineData != null) {
            List<OffLineData> offlineinfo = offLineData.getList();
            if (offlineinfo != null) {
                // identity maps the type to a slot in the offline list; a slot past the end, like
                // a missing list, binds null.
                if (SentenceOfflineHeader.identity(sentenceType) < offlineinfo.size()) {
                    headerView.bind(offlineinfo.get(SentenceOfflineHeader.identity(sentenceType)));
                } else {
                    headerView.bind(null);
                }
            } else {
                headerView.bind(null);
            }
        } else {
            headerView.bind(null);
        }
        // The header is added only once, so it is always list position 0, which onItemClick
        // depends on. It goes in before setAdapter below.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView.getView());
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();// 一级列表adapter刷新
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        LogUtil.log("position = " + position);
        // Position 0 is the offline header and only logs, position 1 is the favorites row, and
        // position 2 onward maps to section position-2, so position 2 opens section 0.
        if (position == 0) {
            LogUtil.log("position == 0");
        } else if (position == 1) {
            //点击的是我的收藏
            bundle.putInt(BUNDLE_SENTENCE_TYPE_KEY, sentenceType);
            IOCFragmentActivity.putDefaultAnims(bundle);
            IOCFragmentActivity.startPage(getContext(), SentenceFavoriteFragment.class, bundle);
        } else {
            //点击的是目录
            String title = adapter.getSectionTitle(position - 2);// 对应哪个二级标题
            // The raw cast requires getSectionItems to return an ArrayList of Parcelable items at
            // runtime, or a ClassCastException is thrown.
            bundle.putParcelableArrayList("list", (ArrayList) adapter.getSectionItems(position - 2));// 该一级标题下的二级标题列表
            bundle.putString("title", title);// 仅仅用于展示标题
            IOCFragmentActivity.putDefaultAnims(bundle);
            IOCFragmentActivity.startPage(getContext(), SentenceCategoryFragment.class, bundle);// 点击一级目录后进入二级目录页
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the visibility flag set in onCreate.
        settings.setSentenceFragmentVisible(false);
    }

    /**
     * Codes not listed, null included, keep type 0 (English); for example "ru" gives 3.
     */
    public static void startSentenceByLanguage(Context context, String languageZn, String second, String subTitle) {
        int sentenceType = 0;
        if ("en".equals(languageZn)) {
            sentenceType = 0;
        } else if ("jp".equals(languageZn)) {
            sentenceType = 1;
        } else if ("kor".equals(languageZn)) {
            sentenceType = 2;
        } else if ("ru".equals(languageZn)) {
            sentenceType = 3;
        } else if ("th".equals(languageZn)) {
            sentenceType = 4;
        } else if ("fra".equals(languageZn)) {
            sentenceType = 5;
        } else if ("spa".equals(languageZn)) {
            sentenceType = 6;
        } else if ("de".equals(languageZn)) {
            sentenceType = 7;
        }
        startSentenceDetail(context, sentenceType, second, subTitle);
    }

    // 用于启动0级目录页和1级目录页
    public static void startSentenceDetail(Context context, int sentenceType, String second, String subTitle) {
        // A null or empty category title opens this first-level page for the type.
        if (TextUtils.isEmpty(second)) {// 直接启动0级目录页
            startSentenceFragment(context, sentenceType);
            return;
        }
        boolean ifStartSentence = false;// 如果存在对应的二级标题才进入二级页
        // Reloads the categories from the database, because this static path has no fragment state
        // to reuse.
        Map<String, List<SentenceSubTitle>> titleList = SentenceDaoExtend.getFirstTitleList(context, sentenceType);// 先拿到这个类型对应的0级目录列表
        Iterator secondTitlesIte = titleList.entrySet().iterator();
        while (secondTitlesIte.hasNext()) {
            Map.Entry<String, List<SentenceSubTitle>> pairs = (Map.Entry<String, List<SentenceSubTitle>>) secondTitlesIte.next();// 逐个遍历二级标题
            // Map keys are unique, so at most one entry matches and at most one category page
            // starts.
            if (pairs.getKey().equals(second)) {
                ifStartSentence = true;
                Bundle bundle = new Bundle();
                bundle.putString("title", second);// 二级目录标题，用于展示
                bundle.putString("subTitle", subTitle);// 二级目录页中要选中的二级标题
                // Same ArrayList cast rule as in onItemClick.
                bundle.putParcelableArrayList("list", (ArrayList) pairs.getValue());// 该标题下的二级标题列表
                IOCFragmentActivity.putDefaultAnims(bundle);
                IOCFragmentActivity.startPage(context, SentenceCategoryFragment.class, bundle);
            }
        }
        // No matching category title falls back to the first-level page.
        if (!ifStartSentence)// 不存在，直接进入一级页
            startSentenceFragment(context, sentenceType);
    }

    /**
     * Puts only the type in the Bundle; unlike the category launches here, no default animations
     * are added.
     */
    private static void startSentenceFragment(Context context, int sentenceType) {
        Bundle bundle = new Bundle();
        bundle.putInt(SentenceFragment.BUNDLE_SENTENCE_TYPE_KEY, sentenceType);
        IOCFragmentActivity.startPage(context, SentenceFragment.class, bundle);
    }
}
