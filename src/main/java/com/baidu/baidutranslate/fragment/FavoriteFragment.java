/*
 * Shows the user's saved favorites in a sectioned list. Users can filter by language, switch
 * between time order and letter-grouped order, hide or show definitions, batch-delete in edit
 * mode, and pull down to sync with the server. onCreate binds the views and listeners, loads local
 * data through refreshList and registers for EventBus events; these events carry checkbox changes
 * from list cells and language choices from the filter popup. A pull either opens the login screen
 * (request 1020) or calls startSync, and onSyncResult merges the server's changes into local
 * storage and redraws. The fields mode, sortMode, langFilter, checkedPositions and syncing are
 * shared by most handlers, and most click handlers call cancelSync first so that a running sync is
 * dropped.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.IOCFragmentActivity;
import com.baidu.baidutranslate.adapter.FavoriteAdapter;
import com.baidu.baidutranslate.data.EntityUtil;
import com.baidu.baidutranslate.data.FavoriteDaoExtend;
import com.baidu.baidutranslate.data.event.FavoriteEvent;
import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.data.model.Language;
import com.baidu.baidutranslate.data.model.SectionListItem;
import com.baidu.baidutranslate.util.AppUtil;
import com.baidu.baidutranslate.util.UserSettings;
import com.baidu.baidutranslate.widget.FavoriteSidebar;
import com.baidu.baidutranslate.widget.LangFilterPopup;
import com.baidu.baidutranslate.widget.PullToRefreshListener;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.IconSpan;
import com.baidu.rp.lib.widget.PinnedSectionListView;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for clicks, list scrolling, item clicks, long clicks and
 * pull-to-refresh; onCreate registers each of these on the matching views.
 */
public class FavoriteFragment extends IOCFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshListener {

    /**
     * Values for mode: NORMAL_MODE is plain browsing, EDIT_MODE shows checkboxes and the delete
     * bar, and LANG_FILTER_MODE is set while the language popup is open.
     */
    private static final int NORMAL_MODE = 0;
    private static final int EDIT_MODE = 1;
    private static final int LANG_FILTER_MODE = 2;

    /** 键和值都是选中条目的位置 */
    SparseIntArray checkedPositions = new SparseIntArray();
    /**
     * onBackPressed reads this to decide whether Back leaves edit mode, and the title click reads
     * it to decide whether to close the popup.
     */
    int mode;
    private boolean pendingSync = false;
    /**
     * Remembers whether the user has dismissed the sync hint layer; onCreate reads it and the
     * layer's click handler writes it.
     */
    private UserSettings userSettings;

    //
    // 主视图
    //
    private TextView titleText;
    private TextView editBtn;
    private TextView backBtn;
    View titleLayout;

    private ImageView navigationImage;
    // 编辑状态的标题栏
    View editTitleLayout;
    private TextView editCancelBtn;
    //
    // 列表区域
    //
    PullToRefreshView refreshView; // 下拉刷新的容器
    PinnedSectionListView listView; // 带分区的列表，分区为各个语言的首字母
    /**
     * Unfiltered list from the last loadFavorites; refreshFavorites falls back to it when the
     * filtered or grouped query comes back empty.
     */
    private List<SectionListItem<Favorite>> favorites;
    FavoriteAdapter adapter;
    FavoriteSidebar sidebar; // 侧边字母选择列表
    private TextView noFavText;
    private TextView noFavSyncHint;

    // 底部布局
    View bottomLayout;
    private TextView sortText;
    private TextView dstShowText;

    // 编辑页布局
    View editLayout;
    private TextView selectAllBtn;
    TextView deleteBtn;

    //
    // 语言分类
    //
    private List<SectionListItem<Favorite>> langGroups;
    /**
     * A new popup is built on each title tap that opens it, and onClick checks isShowing on this
     * reference to toggle it closed.
     */
    private LangFilterPopup langPopup;
    /**
     * Holds a language code, or "all_langs" for no filter. getAllFavorites turns "all_langs" into
     * null for the query, and getGroupedFavorites only accepts "zh" and "en".
     */
    private String langFilter = "all_langs";

    /** 是否在同步中；同步中用户做了其他操作会取消同步 */
    boolean syncing = false;

    /** 通用handler */
    Handler handler = new Handler();

    /** 0：按字母分组；1：按时间 */
    int sortMode = 1;

    /**
     * 处理同步接口返回的数据
     */
    final void onSyncResult(String response) {
        // The header shows the success status and finishes refreshing before the body is parsed,
        // so it closes whatever the response contains.
        refreshView.setStatusIcon(R.drawable.fav_sync_success);
        refreshView.setStatusText(R.string.sync_success);
        refreshView.showStatus();
        refreshView.finishRefreshing();
        try {
            JSONObject json = new JSONObject(response);
            // Only an error value of 0 applies changes; for any other value, local data and the
            // list stay as they were.
            if (json.optInt("error") == 0) {
                long timestamp = json.optLong("timestamp");
                // The server's timestamp is stored through the DAO helper before any entries are
                // merged.
                FavoriteDaoExtend.setFavoriteSyncTimestamp(this.getActivity(), timestamp);
                String uid = json.optString("bd_id");
                JSONArray deleted = json.optJSONArray("data_delete");
                // A missing array counts as zero entries, so its loop is skipped instead of
                // dereferencing null.
                int deleteSize = deleted == null ? 0 : deleted.length();
                for (int i = 0; i < deleteSize; i++) {
                    Favorite favorite = EntityUtil.json2Favorite(deleted.optJSONObject(i));
                    // Each converted entry is stamped with the uid taken from bd_id before it is
                    // handed to the DAO.
                    favorite.setUid(uid);
                    FavoriteDaoExtend.delFavoriteFromServer(this.getActivity(), favorite);
                }
                JSONArray updated = json.optJSONArray("data_update");
                int updateSize = updated == null ? 0 : updated.length();
                for (int i = 0; i < updateSize; i++) {
                    Favorite favorite = EntityUtil.json2Favorite(updated.optJSONObject(i));
                    favorite.setUid(uid);
                    // Updated entries go through the same insert call as added ones.
                    FavoriteDaoExtend.insert(this.getActivity(), favorite);
                }
                JSONArray added = json.optJSONArray("data_add");
                int addSize;
                if (added == null) {
                    addSize = 0;
                } else {
                    addSize = added.length();
                }
                LogUtil.d("addSize = " + addSize);
                // An added entry with an empty query key is routed to the server-delete path
                // instead of being inserted. For example, if three entries arrive and one has an
                // empty key, two are inserted and one is deleted.
                for (int i = 0; i < addSize; i++) {
                    Favorite favorite = EntityUtil.json2Favorite(added.optJSONObject(i));
                    if (TextUtils.isEmpty(favorite.getQueryKey())) {
                        FavoriteDaoExtend.delFavoriteFromServer(this.getActivity(), favorite);
                    } else {
                        favorite.setUid(uid);
                        FavoriteDaoExtend.insert(this.getActivity(), favorite);
                    }
                }
                // Checked positions refer to rows of the old list, so they are cleared and delete
                // is disabled before the list is rebuilt.
                if (checkedPositions != null) {
                    checkedPositions.clear();
                    deleteBtn.setEnabled(false);
                }
                refreshFavorites();
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        } catch (RuntimeException e) {
            LogUtil.e(e);
        }
    }

    /**
     * 显示侧边字母选择列表
     */
    final void showSidebar(List<SectionListItem<Favorite>> favoriteData) {
        sidebar.setVisibility(View.VISIBLE);
        // Builds the letter groups from the same section list the adapter shows, so sidebar picks
        // line up with its headers.
        sidebar.setGroups(SectionListItem.getGroups(favoriteData));
        // A SidebarSelectListener is created with this fragment so it can act on the list when a
        // letter is picked.
        sidebar.setOnSectionSelectedListener(new SidebarSelectListener(this));
    }

    /**
     * 恢复浏览状态的布局
     */
    final void restoreBrowseLayout() {
        if (mode != 3) {
            mode = 3;
        }
        // Same visibility set as resetToNormal, but the title text, sort order and adapter edit
        // mode are left untouched.
        titleLayout.setVisibility(View.VISIBLE);
        editTitleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_favorite);

        // 同步浮层监听相关
        syncLayer = findViewById(R.id.fav_sycn_layer);
        titleText = (TextView) findViewById(R.id.title_text);
        editBtn = (TextView) findViewById(R.id.edit_btn);
        backBtn = (TextView) findViewById(R.id.back_btn);
        // 主视图标题栏
        titleLayout = findViewById(R.id.title_layout);
        navigationImage = (ImageView) findViewById(R.id.navigation_image);
        // 编辑状态的标题栏
        editTitleLayout = findViewById(R.id.edit_title_layout);
        editCancelBtn = (TextView) findViewById(R.id.edit_cancel_btn);

        refreshView = (PullToRefreshView) findViewById(R.id.fav_container);
        listView = (PinnedSectionListView) findViewById(R.id.fav_list);
        bottomLayout = findViewById(R.id.bottom_layout);
        dstShowText = (TextView) findViewById(R.id.dst_show_text);
        sortText = (TextView) findViewById(R.id.sort_text);
        sidebar = (FavoriteSidebar) findViewById(R.id.letter_sidebar);
        noFavText = (TextView) findViewById(R.id.no_fav_text);
        noFavSyncHint = (TextView) findViewById(R.id.no_fav_sync_hint);
        // 编辑状态布局
        editLayout = findViewById(R.id.edit_layout);
        selectAllBtn = (TextView) findViewById(R.id.select_all_btn);
        deleteBtn = (TextView) findViewById(R.id.delete_btn);

        // Tapping the sync hint layer hides it and records the dismissal in onClick.
        syncLayer.setOnClickListener(this);

        titleText.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        dstShowText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        editCancelBtn.setOnClickListener(this);
        
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        // The header hint depends on the login state, so it is set here and again after the login
        // screen returns.
        refreshView.setOnRefreshListener(this);
        updateSyncHeader();

        // 同步相关
        userSettings = UserSettings.getInstance(getActivity());
        // Once dismissed, the layer stays hidden on later visits because the flag lives in
        // UserSettings.
        if (userSettings.isFavoriteSyncLayerClosed()) {
            syncLayer.setVisibility(View.GONE);
        } else {
            syncLayer.setVisibility(View.VISIBLE);
        }

        // Data is loaded before the fragment registers for events, and onDestroy unregisters it.
        refreshList();
        EventBus.getDefault().register(FavoriteFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(FavoriteFragment.this);
    }

    private void refreshList() {
        // Always reloads every language, whatever langFilter holds.
        loadFavorites();
        // The adapter is created only once here, although switching back to time order in onClick
        // replaces it with a new one.
        if (adapter == null) {
            adapter = new FavoriteAdapter(this.getActivity());
        }
        adapter.setData(favorites);
        // Attaching only when no adapter is set avoids resetting the list when refreshList runs
        // again.
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
            editBtn.setEnabled(false);
            bottomLayout.setVisibility(View.GONE);
        }
        // resetToNormal makes the bottom bar visible again, so updateEmptyView has to run after it
        // to hide the bar and show the hint when the list is empty.
        resetToNormal();
        updateEmptyView();
    }

    private void updateEmptyView() {
        // A null adapter counts as non-empty here, so the edit button and bottom bar are enabled.
        if (adapter == null || adapter.getCount() > 0) {
            editBtn.setEnabled(true);
            bottomLayout.setVisibility(View.VISIBLE);
            noFavText.setVisibility(View.GONE);
            noFavSyncHint.setVisibility(View.GONE);
            // When in edit mode, the edit bars are restored after the lines above made the bottom
            // bar visible again.
            if (mode == EDIT_MODE) {
                if (mode != EDIT_MODE) {
                    mode = EDIT_MODE;
                }
                titleLayout.setVisibility(View.GONE);
                editTitleLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        } else {
            resetToNormal();
            noFavText.setVisibility(View.VISIBLE);
            noFavSyncHint.setVisibility(View.VISIBLE);
            // 设置没有收藏时提示语中的图标
            IconSpan favIcon = new IconSpan(
                    this.getActivity(),
                    R.drawable.trans_result_favorite_no);
            SpannableString ss = new SpannableString(
                    getString(R.string.no_fav_hint));
            String replace = getString(R.string.no_fav_drawable_replace_str);
            // The hint text contains a placeholder substring that is covered by the icon span. For
            // example, a placeholder 3 characters long that starts at index 5 gives a span from 5
            // to 8.
            int start = getString(R.string.no_fav_hint).indexOf(replace);
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start would join the span, but
            // text inserted at its end would not.
            ss.setSpan(favIcon, start, start + replace.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            noFavText.setText(ss);
            editBtn.setEnabled(false);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void loadFavorites() {
        // Loads the unfiltered list without headers; getAllFavorites makes the same call with a
        // language code, and the grouped query passes 2 as its last argument.
        favorites = FavoriteDaoExtend
                .getFavoritesWithoutHeaders(this.getActivity(), null, 1);
        if (favorites != null) {
            langGroups = FavoriteDaoExtend.getGroupsByLang(favorites);
            // The title acts as a filter button only when there are at least two language groups.
            // With fewer, there is nothing to choose between, so the arrow and the sort button are
            // hidden.
            if (langGroups != null && langGroups.size() >= 2) {
                titleText.setEnabled(true);
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.trans_lang_arrow, 0);
            } else {
                titleText.setEnabled(false);
                titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sortText.setVisibility(View.GONE);
            }
        } else {
            // With no list at all, the title is disabled but sortText keeps its visibility.
            titleText.setEnabled(false);
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void resetToNormal() {
        // Besides mode and layout, this resets the title to all favorites, the order to time (1)
        // and the adapter's checkboxes; langFilter is left as it is.
        if (mode != NORMAL_MODE) {
            mode = NORMAL_MODE;
        }
        titleLayout.setVisibility(View.VISIBLE);
        titleText.setText(R.string.fav_all_sentence);
        editTitleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        sortText.setVisibility(View.GONE);
        sortMode = 1;
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSyncHeader() {
        // Sets the refresh key "favorite" on the header before any hint is chosen.
        refreshView.setRefreshKey("favorite");
        // A logged-out user sees the default hint. A logged-in user with an empty display name
        // keeps whatever hint was set before.
        if (!SapiAccountManager.getInstance().isLogin()) {
            refreshView.showDefaultHint();
        } else {
            String displayName = SapiAccountManager.getInstance().getSession("displayname");
            if (!TextUtils.isEmpty(displayName)) {
                refreshView.setHint(this.getString(R.string.fav_sync_refresh_hint,
                        displayName));
            }
        }
    }

    final void refreshFavorites() {
        // Reloads the full list first so the fallback below uses fresh data.
        loadFavorites();
        List<SectionListItem<Favorite>> favoriteData = null;
        if (sortMode == 0) {
            favoriteData = getGroupedFavorites();
        } else {
            favoriteData = getAllFavorites();
        }
        // Falls back to the full list, time order and no filter when the chosen list is empty or
        // null. This happens, for example, in grouped order when the filter is not zh or en, or
        // when every favorite of the filtered language was removed.
        if (favoriteData == null || favoriteData.size() == 0) {
            sortMode = 1;
            favoriteData = favorites;
            langFilter = "all_langs";
            titleText.setText(R.string.fav_all_sentence);
        }
        // Uses the adapter that refreshList created in onCreate, so this must not run before
        // onCreate.
        adapter.setData(favoriteData);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public final void onRefresh() {
        // When offline, a toast is shown and the pulled header is closed at once.
        if (NetworkUtil.isConnected(this.getActivity())) {
            // A logged-out user is sent to the login screen with request 1020; onActivityResult
            // picks up the result and starts the sync there.
            if (!SapiAccountManager.getInstance().isLogin()) {
                // 启动登陆界面
                IOCFragmentActivity.startForResult(this.getActivity(),
                        LoginFragment.class, null, 1020);
                StatService.onEvent(this.getActivity(), "me_favor_signpage",
                        "[收藏夹]下拉同步时出现登录页面的次数");
            } else {
                StatService.onEvent(this.getActivity(), "me_favor_syncloading",
                        "[收藏夹]出现“小译努力同步中，请稍候”提示的次数");
                // The status text is set before startSync so the header shows progress while the
                // request is running.
                refreshView.setStatusText(R.string.syncing_hint);
                // 用户在下拉刷新时已经登陆了
                startSync();
            }
        } else {
            ToastUtil.show(R.string.network_unavailable_check);
            refreshView.finishRefreshing();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header hint is refreshed whatever the login outcome. On success the header is put
        // back into its refreshing state before syncing; otherwise the pull is closed.
        if (requestCode == 1020) {
            updateSyncHeader();
            if (resultCode == Activity.RESULT_OK) {
                StatService.onEvent(this.getActivity(), "me_favor_signsucceed",
                        "[收藏夹]下拉同步时出现登录页面且登录成功的次数");
                refreshView.setStatusText(R.string.syncing_hint);
                refreshView.startRefreshing();
                startSync();
            } else {
                refreshView.finishRefreshing();
            }
        } else if (requestCode == 3000) {
            // Returning from the detail page opened in onItemClick reloads the list, keeping the
            // current sort and filter.
            refreshFavorites();
        } 
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_text:
                cancelSync();
                // A second tap on the title while the popup is showing closes it; any other tap
                // builds a new popup from langGroups with the current filter marked.
                if (mode == LANG_FILTER_MODE && langPopup != null
                        && langPopup.isShowing()) {
                    langPopup.dismiss();
                    mode = NORMAL_MODE;
                } else {
                    StatService.onEvent(this.getActivity(), "me_favor_selectlanguage",
                            "[收藏夹]点击顶部筛选按钮的次数");
                    mode = LANG_FILTER_MODE;
                    langPopup = new LangFilterPopup(this.getActivity(),
                            langGroups, langFilter);
                    langPopup.showAsDropDown(navigationImage);
                    // The dismiss listener is attached after showAsDropDown and is built with this
                    // fragment.
                    langPopup
                            .setOnDismissListener(new DropdownDismissListener(this));
                    // Editing is disabled while the language popup is open.
                    editBtn.setEnabled(false);
                }
                break;
            case R.id.edit_btn:
                StatService.onEvent(this.getActivity(), "me_favor_edit",
                        "[收藏夹]点击“编辑”的次数");
                cancelSync();
                // Enters edit mode only when an adapter exists. Delete stays disabled until a
                // checkbox event or select-all adds a position.
                if (adapter != null) {
                    mode = EDIT_MODE;
                    editLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    deleteBtn.setEnabled(false);
                    titleLayout.setVisibility(View.GONE);
                    editTitleLayout.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.edit_cancel_btn:
                cancelEdit();
                break;
            case R.id.back_btn:
                this.goBack();
                break;
            case R.id.sort_text:
                // 排序
                cancelSync();
                // Scrolls to the top so the newly ordered list is shown from its first row.
                listView.smoothScrollToPosition(0);
                // sortMode 1 (time) switches to letter groups, and the button label then offers
                // time order.
                if (sortMode == 1) {
                    StatService.onEvent(this.getActivity(),
                            "me_favor_alphabetically", "[收藏夹]点击“按字母排序”的次数");
                    sortText.setText(R.string.sort_by_time);
                    sortText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.fav_sort_time_selector, 0, 0, 0);
                    sortMode = 0;
                    List<SectionListItem<Favorite>> favoriteData = getGroupedFavorites();
                    adapter.setData(favoriteData);
                    adapter.notifyDataSetChanged();
                    // The scroll is posted to the handler so it runs after this click returns,
                    // once the list has taken the new data.
                    handler.post(new ScrollAfterSortTask(this, favoriteData));
                } else {
                    StatService.onEvent(this.getActivity(), "me_favor_time",
                            "[收藏夹]点击“按时间排序”的次数");
                    sortText.setText(R.string.sort_by_letter);
                    sortText.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.fav_sort_letter_selector, 0, 0, 0);
                    sortMode = 1;
                    List<SectionListItem<Favorite>> favoriteList = getAllFavorites();
                    // Switching back to time order creates and attaches a fresh adapter instead of
                    // reusing the grouped one, and it hides the letter sidebar.
                    adapter = new FavoriteAdapter(this.getActivity());
                    adapter.setData(favoriteList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    sidebar.setVisibility(View.GONE);

                }
                break;
            case R.id.dst_show_text:
                // 隐藏释义
                cancelSync();
                if (adapter != null) {
                    StatService.onEvent(this.getActivity(), "me_favor_hide",
                            "[收藏夹]点击“隐藏释义”的次数");
                    // Each tap flips the adapter's definition flag, and the button label and icon
                    // always offer the opposite action.
                    if (adapter.isDstShown()) {
                        // 是显示的，需要隐藏
                        adapter.setDstShown(false);
                        dstShowText.setText(R.string.show_defination);
                        dstShowText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.fav_show_dst_selector, 0, 0, 0);
                    } else {
                        StatService.onEvent(this.getActivity(), "me_favor_show",
                                "[收藏夹]点击“显示释义”的次数");
                        // 是隐藏的，需要显示
                        adapter.setDstShown(true);
                        dstShowText.setText(R.string.hide_defination);
                        dstShowText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.fav_hide_dst_selector, 0, 0, 0);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.select_all_btn:
                // 全选
                StatService.onEvent(this.getActivity(), "me_favor_selectall",
                        "[收藏夹]点击批量删除中“全选”的次数");
                // A full selection means one stored position per adapter row, headers included. If
                // that already holds, every row is unchecked; otherwise every unchecked row is
                // checked.
                if (checkedPositions.size() == adapter.getCount()) {
                    // 已经全选
                    checkedPositions.clear();
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getSectionItem(i).isEditChecked) {
                            adapter.getSectionItem(i).isEditChecked = false;
                        }
                    }
                    this.deleteBtn.setEnabled(false);
                } else {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (!adapter.getSectionItem(i).isEditChecked) {
                            adapter.getSectionItem(i).isEditChecked = true;
                            // The key and value are both the row position. For example, with five
                            // rows where row 2 was already checked, this adds rows 0, 1, 3 and 4,
                            // and the map then holds five entries.
                            checkedPositions.put(i, i);
                        }
                    }
                    this.deleteBtn.setEnabled(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete_btn:
                // 删除
                StatService.onEvent(this.getActivity(), "me_favor_delete",
                        "[收藏夹]点击批量删除中“删除”的次数");
                List<Favorite> favoriteToDelete = new ArrayList<Favorite>();
                for (int i = 0; i < checkedPositions.size(); i++) {
                    int key = checkedPositions.keyAt(i);
                    // Because each key maps to itself, get(key) is the row position; rows whose
                    // data is null are skipped.
                    if (adapter.getSectionItem(checkedPositions.get(key)).getData() != null) {
                        favoriteToDelete.add(adapter
                                .getSectionItem(checkedPositions.get(key)).getData());
                    }
                }
                // Nothing is removed here. The confirm button's DeleteConfirmListener receives the
                // list of favorites to delete.
                showDeleteDialog(favoriteToDelete);
                break;
            case R.id.fav_sycn_layer:
                // The dismissal is stored so that onCreate hides the layer on later visits.
                userSettings.setFavoriteSyncLayerClosed();
                syncLayer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void cancelEdit() {
        titleLayout.setVisibility(View.VISIBLE);
        editTitleLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < checkedPositions.size(); i++) {
            // Clears each stored row's checked flag on the adapter item before the map is emptied,
            // so the next edit session starts with nothing checked.
            adapter.getSectionItem(checkedPositions.get(checkedPositions.keyAt(i))).isEditChecked = false;
        }
        checkedPositions.clear();
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
        mode = NORMAL_MODE;
    }

    // 以下为同步相关的方法
    private View syncLayer;

    /**
     * 开始同步数据
     */
    private void startSync() {
        // A second call while a sync is running does nothing, so only one request is in flight at
        // a time.
        if (syncing) {
            return;
        }
        syncing = true;
        FragmentActivity activity = this.getActivity();
        List<Favorite> favorites = FavoriteDaoExtend
                .getSyncData(activity);
        JSONArray addFavorites = new JSONArray();
        JSONArray delFavorites = new JSONArray();
        JSONObject json;
        Favorite favorite;
        // A null result from getSyncData is treated as an empty list, so two empty arrays are
        // sent.
        int N = favorites == null ? 0 : favorites.size();
        for (int i = 0; i < N; i++) {
            favorite = favorites.get(i);
            // Entries with an isFavorite of 0 go into the delete array and all others into the add
            // array. For example, three entries with flags 1, 0 and 1 give two adds and one
            // delete.
            if (favorite.getIsFavorite().intValue() == 0) {
                json = EntityUtil.favorite2Json(favorite);
                delFavorites.put(json);
            } else {
                json = EntityUtil.favorite2Json(favorite);
                addFavorites.put(json);
            }
        }
        LogUtil.d("addFavorites = " + addFavorites);
        LogUtil.d("delFavorites = " + delFavorites);
        // The callback is built with this fragment so it can report back when the request
        // finishes.
        AppUtil.syncFavorites(activity,
                addFavorites, delFavorites,
                new SyncCallback(this));
    }

    /**
     * 在收藏夹页面做了动作后如果当前有正在进行的同步则取消之
     */
    private void cancelSync() {
        // Only acts while a sync is running. It shows a cancel status, asks AppUtil to stop, and
        // posts SyncCancelTask to run 1000 ms later.
        if (syncing) {
            StatService.onEvent(this.getActivity(), "me_favor_synccancel",
                    "[收藏夹]出现“同步被取消”提示的次数");
            refreshView.setStatusIcon(R.drawable.fav_sync_failed);
            refreshView.setStatusText(R.string.sync_cancel);
            refreshView.showStatus();
            AppUtil.cancelFavoriteSync(this.getActivity());
            handler.postDelayed(new SyncCancelTask(this), 1000L);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        // 长按单元格，进入删除
        if (adapter.getSectionItem(position).getData() == null) {
            return true;
        }
        List<Favorite> favorite = new ArrayList<Favorite>();
        favorite.add(adapter.getSectionItem(position).getData());
        showDeleteDialog(favorite);
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            final int position, long id) {
        StatService.onEvent(this.getActivity(), "me_favor_detailpage",
                "[收藏夹]进入收藏详情页的次数");
        LogUtil.d("onItemClick");
        cancelSync();
        // Only rows of type 0 open the detail page; taps on other rows only log the event and
        // cancel any sync.
        if (adapter.getSectionItem(position).type == 0) {
            List<Favorite> datas = new ArrayList<Favorite>();
            // Collects the data rows in on-screen order so the detail page can move through them
            // as shown.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getSectionItem(i).type == 0) {
                    if (adapter.getSectionItem(i).getData() != null) {
                        datas.add(adapter.getSectionItem(i).getData());
                    }
                }
            }
            // Index within the data-only list. For example, with rows [header, A, B, header, C],
            // tapping row 4 gives 2.
            int postion = datas.indexOf(adapter.getSectionItem(position).getData());

            // 进入收藏详情页
            Bundle args = new Bundle();
            // The list and index are passed through static fields rather than the Bundle, so they
            // must be set before the detail page starts.
            FavoriteDetailFragment.favoriteList = datas;
            FavoriteDetailFragment.position = postion;
            IOCFragmentActivity.startForResult(this.getActivity(),
                    FavoriteDetailFragment.class, args,
                    3000);
        }

    }

    // 显示删除提醒框
    private void showDeleteDialog(final List<Favorite> favorites) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this.getActivity());
        // The negative button has no listener and only closes the dialog.
        builder.setTitle(getString(R.string.hint))
                .setMessage(R.string.fav_delete_hint)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(R.string.confirm),
                        new DeleteConfirmListener(this, favorites))
                .show();
    }

    /**
     * 获取所有收藏夹
     * @return
     */
    final List<SectionListItem<Favorite>> getAllFavorites() {
        String lang = langFilter;
        // "all_langs" becomes null, which is the same value loadFavorites passes for the
        // unfiltered query.
        if ("all_langs".equals(lang)) {
            lang = null;
        }
        List<SectionListItem<Favorite>> favorites = FavoriteDaoExtend
                .getFavoritesWithoutHeaders(this.getActivity(), lang, 1);
        return favorites;
    }

    /**
     * 获取按字母排序的收藏夹
     * @return
     */
    final List<SectionListItem<Favorite>> getGroupedFavorites() {
        // 只有中文和英文支持按字母排序
        if (!"zh".equals(langFilter) && !"en".equals(langFilter)) {
            // Returns null for any other filter, including "all_langs"; refreshFavorites falls
            // back to the full list when this happens.
            return null;
        }
        // The headers variant is what lets onScroll and the sidebar find section rows.
        List<SectionListItem<Favorite>> favorites = FavoriteDaoExtend
                .getFavoritesWithHeaders(this.getActivity(), langFilter, 2);
        return favorites;
    }

    @Override
    public final boolean onBackPressed() {
        // In edit mode, Back only leaves edit mode and reports the press as handled; otherwise the
        // parent decides.
        boolean used = true;
        cancelSync();
        if (mode == EDIT_MODE) {
            cancelEdit();
        } else {
            used = super.onBackPressed();
        }
        return used;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView adapterView, int firstVisibleIndex, int i1, int i2) {
        // Only the letter-grouped order has a sidebar. When the first visible row is a header
        // (type 1), the sidebar highlights that section, so scrolling past the "B" header marks B.
        if (sortMode == 0) {
            // 把侧边栏的当前位置设置过去
            int index = firstVisibleIndex;
            if (adapter.getSectionItem(index).type == 1) {
                sidebar.setCurrentSection(adapter
                        .getSectionItem(index));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FavoriteEvent event) {
        // Events arriving while the fragment is hidden are dropped, so selections made during that
        // time are not tracked.
        if (!isVisible()) {
            return;
        }
        String notification = event.getName();
        JSONObject data = event.getData();
        if ("favEditCheckPosition".equals(notification)) {
            // 单元格选中状态的改变
            int position = data.optInt("check_position");
            // The cell's current checked flag decides whether the position is added to or removed
            // from the map.
            if (adapter.getSectionItem(position).isEditChecked) {
                checkedPositions.put(position, position);
            } else {
                checkedPositions.delete(position);
            }
            // Delete is enabled exactly when at least one position is stored.
            if (checkedPositions.size() == 0) {
                this.deleteBtn.setEnabled(false);
            } else {
                this.deleteBtn.setEnabled(true);
            }
        } else if ("fav_lang_click_event".equals(notification)) {
            // Choosing a language resets the view to time order with definitions shown, whatever
            // the previous state was.
            sidebar.setVisibility(View.GONE);
            sortText.setText(R.string.sort_by_letter);
            sortText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.fav_sort_letter_selector, 0, 0, 0);
            sortMode = 1;

            dstShowText.setText(R.string.hide_defination);
            dstShowText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.fav_hide_dst_selector, 0, 0, 0);
            adapter.setDstShown(true);

            String clickedLang = data.optString("lang");
            // Choosing all languages goes through refreshList, which also resets the mode and
            // rebuilds from the full list.
            if ("all_langs".equals(clickedLang)) {
                langFilter = "all_langs";
                refreshList();
                titleText.setText(R.string.fav_all_sentence);
            } else {
                List<SectionListItem<Favorite>> favorites = FavoriteDaoExtend
                        .getFavoritesWithoutHeaders(this.getActivity(),
                                clickedLang, 1);
                // A specific language reuses the current adapter with the filtered list and leaves
                // the mode as it was.
                adapter.setData(favorites);
                adapter.notifyDataSetChanged();

                langFilter = clickedLang;
                // The code "auto" is labelled with the "other" string instead of a language name.
                if ("auto".equals(clickedLang)) {
                    titleText.setText(R.string.other);
                } else {
                    titleText
                            .setText(Language.getLongLang(this.getActivity(),
                                    clickedLang));
                }
                // The sort button is offered only for zh and en, the two filters
                // getGroupedFavorites accepts.
                if ("zh".equals(clickedLang) || "en".equals(clickedLang)) {
                    sortText.setVisibility(View.VISIBLE);
                } else {
                    sortText.setVisibility(View.GONE);
                }
            }
            // The chosen language code is appended to the event label, so each language is counted
            // separately.
            StatService.onEvent(this.getActivity(), "me_favor_language",
                    "[收藏夹]点击筛选列表中各内容的次数" + clickedLang);
        }
    }
}
