/*
 * Shows one favorites group as a pinned-section list, filtered by source language and sorted by
 * time or letter, with a header row of language, sort and search controls, a letter sidebar and a
 * bottom bar. onViewCreated loads the group, applies its saved options, builds the adapter and
 * enters normal mode; onDestroy saves lang, sortType and showDst. Popup choices, single deletes,
 * edit checks and move targets arrive as ApiResponse events and re-query the rows. pageMode
 * records normal, editing or an open popup, and editCheckedList holds the favorites selected while
 * editing.
 */
package com.baidu.baidutranslate.favorite.ui2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.FavoriteListOption;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.adapter.FavoriteListAdapter;
import com.baidu.baidutranslate.favorite.widget.SortPopupWindow;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.FavoriteLangPopup;
import com.baidu.baidutranslate.widget.FavoriteSidebar;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.baidu.rp.lib.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 翻译收藏，单个分组，单个语种选择的翻译列表页面
 *
 */
@ViewOptions(enabled = true, minWidth = R.string.favorite_settings_designated_group, minHeight = R.string.edit)
public class WordsListFragment extends PageFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * pageMode values. LANGUAGE and SORT mark an open popup, so a second tap on that popup's
     * button closes it instead of reopening it.
     */
    private static final int PAGE_MODE_NORMAL = 0; // 非编辑模式
    private static final int PAGE_MODE_EDIT = 1; // 编辑模式
    private static final int PAGE_MODE_LANGUAGE = 2; // 语种选择
    private static final int PAGE_MODE_SORT = 3; // 排序

    /**
     * Request code for the detail page; onActivityResult reloads for this code whatever the result
     * code is.
     */
    private static final int REQUEST_VIEW_FAV_DETAIL = 3000; // 跳转至查看收藏详情页

    /**
     * Package-visible fields are read and changed by DeleteConfirmListener and
     * SidebarSelectListener.
     */
    FavoriteGroup group;
    FavoriteListAdapter listAdapter;
    PinnedSectionListView favoriteListView;
    /**
     * Favorites checked in edit mode. It is created on the first entry to edit mode, so it is null
     * until then.
     */
    List<Favorite2> editCheckedList;

    private View headerView;
    private TextView langTextView;
    private ImageView langArrowView;
    private View langChooseView; // 语种选择按钮
    private View sortView; // 排序按钮
    private TextView sortTextView;
    private ImageView sortArrowView;
    private ImageView searchButton; // 搜索按钮
    private FavoriteSidebar letterSidebar; // 字母侧边栏
    private TextView dstShowTextView; // 显示翻译按钮
    private View bottomLayout;
    private View noDataHintView;
    private View contentLayout; // 内容区域父容器

    // 编辑布局
    private View editTitleLayout;
    private View editBottomLayout;
    private TextView selectAllButton;
    private TextView moveToButton;
    private TextView deleteButton;

    private FavoriteLangPopup langPopup;
    private SortPopupWindow sortPopup;
    /**
     * Rows for the current lang and sortType, mixing section headers (type 1) and favorites (type
     * 0). onItemClick indexes it by list position minus header views.
     */
    private List<SectionListItem<Favorite2>> sectionItems; // 收藏列表
    /**
     * Languages present in the group, handed to the language popup when it opens.
     */
    private List<SectionListItem<Favorite2>> langItems; // 语种列表

    /**
     * Source-language filter. "all_langs" means no filter and is queried as null; "auto" is
     * labelled as other.
     */
    private String lang = "all_langs";
    /**
     * Letter sorting (2) is kept only for en and zh; reloadFavorites falls back to 1 for any other
     * lang.
     */
    private int sortType = 1; // 1：按时间排序，2：按字母排序
    private boolean showDst = true;
    private int pageMode = -1; // 当前页面状态，初始为未设置
    /**
     * Preference store whose two word-show flags onResume clears.
     */
    private AppPreferences soundPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the getView lookups below.
        setContentView(R.layout.fragment_favorite);

        // header view
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_fav_list_header, null);
        langTextView = (TextView) headerView.findViewById(R.id.fav_choose_lang_textview);
        langArrowView = (ImageView) headerView.findViewById(R.id.fav_choose_lang_arrow);
        langChooseView = headerView.findViewById(R.id.fav_choose_lang_view);
        sortView = headerView.findViewById(R.id.fav_sort_view);
        sortTextView = (TextView) headerView.findViewById(R.id.fav_sort_textview);
        sortArrowView = (ImageView) headerView.findViewById(R.id.fav_sort_arrow);
        searchButton = (ImageView) headerView.findViewById(R.id.fav_search_btn);

        letterSidebar = (FavoriteSidebar) getView(R.id.letter_sidebar);
        dstShowTextView = (TextView) getView(R.id.dst_show_text);
        favoriteListView = (PinnedSectionListView) getView(R.id.fav_list);
        bottomLayout = getView(R.id.bottom_layout);
        noDataHintView = getView(R.id.fav_no_data_hint_view);
        contentLayout = getView(R.id.content_layout);

        // edit
        editTitleLayout = getView(R.id.edit_title_layout);
        editBottomLayout = getView(R.id.edit_bottom_layout);
        selectAllButton = (TextView) getView(R.id.select_all_btn);
        moveToButton = (TextView) getView(R.id.moveto_btn);
        deleteButton = (TextView) getView(R.id.delete_btn);

        dstShowTextView.setOnClickListener(this);
        getView(R.id.fav_wordbook_text).setOnClickListener(this); // 学习单词
        getView(R.id.edit_complete_btn).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        moveToButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        favoriteListView.setOnScrollListener(this);
        favoriteListView.setOnItemClickListener(this);

        // These three controls sit in the header row and call the helper methods below through
        // lambdas.
        langChooseView.setOnClickListener(v -> onChooseLangClick(v));
        sortView.setOnClickListener(v -> onSortClick(v));
        searchButton.setOnClickListener(v -> onSearchClick(v));

        soundPlayer = AppPreferences.getInstance(getContext());
        // Registered here and unregistered in onDestroy; events are handled in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a favorite_group_id argument nothing is loaded, group stays null and the layout
        // keeps its defaults.
        Bundle bundle = getArguments();
        if (bundle == null || !bundle.containsKey("favorite_group_id")) {
            return;
        }

        long groupId = bundle.getLong("favorite_group_id");
        group = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
        // An id with no stored group shows the empty hint and returns before any query.
        if (group == null) {
            showEmptyView();
            return;
        }

        if (group == null) {
            showEmptyView();
            return;
        }

        // 系统分组
        if (group.getGroupType() == 2) {
            setTitleText(R.string.favorite_group_system);
        } else {
            setTitleText(group.getName());
        }

        // 查询是否有配置存储
        FavoriteListOption option = FavoriteSettings.getFavoriteListOption(getActivity(),
                group.getUid(), group.getId());
        if (option != null) {
            if (!TextUtils.isEmpty(option.getLang())) {
                lang = option.getLang();
            }

            sortType = option.getSortType();
            showDst = option.isShowDst();
        }

        // The header is added here, before setAdapter is called further down.
        favoriteListView.addHeaderView(headerView);

        refreshSortView();

        // 设置右侧字母表
        List<SectionListItem<Favorite2>> itemList = Favorite2DaoExtend
                .getFavoritesWithHeaders(getActivity(), group, lang, 2);
        letterSidebar.setSectionList(SectionListItem.getGroups(itemList));
        letterSidebar.setOnSelectListener(new SidebarSelectListener(this));

        loadLangItems();
        updateDstShowText();
        reloadFavorites();
        // With no rows the adapter is never created, so later calls guarded by listAdapter != null
        // do nothing.
        if (sectionItems == null || sectionItems.size() == 0) {
            showEmptyView();
        } else {
            showContentView();
            if (listAdapter == null) {
                listAdapter = new FavoriteListAdapter(getActivity());
            }
            listAdapter.setItems(sectionItems);
            listAdapter.setSectionTextStyle(sortType);
            listAdapter.setShowTranslation(showDst);
            favoriteListView.setAdapter(listAdapter);
            // pageMode starts at -1 rather than NORMAL, so exitEditMode skips its early return
            // here and sets up the normal layout in full.
            exitEditMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both word-show flags are cleared each time the page returns to the foreground.
        if (soundPlayer != null) {
            soundPlayer.setWordShow(false);
            soundPlayer.setWordDetailShow(false);
        }
    }

    private void onChooseLangClick(View view) {
        showLanguagePopup();
    }

    private void onSortClick(View view) {
        // Letter sorting applies only to en and zh, so any other language gets a toast and no
        // popup.
        if (!"en".equals(lang) && !"zh".equals(lang)) {
            ToastUtils.show(R.string.fav_can_not_sort);
            return;
        }

        showSortPopup();
    }

    private void onSearchClick(View view) {
        openSearch();
    }

    /**
     * Switches to the no-data hint. With no language filter the header row is hidden, since no
     * choice in it could change the result; with a filter it stays so another language can be
     * picked. The commit button, which enters edit mode, is disabled.
     */
    private void showEmptyView() {
        noDataHintView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // 若当前为全部数据，则直接不显示三个按钮
        if ("all_langs".equals(lang)) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
        }
        setTopbarCommitEnable(false);
        setTopBarVisibility(View.VISIBLE);
    }

    /**
     * Leaves bottomLayout as it is; exitEditMode is what shows it.
     */
    private void showContentView() {
        noDataHintView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        setTopbarCommitEnable(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 保存当前配置
        if (group != null) {
            FavoriteListOption newOption = new FavoriteListOption();
            newOption.setUid(group.getUid());
            newOption.setGroupId(group.getId());
            newOption.setLang(lang);
            newOption.setSortType(sortType);
            newOption.setShowDst(showDst);
            FavoriteSettings.saveFavoriteListOption(getActivity(), newOption);
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Re-queries sectionItems for lang and sortType without touching the adapter; callers follow
     * with refreshListAdapter. Example: lang "ja" with sortType 2 is reset to sortType 1 and the
     * sidebar is hidden before the query, while "all_langs" is passed to the query as null.
     */
    private void reloadFavorites() {
        if (!"en".equals(lang) && !"zh".equals(lang)) {
            // 如果不是英文或者中文，不支持按字母排序
            if (sortType == 2) {
                sortType = 1;
                letterSidebar.setVisibility(View.GONE);
            }
        }

        if ("all_langs".equals(lang)) {
            sectionItems = Favorite2DaoExtend
                    .getFavoritesWithHeaders(getActivity(), group, null, sortType);
        } else {
            sectionItems = Favorite2DaoExtend
                    .getFavoritesWithHeaders(getActivity(), group, lang, sortType);
        }
    }

    /**
     * Does nothing without a group; otherwise it re-reads the group's languages and refreshes the
     * header label.
     */
    private void loadLangItems() {
        if (group != null) {
            Logger.logInfo("setLangList");
            langItems = Favorite2DaoExtend.getFavoriteLangListByGroup(getActivity(), group);
            updateLangLabel();
        }
    }

    /**
     * Sets the language label and the look of the sort control. For languages other than en and zh
     * the sort text is forced to time and greyed out, while onSortClick refuses the popup.
     */
    private void updateLangLabel() {
        if ("all_langs".equals(lang)) {
            langTextView.setText(R.string.fav_all_sentence);
        } else if ("auto".equals(lang)) {
            langTextView.setText(R.string.other);
        } else {
            langTextView.setText(Language.getLongLang(getActivity(), lang));
        }

        if ("en".equals(lang) || "zh".equals(lang)) {
            sortView.setEnabled(true);
            sortTextView.setTextColor(getColor(R.color.black));
            sortArrowView.setVisibility(View.VISIBLE);
        } else {
            sortTextView.setTextColor(getColor(R.color.gray_99));
            sortArrowView.setVisibility(View.GONE);
            sortTextView.setText(R.string.sort_by_time);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_complete_btn:
                StatService.onEvent(getActivity(), "", "");
                // Edit mode is left only when an adapter exists, which means the list had rows
                // when it was set up.
                if (listAdapter != null) {
                    if (editCheckedList != null) {
                        editCheckedList.clear();
                    }
                    listAdapter.setEditMode(false);
                    listAdapter.notifyDataSetChanged();
                    exitEditMode();
                }
                break;
            case R.id.select_all_btn:
                if (sectionItems != null) {
                    // The toggle direction is read from the button's current text: if it reads
                    // select-all, every row is checked, otherwise every row is unchecked.
                    if (getString(R.string.favorite_edit_select_all)
                            .equals(selectAllButton.getText())) {
                        StatService.onEvent(getActivity(), "fav_edit_all",
                                "[编辑词句]在分组词汇列表编辑页面点击 全选 的次数");
                        selectAllItems(true);
                    } else {
                        StatService.onEvent(getActivity(), "fav_edit_all",
                                "[编辑词句]在分组词汇列表编辑页面点击 全不选 的次数");
                        selectAllItems(false);
                    }
                }
                break;
            case R.id.moveto_btn:
                StatService.onEvent(getActivity(), "fav_edit_move",
                        "[编辑词句]在分组词汇列表的编辑页面点击移动到的次数");
                // MoveToGroupFragment opens with the current group id; the chosen target comes
                // back as a fav_moveto_group_click_event.
                Bundle bundle = new Bundle();
                bundle.putString("page", "favorite_moveto");
                bundle.putLong("group_id", group.getId());
                IOCFragmentActivity.startPage(getActivity(), MoveToGroupFragment.class, bundle);
                break;
            case R.id.delete_btn:
                StatService.onEvent(getActivity(), "me_favor_delete",
                        "[编辑词句]点击删除的次数");
                // Nothing is deleted until the dialog is confirmed; DeleteConfirmListener then
                // deletes editCheckedList and calls reloadAfterChange.
                StandardDialog dialog = new StandardDialog(getActivity());
                dialog.setMessage(R.string.fav_delete_hint);
                dialog.setListener(new DeleteConfirmListener(this, dialog));
                dialog.show();
                break;
            case R.id.fav_choose_lang_view:
                StatService.onEvent(getActivity(), "me_favor_selectlanguage",
                        "[编辑词句]在分组词汇列表页中点击语种选择下拉按钮的次数");
                showLanguagePopup();
                break;
            case R.id.fav_wordbook_text:
                StatService.onEvent(getActivity(), "fav_learn", "[单词卡片]点击学习单词按钮的次数 词句本");
                // Learning words needs at least one loaded row whose source language is en and
                // which has a stored JSON meaning, and the scan stops at the first such row. An
                // exception during the scan, such as a null sectionItems, is caught and leaves
                // exist false, so the tip toast shows.
                boolean exist = false;

                try {
                    // 检查是否存在英文词
                    for (int i = 0; i < sectionItems.size(); i++) {
                        if (null == sectionItems) {
                            return;
                        }

                        if (null == sectionItems.get(i)) {
                            continue;
                        }

                        Favorite2 bean = sectionItems.get(i).getData();
                        if (null != bean
                                && "en".equals(bean.getLangFrom())
                                && !TextUtils.isEmpty(bean.getJsonMean())) {
                            exist = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!exist || group == null) {
                    ToastUtils.show(R.string.study_word_tips);
                    return;
                }

                // The recite page gets the whole group and sortType, not the filtered rows.
                ReciteWordsActivity.startFromGroup(getActivity(), group, sortType);
                break;
            default:
                break;
            case R.id.dst_show_text:
                // Flips showDst and relabels the button to offer the opposite action; the adapter
                // refresh then shows or hides translations on every row at once.
                if (showDst) {
                    StatService.onEvent(getActivity(), "me_favor_hide",
                            "[收藏夹]点击“隐藏释义”的次数");
                    showDst = false;
                    dstShowTextView.setText(R.string.show_defination);
                    dstShowTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.fav_show_dst, 0, 0);
                } else {
                    StatService.onEvent(getActivity(), "me_favor_show",
                            "[收藏夹]点击“显示释义”的次数");
                    showDst = true;
                    dstShowTextView.setText(R.string.hide_defination);
                    dstShowTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.fav_hide_dst, 0, 0);
                }

                refreshListAdapter();
                break;
            case R.id.fav_sort_view:
                showSortPopup();
                break;
            case R.id.fav_search_btn:
                openSearch();
                break;
        }
    }

    /**
     * 打开搜索
     */
    private void openSearch() {
        // Search covers the whole group, so only its id is passed.
        if (group == null) {
            return;
        }

        StatService.onEvent(getActivity(), "fav_search",
                "[编辑词句]在分组词汇列表页中点击搜索按钮的次数");
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", group.getId());
        IOCFragmentActivity.startPage(getActivity(), FavoriteSearchFragment.class, bundle);
    }

    /**
     * Runs after deletes, moves and returns from the detail page. If the current filter now has no
     * rows, the page resets to all languages, time sort and shown translations; if that is empty
     * too, or the filter already was all languages, the empty view shows. Example: deleting the
     * last ja favorite empties ja, so lang becomes all_langs and rows in other languages appear.
     */
    final void reloadAfterChange() {
        reloadFavorites();

        // 检查是否还有数据，若没有则恢复默认
        if (sectionItems == null || sectionItems.size() == 0) {
            // 当语种过滤出的结果为0，则恢复默认，并刷新数据和界面
            if (!"all_langs".equals(lang)) {
                lang = "all_langs";
                showDst = true;
                sortType = 1;
                reloadFavorites();
                if (sectionItems != null && sectionItems.size() != 0) {
                    if (listAdapter != null) {
                        listAdapter.setEditMode(false);
                    }
                    refreshListAdapter();
                    loadLangItems();
                    refreshSortView();
                    updateDstShowText();
                    exitEditMode();
                } else {
                    showEmptyView();
                }
            } else {
                showEmptyView();
            }
        }

        // These run in every case, so the language list, adapter rows and edit buttons match the
        // new data.
        loadLangItems();
        refreshListAdapter();
        updateEditButtons();
    }

    /**
     * 全选或取消全选
     */
    private void selectAllItems(boolean select) {
        // Only data rows (type 0) are marked; section headers are skipped. Checking adds each
        // favorite not already listed, so a repeated select-all adds no duplicates, and unchecking
        // empties the whole list at once. It needs edit mode to have been entered, as
        // editCheckedList is used without a null check.
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<Favorite2> item = sectionItems
                    .get(i);
            // type 为 0 表示数据项
            if (item != null && item.type == 0) {
                item.isEditChecked = select;
                if (select && !editCheckedList.contains(item.getData())) {
                    editCheckedList.add(item.getData());
                }
            }
        }

        if (select) {
            selectAllButton.setText(R.string.favorite_edit_uncheck_all);
        } else {
            editCheckedList.clear();
            selectAllButton.setText(R.string.favorite_edit_select_all);
        }

        refreshListAdapter();
    }

    // 更新全选按钮
    private void updateSelectAllButton() {
        // Starts as all-selected and drops that at the first unchecked data row, so a list without
        // data rows shows the uncheck-all text.
        boolean selectAll = true;
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<Favorite2> item = sectionItems
                    .get(i);
            if (item != null && item.type == 0
                    && item.isEditChecked == false) {
                selectAll = false;
                break;
            }
        }

        if (selectAll) {
            selectAllButton.setText(R.string.favorite_edit_uncheck_all);
        } else {
            selectAllButton.setText(R.string.favorite_edit_select_all);
        }
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();

        StatService.onEvent(getActivity(), "me_favor_edit",
                "[编辑词句]点击右上角编辑按钮的次数");

        // Each tap clears the selection and every row's check flag first, so edit mode always
        // starts with nothing checked. A null row throws, and the catch leaves the rows after it
        // unchanged.
        try {
            if (editCheckedList != null) {
                editCheckedList.clear();
            }

            if (sectionItems != null) {
                for (int i = 0; i < sectionItems.size(); i++) {
                    SectionListItem<Favorite2> item = sectionItems.get(i);
                    item.isEditChecked = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Entering edit mode hides the top bar and removes the header row, leaving the edit title
        // and bottom buttons; updateEditButtons disables move and delete while nothing is checked.
        if (pageMode != PAGE_MODE_EDIT) {
            pageMode = PAGE_MODE_EDIT;
            bottomLayout.setVisibility(View.GONE);
            editBottomLayout.setVisibility(View.VISIBLE);
            editTitleLayout.setVisibility(View.VISIBLE);
            if (listAdapter != null) {
                listAdapter.setEditMode(true);
                listAdapter.notifyDataSetChanged();
            }
            if (editCheckedList == null) {
                editCheckedList = new ArrayList<>();
            }
            setTopBarVisibility(View.GONE);
            favoriteListView.removeHeaderView(headerView);
            updateEditButtons();
        }
    }

    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        // Restores the normal layout, chooses between content and empty view, and enables moving
        // only when more than one group exists. The header row is re-added only when the list has
        // none, so it is not added a second time.
        if (pageMode == PAGE_MODE_NORMAL) {
            return;
        }

        pageMode = PAGE_MODE_NORMAL;
        bottomLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        editBottomLayout.setVisibility(View.GONE);
        editTitleLayout.setVisibility(View.GONE);
        setTopBarVisibility(View.VISIBLE);

        if (sectionItems != null && sectionItems.size() != 0) {
            setTopbarCommitEnable(true);
            showContentView();
        } else {
            showEmptyView();
        }
        List<FavoriteGroup> groupList = FavoriteGroupDaoExtend
                .getGroups(getActivity());
        if (groupList != null) {
            // 只有一个分组时，不能移动
            if (groupList.size() <= 1) {
                moveToButton.setEnabled(false);
            } else {
                moveToButton.setEnabled(true);
            }
        }

        if (favoriteListView.getHeaderViewsCount() == 0) {
            favoriteListView.addHeaderView(headerView);
        }
    }

    /**
     * Move and delete act on editCheckedList, so both are enabled only while it holds at least one
     * favorite.
     */
    private void updateEditButtons() {
        if (editCheckedList != null && editCheckedList.size() != 0) {
            Logger.logInfo("mEditCheckedList = " + editCheckedList.size());
            moveToButton.setEnabled(true);
            deleteButton.setEnabled(true);
        } else {
            moveToButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    private void updateDstShowText() {
        if (showDst) {
            dstShowTextView.setText(R.string.hide_defination);
            dstShowTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.fav_hide_dst, 0, 0);
        } else {
            dstShowTextView.setText(R.string.show_defination);
            dstShowTextView.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.fav_show_dst, 0, 0);
        }
    }

    /**
     * Time sort (1) hides the letter sidebar; any other value labels the control as letter sort
     * and shows the sidebar.
     */
    private void refreshSortView() {
        refreshSidebar();
        if (sortType == 1) {
            sortTextView.setText(R.string.sort_by_time);
            letterSidebar.setVisibility(View.GONE);
        } else {
            sortTextView.setText(R.string.sort_by_letter);
            letterSidebar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the sidebar sections with letter grouping (2) for the current lang, even when the
     * list is sorted by time.
     */
    private void refreshSidebar() {
        List<SectionListItem<
                Favorite2>> sectionList = Favorite2DaoExtend.getFavoritesWithHeaders(getActivity(),
                group, lang, 2);
        letterSidebar.setSectionList(SectionListItem.getGroups(sectionList));
    }

    /**
     * A second tap while the sort popup is open closes it. The popup is created once, then reused
     * with the current sortType. From Android M it is placed at an explicit y offset: top bar
     * height plus the search button's height, the status bar and 1dp, and on 7.1 (N_MR1) its
     * height is set to the rest of the screen. Earlier versions drop it below the header row. The
     * commit button stays disabled while it is open.
     */
    private void showSortPopup() {
        if (pageMode == PAGE_MODE_SORT && sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            pageMode = PAGE_MODE_NORMAL;
            return;
        }

        pageMode = PAGE_MODE_SORT;
        if (sortPopup == null) {
            sortPopup = new SortPopupWindow(getActivity(), sortType);
        } else {
            sortPopup.setSortType(sortType);
        }

        sortArrowView.setImageResource(R.drawable.fav_arrow_up_selector);
        // 手动计算弹窗的纵向位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int offsetY = getDimen(R.dimen.top_bar_height) + ViewUtils.getViewHeight(searchButton) +
                    DensityUtil.getStatusBarHeight(getActivity()) + DensityUtil.dpToPx(1);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                sortPopup.setHeight(DensityUtil.getScreenHeight() - offsetY);
            }
            sortPopup.showAtLocation(favoriteListView, Gravity.NO_GRAVITY, 0, offsetY);
        } else {
            sortPopup.showAsDropDown(headerView, 0, DensityUtil.dpToPx(1));
        }

        // The dismiss handler resets the mode, arrow and sort label; the chosen sort itself
        // arrives as a fav_sort_choose_event.
        sortPopup.setOnDismissListener(() -> {
            onSortPopupDismiss();
        });
        setTopbarCommitEnable(false);
    }

    private void onSortPopupDismiss() {
        pageMode = PAGE_MODE_NORMAL;
        sortArrowView.setImageResource(R.drawable.fav_arrow_down_selector);
        refreshSortView();
        setTopbarCommitEnable(true);
    }

    /**
     * Works like showSortPopup for languages. Each opening hands the popup the latest langItems
     * and lang, and the chosen language arrives as a fav_lang_click_event.
     */
    private void showLanguagePopup() {
        if (pageMode == PAGE_MODE_LANGUAGE && langPopup != null && langPopup.isShowing()) {
            langPopup.dismiss();
            pageMode = PAGE_MODE_NORMAL;
            return;
        }

        StatService.onEvent(getActivity(), "me_favor_selectlanguage",
                "[词句列表]点击语种筛选的次数");

        pageMode = PAGE_MODE_LANGUAGE;
        langArrowView.setImageResource(R.drawable.fav_arrow_up_selector);
        if (langPopup == null) {
            langPopup = new FavoriteLangPopup(getActivity(), langItems, lang);
        } else {
            langPopup.updateData(langItems, lang);
        }

        // 手动计算弹窗的纵向位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int offsetY = getDimen(R.dimen.top_bar_height) + ViewUtils.getViewHeight(searchButton) +
                    DensityUtil.getStatusBarHeight(getActivity()) + DensityUtil.dpToPx(1);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                langPopup.setHeight(DensityUtil.getScreenHeight() - offsetY);
            }
            langPopup.showAtLocation(favoriteListView, Gravity.NO_GRAVITY, 0, offsetY);
            Logger.logInfo("offsetY = " + offsetY);
        } else {
            langPopup.showAsDropDown(headerView, 0, DensityUtil.dpToPx(1));
        }

        langPopup.setOnDismissListener(() -> {
            onLanguagePopupDismiss();
        });
        setTopbarCommitEnable(false);
    }

    /**
     * Only the label and sort control change here; the rows were already reloaded when the
     * language event arrived.
     */
    private void onLanguagePopupDismiss() {
        setTopbarCommitEnable(true);
        langArrowView.setImageResource(R.drawable.fav_arrow_down_selector);
        updateLangLabel();
        pageMode = PAGE_MODE_NORMAL;
    }

    /**
     * Pushes the current sectionItems, sortType and showDst to the adapter and redraws it; it does
     * nothing before an adapter exists.
     */
    private void refreshListAdapter() {
        if (listAdapter != null) {
            listAdapter.setItems(sectionItems);
            listAdapter.setSectionTextStyle(sortType);
            listAdapter.setShowTranslation(showDst);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        // Events are dropped unless the fragment is visible.
        if (!isVisible()) {
            return;
        }

        String key = event.getKey();
        JSONObject jsonObject = event.getData();
        // An empty or all_langs value clears the filter. Rows and sidebar are re-queried at once,
        // while the label is updated when the popup dismisses.
        if ("fav_lang_click_event".equals(key)) {
            String tmpLang = jsonObject.optString("lang");
            if ("all_langs".equals(tmpLang) || TextUtils.isEmpty(tmpLang)) {
                lang = "all_langs";
            } else {
                lang = tmpLang;
            }
            StatService.onEvent(getActivity(), "fav_selected_language",
                    "[分组列表]点击语种筛选列表中各语种的次数 " + lang);
            reloadFavorites();
            refreshListAdapter();
            refreshSidebar();
        } else if ("fav_sort_choose_event".equals(key)) {
            // A missing sorttype yields 0 from optInt. Any value other than 1 is counted as letter
            // sort, and reloadFavorites forces 1 for languages other than en and zh.
            sortType = jsonObject.optInt("sorttype");
            if (sortType == 1) {
                StatService.onEvent(getActivity(), "me_favor_time",
                        "[收藏夹]点击“按时间排序”的次数");
            } else {
                StatService.onEvent(getActivity(), "me_favor_alphabetically",
                        "[收藏夹]点击“按字母排序”的次数");
            }
            reloadFavorites();
            refreshListAdapter();
        } else if ("single_delete_event".equals(key)) {
            // position is an adapter position; only data rows are deleted, after which
            // reloadAfterChange rebuilds the page.
            if (jsonObject.has("position") && listAdapter != null) {
                int position = jsonObject.optInt("position");
                SectionListItem<Favorite2> item = listAdapter
                        .getListItem(position);
                if (item != null && item.type == 0) {
                    Favorite2DaoExtend.delFavorite(getActivity(), item.getData());
                    reloadAfterChange();
                }
            }
        } else if ("favEditCheckPosition".equals(key)) {
            // check_position indexes sectionItems directly. The row's current isEditChecked flag
            // decides whether its favorite joins or leaves editCheckedList, and the contains check
            // keeps it from being added twice.
            if (jsonObject.has("check_position") && listAdapter != null) {
                int position = jsonObject.optInt("check_position");
                SectionListItem<Favorite2> item = sectionItems.get(position);
                if (item != null && item.type == 0) {
                    if (editCheckedList != null) {
                        if (item.isEditChecked && !editCheckedList.contains(item.getData())) {
                            editCheckedList.add(item.getData());
                        } else if (!item.isEditChecked) {
                            editCheckedList.remove(item.getData());
                        }
                        updateEditButtons();
                    }
                }
                updateSelectAllButton();
            }
        } else if ("fav_moveto_group_click_event".equals(key) && jsonObject.has("group_id")) {
            long groupId = jsonObject.optLong("group_id");
            Logger.logInfo("groupId = " + groupId);
            FavoriteGroup favoriteGroup = FavoriteGroupDaoExtend.getById(getActivity(),
                    groupId);
            if (favoriteGroup == null) {
                ToastUtils.show(R.string.move_fav_failure);
                return;
            }
            Favorite2DaoExtend.updateFavGroup(getActivity(), editCheckedList,
                    favoriteGroup);
            editCheckedList.clear();
            reloadAfterChange();
            ToastUtils.show(R.string.move_fav_success);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // firstVisibleItem counts header views, so they are subtracted. Rows the adapter does not
        // resolve are skipped.
        firstVisibleItem -= favoriteListView.getHeaderViewsCount();
        if (listAdapter == null || firstVisibleItem < 0 || listAdapter.getListItem(firstVisibleItem) == null) {
            return;
        }
        // type 为 1 表示分组标题
        if (listAdapter.getListItem(firstVisibleItem).type == 1
                || listAdapter.getListItem(firstVisibleItem).isLastItemInSection) {
            letterSidebar.selectSection(listAdapter
                    .getListItem(firstVisibleItem));
        }
    }

    /**
     * Only onScroll drives the sidebar; scroll state changes need no handling.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.logInfo("onItemClick");

        try {
            StatService.onEvent(getActivity(), "me_favor_detailpage",
                    "[收藏夹]进入收藏详情页的次数");
            SectionListItem<Favorite2> item = this.sectionItems
                    .get(position - favoriteListView.getHeaderViewsCount());
            if (item == null || item.type == 1) {
                return;
            }

            // The detail page gets the same group, sort and language filter, plus the tapped
            // favorite's query key and language pair.
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", group.getId());
            bundle.putInt("sort_type", sortType);
            bundle.putString("language", lang);
            bundle.putString("current_query", item.getData().getQueryKey());
            bundle.putString("current_query_lang_from", item.getData().getLangFrom());
            bundle.putString("current_query_lang_to", item.getData().getLangTo());
            IOCFragmentActivity.startPageForResult(getActivity(), FavoriteDetailFragment.class, bundle,
                    REQUEST_VIEW_FAV_DETAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail page reloads the rows and the edit buttons.
        if (requestCode == REQUEST_VIEW_FAV_DETAIL) {
            reloadAfterChange();
        }
    }

}
