/*
 * Shows the favorites saved in one favorite group as a sectioned list with pinned section headers.
 * The list has a language filter, sorting by time or by letter, a letter sidebar for jumping, a
 * toggle for showing translations, and an edit mode for batch delete and move. onCreate binds the
 * views and registers on the EventBus. onViewCreated loads the group named by the
 * "favorite_group_id" argument, restores the saved options for that group and fills the adapter.
 * The fields lang, sortType and showDst drive each reload and are saved back in onDestroy. Popups
 * and other pages report choices as EventBus messages handled in onEventMainThread.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.annotation.ViewOptions;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.FavoriteListOption;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.adapter.FavoriteListAdapter;
import com.baidu.baidutranslate.favorite.widget.SortPopupWindow;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.FavoriteSidebar;
import com.baidu.baidutranslate.widget.FavoriteLangPopup;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.baidu.rp.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 词句列表
 */

@ViewOptions(
        visible = true,
        minWidth = R.string.favorite_settings_designated_group,
        minHeight = R.string.edit
)
public class FavoriteFragment extends IOCFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

    /**
     * Views from headerView sit in a separately inflated row that is attached to the list as a
     * header, not in the fragment layout itself.
     */
    private View contentLayout, headerView,
            sortView, bottomLayout, editBottomLayout, editTitleLayout, chooseLangView, noDataHintView;
    private ImageView chooseLangArrow, sortArrow, searchButton;
    private TextView chooseLangText, sortText, dstShowText, selectAllButton, moveToButton, deleteButton;
    private FavoriteSidebar sidebar;
    PinnedSectionListView listView;
    FavoriteGroup group;
    FavoriteListAdapter adapter;
    /**
     * sectionItems is the current list content: section header rows have type 1 and favorite rows
     * have type 0. langList holds the languages found in the group and feeds the language popup.
     */
    private List<SectionListItem<Favorite2>> sectionItems, langList;
    private FavoriteLangPopup languagePopup;
    private SortPopupWindow sortPopup;
    /**
     * Holds the favorites checked in edit mode. It is created the first time edit mode is entered,
     * so it is null until then.
     */
    List<Favorite2> editCheckedList;

    /**
     * Sort type 1 means by time, and any other value shows the letter label and sidebar in
     * updateSortText. The value is also passed to the adapter as its section text style.
     */
    private int sortType = 1;
    private final int MODE_NORMAL = 0;
    private final int MODE_EDIT = 1;
    private final int MODE_LANG = 2;
    private final int MODE_SORT = 3;
    /**
     * Starts at -1 rather than MODE_NORMAL so the first showNormalMode call is not skipped by its
     * own "already normal" guard.
     */
    private int mode = -1;

    private boolean showDst = true;
    /**
     * The "all_langs" value means no language filter and is passed to the DAO as null in
     * loadSections.
     */
    private String lang = "all_langs";
    /**
     * A preferences singleton; onResume uses it to clear two word display flags.
     */
    private AppPreferences speechPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite);
        // The header is inflated with no parent so it can be added to and removed from the list;
        // edit mode removes it and showNormalMode adds it back.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_fav_list_header, null);
        chooseLangText = (TextView) headerView.findViewById(R.id.fav_choose_lang_textview);
        chooseLangArrow = (ImageView) headerView.findViewById(R.id.fav_choose_lang_arrow);
        chooseLangView = headerView.findViewById(R.id.fav_choose_lang_view);
        sortView = headerView.findViewById(R.id.fav_sort_view);
        sortText = (TextView) headerView.findViewById(R.id.fav_sort_textview);
        sortArrow = (ImageView) headerView.findViewById(R.id.fav_sort_arrow);
        searchButton = (ImageView) headerView.findViewById(R.id.fav_search_btn);
        sidebar = (FavoriteSidebar) getView(R.id.letter_sidebar);
        dstShowText = (TextView) getView(R.id.dst_show_text);
        listView = (PinnedSectionListView) getView(R.id.fav_list);
        bottomLayout = getView(R.id.bottom_layout);
        noDataHintView = getView(R.id.fav_no_data_hint_view);
        contentLayout = getView(R.id.content_layout);
        editTitleLayout = getView(R.id.edit_title_layout);
        editBottomLayout = getView(R.id.edit_bottom_layout);
        selectAllButton = (TextView) getView(R.id.select_all_btn);
        moveToButton = (TextView) getView(R.id.moveto_btn);
        deleteButton = (TextView) getView(R.id.delete_btn);
        dstShowText.setOnClickListener(this);
        getView(R.id.fav_wordbook_text).setOnClickListener(this);
        getView(R.id.edit_complete_btn).setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        moveToButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        chooseLangView.setOnClickListener(this::onChooseLangClick);
        sortView.setOnClickListener(this::onSortClick);
        searchButton.setOnClickListener(this::onSearchClick);

        speechPlayer = AppPreferences.getInstance(getContext());

        // The subscription lasts until onDestroy. Events that arrive while the fragment is not
        // visible are dropped in onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        // Without a group id, or with an unknown group, setup stops here. The header is not added
        // and no adapter is set; an unknown group shows the empty state.
        if (arg == null || !arg.containsKey("favorite_group_id")) {
            return;
        }
        long groupId = arg.getLong("favorite_group_id");
        group = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
        if (group == null) {
            showEmptyState();
            return;
        }
        if (group == null) {
            showEmptyState();
            return;
        }

        // Groups of type 2 show a fixed system title instead of their stored name.
        if (group.getGroupType() == 2) {
            setTitleText(R.string.favorite_group_system);
        }else{
            setTitleText(group.getName());
        }

        // Options are stored per user id and group id. An empty stored language keeps the
        // "all_langs" default, while sort type and translation visibility are always taken from
        // the stored option.
        FavoriteListOption option = FavoriteSettings.getFavoriteListOption(getActivity(), group.getUid(), group.getId());
        if (option != null) {
            if(!TextUtils.isEmpty(option.getLang())){
                lang = option.getLang();
            }
            sortType = option.getSortType();
            showDst = option.isShowDst();
        }

        // The header is added only after a valid group is found, so a fragment without a group
        // shows no header row.
        listView.addHeaderView(headerView);

        updateSortText();

        // Sidebar letters are always built with sort type 2, whatever the current sortType.
        // updateSortText decides whether the sidebar is shown.
        List<SectionListItem<Favorite2>> pinyinList = Favorite2DaoExtend.getFavoritesWithHeaders(getActivity(), group, lang, 2);
        sidebar.setSectionList(SectionListItem.getGroups(pinyinList));
        // Hovering over a letter and confirming a letter behave the same way: both scroll the list
        // to the position of that letter's section header, as the adapter reports it.
        sidebar.setOnSelectListener(new FavoriteSidebar.OnSectionSelectListener() {
            @Override
            public final void onSectionHover(String letter) {
                if (TextUtils.isEmpty(letter)) {
                    return;
                }
                int pos = adapter.findSectionPosition(letter);
                listView.setSelection(pos);
            }

            @Override
            public final void onSectionConfirm(String letter) {
                if (TextUtils.isEmpty(letter)) {
                    return;
                }
                int pos = adapter.findSectionPosition(letter);
                listView.setSelection(pos);
            }
        });

        // loadLangList sets the language label first. loadSections may then reset sortType to 1
        // for languages other than en and zh, before the adapter is configured with it.
        loadLangList();
        updateDstButton();
        loadSections();
        // When there are no items the method returns before any adapter is set, so later calls to
        // notifyAdapter do nothing.
        if (sectionItems == null || sectionItems.size() == 0) {
            showEmptyState();
            return;
        }

        showListState();
        if (adapter == null) {
            adapter = new FavoriteListAdapter(getActivity());
        }
        adapter.setItems(sectionItems);
        adapter.setSectionTextStyle(sortType);
        adapter.setShowTranslation(showDst);
        listView.setAdapter(adapter);
        // Because mode is still -1 here, this call runs in full, turns on the normal bottom bar
        // and re-checks whether the move-to button should be enabled.
        showNormalMode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so both word flags are reset every time this page comes back to the
        // front.
        if (speechPlayer != null) {
            speechPlayer.setWordShow(false);
            speechPlayer.setWordDetailShow(false);
        }
    }

    private void onChooseLangClick(View v){
        showLangPopup();
    }

    private void onSortClick(View v){
        // Only English and Chinese lists can be sorted. With "all_langs" or any other language a
        // toast appears and the popup does not open.
        if (!"en".equals(lang) && !"zh".equals(lang)) {
            ToastUtil.show(R.string.fav_can_not_sort);
            return;
        }
        showSortPopup();
    }

    private void onSearchClick(View v){
        openSearch();
    }

    /**
     * For a single-language filter the header stays visible, so the user can still pick another
     * language. The edit button is disabled because there is nothing to edit.
     */
    private void showEmptyState() {
        noDataHintView.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        if ("all_langs".equals(lang)) {
            headerView.setVisibility(View.GONE);
        }else{
            headerView.setVisibility(View.VISIBLE);
        }
        setTopbarCommitEnable(false);
        setTopBarVisibility(View.VISIBLE);
    }

    private void showListState() {
        noDataHintView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        setTopbarCommitEnable(true);
    }

    @Override
    public void onDestroy() {
        // Saves the current filter, sort type and translation toggle, so the next onViewCreated
        // for this group restores them.
        super.onDestroy();
        if(group != null){
            FavoriteListOption option = new FavoriteListOption();
            option.setUid(group.getUid());
            option.setGroupId(group.getId());
            option.setLang(lang);
            option.setSortType(sortType);
            option.setShowDst(showDst);

            FavoriteSettings.saveFavoriteListOption(getActivity(), option);
        }
        EventBus.getDefault().unregister(this);
    }

    private void loadSections() {
        // Letter sorting is only available for English and Chinese
        if (!"en".equals(lang) && !"zh".equals(lang) && sortType == 2) {
            sortType = 1;
            sidebar.setVisibility(View.GONE);
        }

        // "all_langs" is passed to the DAO as a null language so no filter is applied.
        if ("all_langs".equals(lang)) {
            sectionItems = Favorite2DaoExtend.getFavoritesWithHeaders(getActivity(), group, null, sortType);
        } else {
            sectionItems = Favorite2DaoExtend.getFavoritesWithHeaders(getActivity(), group, lang, sortType);
        }
    }

    private void loadLangList() {
        if (group == null) {
            return;
        }
        LogUtil.debug("setLangList");
        // The language list is reloaded on each call, so the popup reflects deletions and moves.
        langList = Favorite2DaoExtend.getFavoriteLangListByGroup(getActivity(), group);
        updateLangText();
    }

    private void updateLangText() {
        if ("all_langs".equals(lang)) {
            chooseLangText.setText(R.string.fav_all_sentence);
        } else if ("auto".equals(lang)) {
            chooseLangText.setText(R.string.other);
        } else {
            chooseLangText.setText(Language.getLongLang(getActivity(), lang));
        }
        // For languages other than en and zh the sort control is greyed out, its arrow is hidden
        // and it reads "by time". The control itself stays clickable, and onSortClick then shows a
        // toast.
        if (!"en".equals(lang) && !"zh".equals(lang)) {
            sortText.setTextColor(getColor(R.color.gray_99));
            sortArrow.setVisibility(View.GONE);
            sortText.setText(R.string.sort_by_time);
        } else {
            sortView.setEnabled(true);
            sortText.setTextColor(getColor(R.color.black));
            sortArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dst_show_text:
                // Flips showDst and swaps the label and icon to offer the opposite action.
                // updateDstButton sets the same pair directly from the state.
                if (showDst) {
                    StatService.onEvent(getActivity(), "me_favor_hide", "[收藏夹]点击“隐藏释义”的次数");
                    showDst = false;
                    dstShowText.setText(R.string.show_defination);
                    dstShowText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_show_dst_selector, 0, 0);
                } else {
                    StatService.onEvent(getActivity(), "me_favor_show", "[收藏夹]点击“显示释义”的次数");
                    showDst = true;
                    dstShowText.setText(R.string.hide_defination);
                    dstShowText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_hide_dst_selector, 0, 0);
                }
                notifyAdapter();
                break;
            case R.id.fav_choose_lang_view:
                StatService.onEvent(getActivity(), "me_favor_selectlanguage", "[编辑词句]在分组词汇列表页中点击语种选择下拉按钮的次数");
                showLangPopup();
                break;
            case R.id.fav_sort_view:
                showSortPopup();
                break;
            case R.id.fav_search_btn:
                openSearch();
                break;
            case R.id.select_all_btn:
                if(sectionItems == null){
                    return;
                }
                // The action is chosen from the button's current label: select all when it reads
                // "select all", otherwise uncheck everything.
                if (getString(R.string.favorite_edit_select_all).equals(selectAllButton.getText())) {
                    StatService.onEvent(getActivity(), "fav_edit_all", "[编辑词句]在分组词汇列表编辑页面点击 全选 的次数");
                    selectAll(true);
                } else {
                    StatService.onEvent(getActivity(), "fav_edit_all", "[编辑词句]在分组词汇列表编辑页面点击 全不选 的次数");
                    selectAll(false);
                }
                break;
            case R.id.edit_complete_btn:
                StatService.onEvent(getActivity(), "", "");
                // Leaving edit mode empties the checked list. The isEditChecked flags on the rows
                // are reset the next time edit mode is entered.
                if (adapter != null) {
                    if (editCheckedList != null) {
                        editCheckedList.clear();
                    }
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    showNormalMode();
                }
                break;
            case R.id.delete_btn:
                StatService.onEvent(getActivity(), "me_favor_delete", "[编辑词句]点击删除的次数");
                final StandardDialog dialog = new StandardDialog(getActivity());
                dialog.setMessage(R.string.fav_delete_hint);
                dialog.setListener(new StandardDialog.StandardDialogListener() {
                    @Override
                    public final void onPositive() {
                        // Deletes the checked favorites from this group and reloads the list. It
                        // then posts "refresh_word_book_list" so that word book views listening on
                        // the bus reload too.
                        Favorite2DaoExtend.delFavorite(getActivity(), editCheckedList, group);
                        editCheckedList.clear();
                        refreshList();
                        EventBus.getDefault().post(new EventMessage("refresh_word_book_list"));
                        dialog.dismiss();
                        StatService.onEvent(getActivity(), "me_favor_deleteok", "[收藏夹]点击批量删除二次确认弹窗中“确认”的次数");
                    }

                    @Override
                    public final void onNegative() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.fav_wordbook_text:
                StatService.onEvent(getActivity(), "fav_learn", "[单词卡片]点击学习单词按钮的次数");
                // Learning is offered only if at least one row has English as its source language
                // and a non-empty JSON meaning. The scan stops at the first such row.
                boolean isLearning = false;
                try {
                    for(int i = 0; i < sectionItems.size(); ++i) {
                        if (sectionItems == null) { return; }
                        if(sectionItems.get(i) != null && sectionItems.get(i).getData() != null) {
                            Favorite2 bean = sectionItems.get(i).getData();
                        	if ("en".equals(bean.getLangFrom()) && !TextUtils.isEmpty(bean.getJsonMean())) {
                                isLearning = true;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isLearning && group != null) {
                	ReciteWordsActivity.startFromGroup(getActivity(), group, sortType);
                }else{
                	ToastUtil.show(R.string.study_word_tips);
                }
                break;
            case R.id.moveto_btn:
                StatService.onEvent(getActivity(), "fav_edit_move", "[编辑词句]在分组词汇列表的编辑页面点击移动到的次数");
                // Opens the group picker with the current group id. The chosen target group comes
                // back as a "fav_moveto_group_click_event" message.
                Bundle bundle = new Bundle();
                bundle.putString("page", "favorite_moveto");
                bundle.putLong("group_id", group.getId());
                IOCFragmentActivity.startPage(getActivity(), FavoriteAllGroupFragment.class, bundle);
                break;
        }
    }

    private void openSearch() {
        if(group == null){
            return;
        }
        StatService.onEvent(getActivity(), "fav_search", "[编辑词句]在分组词汇列表页中点击搜索按钮的次数");
        Bundle args = new Bundle();
        args.putLong("group_id", group.getId());
        IOCFragmentActivity.startPage(getActivity(), FavoriteSearchFragment.class, args);
    }

    /**
     * Reloads the list. If the current language filter now has no favorites, it switches back to
     * all languages, time order and shown translations, then reloads. For example, deleting the
     * last "fr" favorite returns the view to all languages. The language list, adapter and edit
     * buttons are refreshed at the end in every case.
     */
    void refreshList() {
        loadSections();
        if (sectionItems == null || sectionItems.size() == 0) {
            if ("all_langs".equals(lang)) {
                showEmptyState();
            }else{
                lang = "all_langs";
                showDst = true;
                sortType = 1;
                loadSections();
                if (sectionItems == null || sectionItems.size() == 0) {
                    showEmptyState();
                } else {
                    if (adapter != null) {
                        adapter.setEditMode(false);
                    }
                    notifyAdapter();
                    loadLangList();
                    updateSortText();
                    updateDstButton();
                    showNormalMode();
                }
            }
        }
        loadLangList();
        notifyAdapter();
        updateEditButtons();
    }

    /**
     * Only favorite rows (type 0) are checked. When unchecking, the whole checked list is cleared
     * after the loop instead of removing rows one at a time.
     */
    private void selectAll(boolean isChecked) {
        for (int i = 0; i < sectionItems.size(); i++) {
            SectionListItem<Favorite2> sectionItem = sectionItems.get(i);
            if (sectionItem == null || sectionItem.type != 0) {
                continue;
            }
            sectionItem.isEditChecked = isChecked;
            if (isChecked){
                // The contains check keeps rows that were already checked one by one from being
                // added twice.
                if(!editCheckedList.contains(sectionItem.getData())){
                    editCheckedList.add(sectionItem.getData());
                }
            }
        }
        if (isChecked) {
            selectAllButton.setText(R.string.favorite_edit_uncheck_all);
        }else{
            editCheckedList.clear();
            selectAllButton.setText(R.string.favorite_edit_select_all);
        }
        notifyAdapter();
    }

    /**
     * If there are no favorite rows the loop finds nothing unchecked, so the button reads "uncheck
     * all".
     */
    private void updateSelectAllText(){
        boolean isAllCheck = true;
        for(int i = 0; i < sectionItems.size(); i++){
            SectionListItem<Favorite2> si = sectionItems.get(i);
            if(si == null || si.type != 0){
                continue;
            }
            if(!si.isEditChecked){
                isAllCheck = false;
                break;
            }
        }
        if(isAllCheck){
            selectAllButton.setText(R.string.favorite_edit_uncheck_all);
        }else{
            selectAllButton.setText(R.string.favorite_edit_select_all);
        }
    }

    @Override
    public void onTopbarCommitClick() {
        super.onTopbarCommitClick();
        StatService.onEvent(getActivity(), "me_favor_edit", "[编辑词句]点击右上角编辑按钮的次数");
        try {
            if (editCheckedList != null) {
                editCheckedList.clear();
            }
            if (sectionItems != null) {
                for (int i = 0; i < sectionItems.size(); i++) {
                    sectionItems.get(i).isEditChecked = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mode == MODE_EDIT) {
            return;
        }
        mode = MODE_EDIT;
        bottomLayout.setVisibility(View.GONE);
        editBottomLayout.setVisibility(View.VISIBLE);
        editTitleLayout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
        if (editCheckedList == null) {
            editCheckedList = new ArrayList<Favorite2>();
        }

        setTopBarVisibility(View.GONE);
        listView.removeHeaderView(headerView);

        // Nothing is checked yet, so this disables both move and delete.
        updateEditButtons();
    }

    private void showNormalMode() {
        if (mode == MODE_NORMAL) {
            return;
        }
        mode = MODE_NORMAL;
        bottomLayout.setVisibility(View.VISIBLE);
        headerView.setVisibility(View.VISIBLE);
        editBottomLayout.setVisibility(View.GONE);
        editTitleLayout.setVisibility(View.GONE);
        setTopBarVisibility(View.VISIBLE);
        if (sectionItems == null || sectionItems.size() == 0) {
            showEmptyState();
        } else {
            showListState();
        }
        // Move-to is enabled only when more than one group exists. If the group query returns
        // null, the button keeps its current state.
        List<FavoriteGroup> groups = FavoriteGroupDaoExtend.getGroups(getActivity());
        if (groups != null) {
            if (groups.size() <= 1) {
                moveToButton.setEnabled(false);
            }else {
                moveToButton.setEnabled(true);
            }
        }
        // Adds back the header that edit mode removed, and only when no header is attached, so it
        // is never added twice.
        if(listView.getHeaderViewsCount() == 0){
            listView.addHeaderView(headerView);
        }
    }

    private void updateEditButtons() {
        // Move and delete are enabled only while at least one favorite is checked.
        if(editCheckedList == null || editCheckedList.size() == 0){
            moveToButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }else{
            LogUtil.debug("mEditCheckedList = " + editCheckedList.size());
            moveToButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    private void updateDstButton() {
        if (showDst) {
            dstShowText.setText(R.string.hide_defination);
            dstShowText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_hide_dst_selector, 0, 0);
        } else {
            dstShowText.setText(R.string.show_defination);
            dstShowText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fav_show_dst_selector, 0, 0);
        }
    }

    private void updateSortText() {
        // The sidebar letters are re-queried first, because lang may have changed since they were
        // last built.
        refreshSidebar();
        if (sortType == 1) {
            sortText.setText(R.string.sort_by_time);
            sidebar.setVisibility(View.GONE);
        } else {
            sortText.setText(R.string.sort_by_letter);
            sidebar.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSidebar(){
        // Uses sort type 2 regardless of sortType, so the sidebar always gets letter sections.
        List<SectionListItem<Favorite2>> pinyinList = Favorite2DaoExtend.getFavoritesWithHeaders(getActivity(), group, lang, 2);
        sidebar.setSectionList(SectionListItem.getGroups(pinyinList));
    }

    private void showSortPopup() {
        // Tapping while the popup is already open closes it, so the control toggles.
        if (mode == MODE_SORT && sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            mode = MODE_NORMAL;
            return;
        }
        mode = MODE_SORT;

        if (sortPopup == null) {
            // The popup is created once and reused; later openings only pass in the current sort
            // type.
            sortPopup = new SortPopupWindow(getActivity(), sortType);
        } else {
            sortPopup.setSortType(sortType);
        }
        sortArrow.setImageResource(R.drawable.fav_arrow_up_selector);
        // On M and later the popup is placed at an absolute y offset over the list; on older
        // versions it drops down below the header row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Offset below the top bar, the header row and the status bar
            int offset = getDimen(R.dimen.top_bar_height)
                    + ContextUtils.getViewHeight(searchButton)
                    + DisplayUtil.getStatusBarHeight(getActivity())
                    + DisplayUtil.dpToPx(1);
            // On API 25 the height is set to the screen height left below the offset. For example,
            // a 1920 px screen with a 300 px offset gives 1620 px.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                sortPopup.setHeight(DisplayUtil.getScreenHeight() - offset);
            }
            sortPopup.showAtLocation(listView, 0, 0, offset);
        } else {
            sortPopup.showAsDropDown(headerView, 0, DisplayUtil.dpToPx(1));
        }
        
        // On dismiss, normal mode, the down arrow, the sort label and the edit button are all
        // restored.
        sortPopup.setOnDismissListener(this::onSortPopupDismissed);
        // Edit mode cannot be entered while the popup is open.
        setTopbarCommitEnable(false);
    }

    /**
     * updateSortText runs here so the label and sidebar match any sortType chosen through the sort
     * event.
     */
    private void onSortPopupDismissed(){
        mode = MODE_NORMAL;
        sortArrow.setImageResource(R.drawable.fav_arrow_down_selector);
        updateSortText();
        setTopbarCommitEnable(true);
    }

    private void showLangPopup() {
        // A second tap on the language control closes the open popup instead of reopening it.
        if (mode == MODE_LANG && languagePopup != null && languagePopup.isShowing()) {
            languagePopup.dismiss();
            mode = MODE_NORMAL;
            return;
        }

        StatService.onEvent(getActivity(), "me_favor_selectlanguage", "[词句列表]点击语种筛选的次数");
        mode = MODE_LANG;
        chooseLangArrow.setImageResource(R.drawable.fav_arrow_up_selector);

        if (languagePopup == null) {
            // The popup receives the current language list and the active language so it can build
            // its entries and mark the selection.
            languagePopup = new FavoriteLangPopup(getActivity(), langList, lang);
        } else {
            languagePopup.updateData(langList, lang);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The offset is the sum of the top bar height, the header row height (measured on the
            // search button), the status bar height and 1 dp, the same as for the sort popup.
            int offset = getDimen(R.dimen.top_bar_height)
                    + ContextUtils.getViewHeight(searchButton)
                    + DisplayUtil.getStatusBarHeight(getActivity())
                    + DisplayUtil.dpToPx(1);
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                languagePopup.setHeight(DisplayUtil.getScreenHeight() - offset);
            }
            languagePopup.showAtLocation(listView, 0, 0, offset);
            LogUtil.debug("offsetY = " + offset);
        } else {
            languagePopup.showAsDropDown(headerView, 0, DisplayUtil.dpToPx(1));
        }

        languagePopup.setOnDismissListener(this::onLangPopupDismissed);
        setTopbarCommitEnable(false);
    }

    private void onLangPopupDismissed(){
        setTopbarCommitEnable(true);
        chooseLangArrow.setImageResource(R.drawable.fav_arrow_down_selector);
        updateLangText();
        mode = MODE_NORMAL;
    }

    /**
     * Pushes the current items, sort style and translation flag into the adapter and redraws. It
     * does nothing before an adapter exists.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.setItems(sectionItems);
            adapter.setSectionTextStyle(sortType);
            adapter.setShowTranslation(showDst);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Messages that arrive while the fragment is hidden are dropped, not queued.
        if (!isVisible()) {
            return;
        }

        String action = msg.getName();
        JSONObject data = msg.getData();

        if ("fav_lang_click_event".equals(action)) {
            // An empty or missing language, or "all_langs", both become "all_langs", meaning no
            // filter.
            String lang2 = data.optString("lang");
            if("all_langs".equals(lang2) || TextUtils.isEmpty(lang2)){
                lang = "all_langs";
            }else{
                lang = lang2;
            }
            StatService.onEvent(getActivity(), "fav_selected_language", "[分组列表]点击语种筛选列表中各语种的次数 " + lang);
            // The sidebar is rebuilt as well, because its letters depend on the language.
            loadSections();
            notifyAdapter();
            refreshSidebar();
        } else if ("fav_sort_choose_event".equals(action)) {
            // optInt returns 0 when "sorttype" is missing; only 1 is logged and shown as time
            // order.
            sortType = data.optInt("sorttype");
            if (sortType == 1) {
                StatService.onEvent(getActivity(), "me_favor_time", "[收藏夹]点击“按时间排序”的次数");
            } else {
                StatService.onEvent(getActivity(), "me_favor_alphabetically", "[收藏夹]点击“按字母排序”的次数");
            }
            loadSections();
            notifyAdapter();
        } else if ("single_delete_event".equals(action)) {
            // The position is an adapter position. Section header rows are ignored, and only a
            // favorite row is deleted and the list reloaded.
            if (data.has("position") && adapter != null) {
                int position = data.optInt("position");
                SectionListItem<Favorite2> si = adapter.getListItem(position);
                if (si == null || si.type != 0) {
                    return;
                }
                Favorite2DaoExtend.delFavorite(getActivity(), si.getData());
                refreshList();
            }

        } else if ("favEditCheckPosition".equals(action)) {
            // The row's isEditChecked flag has already been set by the time this message arrives;
            // this branch mirrors that flag into editCheckedList and updates the buttons and the
            // select-all label.
            if (data.has("check_position") && adapter != null) {
                int position = data.optInt("check_position");
                SectionListItem<Favorite2> si = sectionItems.get(position);
                if (si != null && si.type == 0 && editCheckedList != null) {
                    if (si.isEditChecked && !editCheckedList.contains(si.getData())) {
                        editCheckedList.add(si.getData());
                    } else if (!si.isEditChecked) {
                        editCheckedList.remove(si.getData());
                    }
                    updateEditButtons();
                }
                updateSelectAllText();
            }
        } else if ("fav_moveto_group_click_event".equals(action)) {
            // Moves the checked favorites to the chosen group and reloads. The local group here is
            // the target group and hides the field of the same name.
            if(data.has("group_id")){
                long groupId = data.optLong("group_id");
                LogUtil.debug("groupId = " + groupId);
                FavoriteGroup group = FavoriteGroupDaoExtend.getById(getActivity(), groupId);
                if(group == null){
                    ToastUtil.show(R.string.move_fav_failure);
                    return;
                }
                Favorite2DaoExtend.updateFavGroup(getActivity(), editCheckedList, group);
                editCheckedList.clear();
                refreshList();
                ToastUtil.show(R.string.move_fav_success);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    	if(adapter == null) return;
        // firstVisibleItem counts header rows, so the header count is subtracted. With the header
        // attached and first visible item 5, the index is 4.
        int index = firstVisibleItem - listView.getHeaderViewsCount();
        if (index < 0 || adapter.getListItem(index) == null) {
            return;
        }
        // The sidebar highlight changes only when the top row is a section header or the last item
        // of a section.
        if (adapter.getListItem(index).type == 1 || adapter.getListItem(index).isLastItemInSection) {
            sidebar.selectSection(adapter.getListItem(index));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.debug("onItemClick");
    	try{
            StatService.onEvent(getActivity(), "me_favor_detailpage", "[收藏夹]进入收藏详情页的次数");
            // The click position includes header rows, so the header count is subtracted before
            // indexing sectionItems. Taps on section headers are ignored.
            SectionListItem<Favorite2> si = sectionItems.get(position - listView.getHeaderViewsCount());
            if (si == null || si.type == 1) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("group_id", group.getId());
            bundle.putInt("sort_type", sortType);
            bundle.putString("language", lang);
            bundle.putString("current_query", si.getData().getQueryKey());
            bundle.putString("current_query_lang_from", si.getData().getLangFrom());
            bundle.putString("current_query_lang_to", si.getData().getLangTo());
        	// Request code 3000 is matched in onActivityResult to trigger a reload.
        	IOCFragmentActivity.startPageForResult(getActivity(), FavoriteDetailFragment.class, bundle, 3000);
    	}catch(Exception e){
            e.printStackTrace();
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on return from the detail page whatever the result code is.
        if (requestCode == 3000) {
            refreshList();
        }
    }
}
