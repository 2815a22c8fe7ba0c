/*
 * Shows the entries of one saved word book as a sectioned list with a letter sidebar, a search
 * header, a toggle for short definitions and a button that starts word recitation. onCreateView
 * loads the book by the "wordbook_id" argument, fills the adapter and the sidebar from the same
 * sectioned list, and wires the listeners. Sidebar touches scroll the list to a section, and list
 * scrolling moves the sidebar highlight back. A tap on an entry opens DictDetailFragment with the
 * entry's query key and the book's local path. The search header opens WordBookSearchFragment with
 * that path. When no book is found, the list stays empty and the handlers that need the book do
 * nothing.
 */
package com.baidu.baidutranslate.favorite.ui2;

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
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.adapter.WordbookAdapter;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.baidu.baidutranslate.wordbook.widget.WordBookSidebar;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.PinnedSectionListView;

import java.util.List;

/**
 * 文件描述：单词本(词句簿)列表
 */

@ViewOptions(enabled = true)
public class BookListFragment extends PageFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Label of the definition toggle; its text and top icon always name the action the next tap
     * will take.
     */
    private TextView toggleText;
    PinnedSectionListView listView;
    WordbookAdapter listAdapter;
    private AppPreferences wordBookPrefs;
    /**
     * Starts true, so the adapter first shows simple meanings; onClick flips it and pushes it to
     * the adapter.
     */
    private boolean showDefinition = true;
    /**
     * Book loaded from the "wordbook_id" argument; stays null when the argument is missing or the
     * lookup finds nothing.
     */
    private WordBook wordBook;
    private WordBookSidebar sidebar;
    /**
     * Sectioned rows that feed both the adapter and the sidebar groups, so sidebar sections match
     * the list's sections.
     */
    private List<SectionListItem<ProDict>> sectionItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_wordbook_list, null);
        toggleText = (TextView) view.findViewById(R.id.dst_show_text);
        listView = (PinnedSectionListView) view.findViewById(R.id.wordbook_listview);
        sidebar = (WordBookSidebar) view.findViewById(R.id.wordbook_sidebar);

        toggleText.setOnClickListener(this);
        View wordBookBtn = view.findViewById(R.id.fav_wordbook_text);
        wordBookBtn.setOnClickListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_wordbook_list_search, null);
        // The search row is added as a list header, so list positions are offset by
        // getHeaderViewsCount() in onScroll and onItemClick.
        listView.addHeaderView(headerView);
        View searchBtn = headerView.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(v -> onSearchClicked(v));

        // Preferences are kept so the learn button can reset the recitation display state.
        wordBookPrefs = AppPreferences.getInstance(getContext());

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("wordbook_id")) {
            long bookId = bundle.getLong("wordbook_id");
            wordBook = WordBookDaoExtend.getById(getActivity(), bookId);
            if (wordBook != null) {
                // On a Chinese system the title uses the book's name; otherwise it uses the
                // English name, or falls back to the name when the English name is empty.
                if ("zh".equals(TranslateHelper.getSystemLangCode())) {
                    setTitleText(wordBook.getName());
                } else {
                    setTitleText(TextUtils.isEmpty(wordBook.getNameEn()) ? wordBook.getName() : wordBook.getNameEn());
                }
                sectionItems = DictQueryHelper.getSectionedList(getActivity(), wordBook.getLocalPath());

                sectionItems = DictQueryHelper.getSectionedList(getActivity(), wordBook.getLocalPath());
                // The adapter is created only once and reused when the view is created again.
                if (listAdapter == null) {
                    listAdapter = new WordbookAdapter(getActivity());
                }
                listAdapter.setItems(sectionItems);
                listAdapter.setUseSimpleMean(showDefinition);
                listView.setAdapter(listAdapter);


                // The sidebar gets the group keys of the same rows the adapter shows.
                sidebar.setSectionList(SectionListItem.getGroups(sectionItems));
                sidebar.setOnSelectListener(new WordBookSidebar.OnSectionSelectListener() {
                    @Override
                    public void onSectionSelected(String section) {
                        // An empty section string is ignored, so the list does not move.
                        if (TextUtils.isEmpty(section)) {
                            return;
                        }
                        // Selecting and releasing a section both jump the list to that section's
                        // first adapter position.
                        int pos = listAdapter.findSectionPosition(section);
                        listView.setSelection(pos);
                    }

                    @Override
                    public void onSectionReleased(String section) {
                        if (TextUtils.isEmpty(section)) {
                            return;
                        }
                        int pos = listAdapter.findSectionPosition(section);
                        listView.setSelection(pos);
                    }
                });
            }
        }
        return view;
    }

    /**
     * Called by the lambda on the search header button.
     */
    @SuppressWarnings("deprecation")
    private void onSearchClicked(View view) {
        openSearch();
    }

    /**
     * 展示或隐藏释义
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // Handles the definition toggle and the learn button. The search button is also routed to
        // openSearch here.
        switch (view.getId()) {
            case R.id.dst_show_text: {
                // Each tap logs an event, flips showDefinition and swaps the label and icon. For
                // example, a tap while definitions show sets the label to "show definition".
                if (showDefinition) {
                    // statistics
                    StatService.onEvent(getActivity(), "me_favor_hide", "[词句列表]点击“隐藏释义”的次数");

                    showDefinition = false;
                    toggleText.setText(R.string.show_defination);
                    toggleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_show_dst, 0, 0);
                } else {
                    // statistics
                    StatService.onEvent(getActivity(), "me_favor_show", "[词句列表]点击“显示释义”的次数");

                    showDefinition = true;
                    toggleText.setText(R.string.hide_defination);
                    toggleText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_hide_dst, 0, 0);
                }
                // The adapter is null when no book was loaded, so only the label changes then.
                if (listAdapter != null) {
                    listAdapter.setUseSimpleMean(showDefinition);
                    // The rows are redrawn so the new definition setting shows at once.
                    listAdapter.notifyDataSetChanged();
                }
                break;
            }
            case R.id.fav_wordbook_text:
                // 开始学习当前单词本
                StatService.onEvent(getActivity(), "fav_learn", "[单词卡片]点击学习单词按钮的次数 词库");
                // Opens recitation for this book, then resets the stored word-detail and word
                // display flags and sets the saved position to -1.
                ReciteWordsActivity.startFromBook(getActivity(), wordBook);
                wordBookPrefs.setWordDetailShow(false);
                wordBookPrefs.setWordShow(false);
                wordBookPrefs.setShowPosition(-1);
                break;
            case R.id.search_btn:
                openSearch();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the search page for the book's local path; does nothing when no book was loaded.
     */
    private void openSearch() {
        if (wordBook == null) {
            return;
        }

        // statistics
        StatService.onEvent(getActivity(), "fav_search", "[词句列表]点击“搜索”按钮的次数");

        Bundle bundle = new Bundle();
        bundle.putString("wordbook_path", wordBook.getLocalPath());
        IOCFragmentActivity.startPage(getActivity(), WordBookSearchFragment.class, bundle);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // The header occupies the first list positions, so they are subtracted and the result is
        // clamped at 0. For example, with one header, firstVisibleItem 0 and 1 both map to adapter
        // row 0.
        firstVisibleItem = Math.max(0, firstVisibleItem - listView.getHeaderViewsCount());
        try {
            // The sidebar highlight changes only when the top row is a type 1 row or the last row
            // of a section. Any exception, for example when the adapter is null because no book
            // was loaded, is printed and ignored.
            if (listAdapter.getItemAt(firstVisibleItem).type == 1
                    || listAdapter.getItemAt(firstVisibleItem).isLastItemInSection) {
                sidebar.selectSection(listAdapter.getItemAt(firstVisibleItem));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll state changes are not used.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            // statistics
            StatService.onEvent(getActivity(), "me_favor_detailpage", "[词句列表]进入收藏详情页的次数");

            // Converts the list position to an adapter position. A tap on the search header gives
            // a negative value, and any exception from the lookup is caught below.
            position -= listView.getHeaderViewsCount();
            ProDict dict = listAdapter.getItemAt(position).getData();
            Bundle bundle = new Bundle();
            bundle.putString("current_query", dict.getQueryKey());
            bundle.putString("local_path", wordBook.getLocalPath());
            IOCFragmentActivity.startPage(getActivity(), DictDetailFragment.class, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
