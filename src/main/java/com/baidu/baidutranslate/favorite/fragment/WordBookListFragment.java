/*
 * Shows the entries of one word book as a list grouped into sections with pinned headers, plus a
 * sidebar of section names. onCreateView looks up the word book from the "wordbook_id" argument,
 * then fills the adapter and sidebar from that book's local path. The list and the sidebar keep
 * each other in step: picking a section scrolls the list, and scrolling moves the sidebar
 * highlight. Clicks toggle the short definitions, open the search page, open an entry's detail
 * page, or start reciting the book.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.WordbookAdapter;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.baidutranslate.wordbook.widget.WordBookSidebar;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.PinnedSectionListView;

import java.util.List;

/**
 * 单词本列表界面
 */
@ViewOptions(visible = true)
public class WordBookListFragment extends IOCFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    // 是否显示释义，默认显示
    private boolean showDefinition = true;
    private TextView showDefinitionText;
    /**
     * Stays null when the argument is missing or no record matches, so the list stays empty and
     * openSearch returns early.
     */
    private WordBook wordBook;
    private List<SectionListItem<ProDict>> sectionItems;
    /**
     * Created only once a word book is found; onItemClick and onScroll use it inside try blocks,
     * so a null adapter there is caught rather than crashing.
     */
    WordbookAdapter adapter;

    /**
     * Recite preferences that the learn button resets before reciting starts.
     */
    private AppPreferences reciteSettings;

    PinnedSectionListView listView;

    private WordBookSidebar sidebar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wordbook_list, null);
        showDefinitionText = (TextView) rootView.findViewById(R.id.dst_show_text);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.wordbook_listview);
        sidebar = (WordBookSidebar) rootView.findViewById(R.id.wordbook_sidebar);

        showDefinitionText.setOnClickListener(this);
        rootView.findViewById(R.id.fav_wordbook_text).setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.widget_wordbook_list_search, null);
        // This header row takes position 0, which shifts every list position by
        // getHeaderViewsCount(); onItemClick and onScroll subtract that count before indexing the
        // adapter.
        listView.addHeaderView(header);
        header.findViewById(R.id.search_btn).setOnClickListener(v -> onSearchClick(v));

        reciteSettings = AppPreferences.getInstance(getContext());

        Bundle arg = getArguments();
        if (arg != null && arg.containsKey("wordbook_id")) {
            long id = arg.getLong("wordbook_id");
            wordBook = WordBookDaoExtend.getById(getActivity(), id);
            if (wordBook != null) {
                // The Chinese name is used on a Chinese system; otherwise the English name is
                // used, falling back to the Chinese name when the English one is empty.
                if ("zh".equals(TranslateHelper.getSystemLangCode())) setTitleText(wordBook.getName());
                else setTitleText(TextUtils.isEmpty(wordBook.getNameEn()) ? wordBook.getName() : wordBook.getNameEn());


                sectionItems = DictQueryHelper.getSectionedList(getActivity(), wordBook.getLocalPath());
                sectionItems = DictQueryHelper.getSectionedList(getActivity(), wordBook.getLocalPath());
                if (adapter == null) {
                    adapter = new WordbookAdapter(getActivity());
                }
                adapter.setItems(sectionItems);
                // Passes the current toggle state so rows match the show/hide text button from the
                // start.
                adapter.setUseSimpleMean(showDefinition);
                listView.setAdapter(adapter);
                // The sidebar's entries come from the group names of the sectioned items.
                sidebar.setSectionList(SectionListItem.getGroups(sectionItems));
                sidebar.setOnSelectListener(new WordBookSidebar.OnSectionSelectListener() {
                    @Override
                    public void onSectionSelected(String group) {
                        // Selecting and releasing a sidebar group both jump the list to that
                        // group's section position; an empty group name is ignored.
                        if (!TextUtils.isEmpty(group)) {
                            int position = adapter.findSectionPosition(group);
                            listView.setSelection(position);
                        }
                    }

                    @Override
                    public void onSectionReleased(String group) {
                        if (!TextUtils.isEmpty(group)) {
                            int position = adapter.findSectionPosition(group);
                            listView.setSelection(position);
                        }
                    }
                });
            }
        }
        return rootView;
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dst_show_text:
                // 显示或隐藏释义
                if (showDefinition) {
                    StatService.onEvent(getActivity(), "me_favor_hide", "[词句列表]点击“隐藏释义”的次数");
                    showDefinition = false;
                    showDefinitionText.setText(R.string.show_defination);
                    showDefinitionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_show_dst_selector, 0, 0);
                } else {
                    StatService.onEvent(getActivity(), "me_favor_show", "[词句列表]点击“显示释义”的次数");
                    showDefinition = true;
                    showDefinitionText.setText(R.string.hide_defination);
                    showDefinitionText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_hide_dst_selector, 0, 0);
                }
                // Null when no word book was loaded, so the toggle then only changes the button.
                if (adapter != null) {
                    adapter.setUseSimpleMean(showDefinition);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.fav_wordbook_text:
                StatService.onEvent(getActivity(), "fav_learn", "[单词卡片]点击学习单词按钮的次数");
                // The recite screen is started with this book, and three recite preferences are
                // reset: word detail hidden, word hidden, position -1.
                ReciteWordsActivity.startFromBook(getActivity(), wordBook);
                reciteSettings.setWordDetailShow(false);
                reciteSettings.setWordShow(false);
                reciteSettings.setShowPosition(-1);
                break;
            case R.id.search_btn:
                openSearch();
                break;
        }
    }

    private void openSearch() {
        // Without a loaded word book there is no path to search.
        if (wordBook == null) return;
        StatService.onEvent(getActivity(), "fav_search", "[词句列表]点击“搜索”按钮的次数");
        Bundle bundle = new Bundle();
        // The search page reads this key to know which book's entries to query.
        bundle.putString("wordbook_path", wordBook.getLocalPath());
        IOCFragmentActivity.startPage(getActivity(), WordBookSearchFragment.class, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            StatService.onEvent(getActivity(), "me_favor_detailpage", "[词句列表]进入收藏详情页的次数");
            // Turns the list position into an adapter index; with one header row, a tap at
            // position 5 reads adapter item 4.
            position -= listView.getHeaderViewsCount();
            // A tap on the header gives index -1, and any resulting exception is caught and only
            // logged.
            ProDict item = (ProDict) adapter.getItemAt(position).getData();
            Bundle bundle = new Bundle();
            bundle.putString("current_query", item.getQueryKey());
            // The detail page gets the tapped entry's query key and the book path.
            bundle.putString("local_path", wordBook.getLocalPath());
            IOCFragmentActivity.startPage(getActivity(), WordBookDetailFragment.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // Clamps to 0 while the header is still visible; for example, first visible 0 with one
            // header gives -1, which becomes 0.
            firstVisibleItem = Math.max(0, firstVisibleItem - listView.getHeaderViewsCount());
            // The sidebar highlight changes only when the top row has type 1 or is the last item
            // in its section; other rows leave it as it is.
            if (adapter.getItemAt(firstVisibleItem).type == 1 || adapter.getItemAt(firstVisibleItem).isLastItemInSection) {
                sidebar.selectSection(adapter.getItemAt(firstVisibleItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
