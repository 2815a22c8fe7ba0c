/*
 * Shows the word part of the favorites screen: a list of favorite groups and a list of word books,
 * both read from the local database, and a pull-down header that syncs favorites with the server.
 * Lifecycle calls and EventBus messages reload the `groups` and `wordBooks` fields and hand them
 * to the two adapters. A pull, or an automatic start in onCreate, runs onHeaderRefresh, which may
 * detour through the login page before syncFavorites uploads pending local changes. The reply's
 * adds and deletes are then written into the database, and the header shows success or failure
 * before closing. The `syncing`, `waitingForSync` and `lastSyncTime` fields are shared between the
 * UI code and the HTTP callback.
 */
package com.baidu.baidutranslate.favorite.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.transevents.EventMessage;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.ChannelUtil;
import com.baidu.baidutranslate.widget.PullToRefreshView;
import com.baidu.baidutranslate.favorite.adapter.FavoriteGroupAdapter;
import com.baidu.baidutranslate.favorite.adapter.SwipeWordBookAdapter;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.wordbook.fragment.WordBookDownloadFragment;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.http.HttpCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏夹中生词部分
 *
 */
public class WordFavoriteFragment extends IOCFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshView.OnHeaderRefreshListener {

    /**
     * Request code for opening the login page from a pull-down sync; onActivityResult matches it
     * to carry on with the sync after login returns.
     */
    private static final int LOGIN_FOR_FAV_REQUEST_CODE = 1020;

    /**
     * Adapters are created only in onCreate, and only when absent; the refresh methods check them
     * for null, so a reload before that only updates the list fields.
     */
    private FavoriteGroupAdapter groupAdapter;
    private SwipeWordBookAdapter wordBookAdapter;

    /**
     * Latest group list read from the local database; refreshGroupList replaces it whole and
     * passes it to groupAdapter.
     */
    List<FavoriteGroup> groups = null;
    List<WordBook> wordBooks = null;
    private ListView groupListView;
    private ListView dictionaryListView;
    /**
     * Set to true when a sync request is sent and back to false in the callback's onFinish, after
     * either success or failure.
     */
    private boolean syncing = false;
    /**
     * True only while an automatic sync started by onCreate is pending; while set, onResume leaves
     * the header text alone and onSyncSuccess keeps the success state up for one second.
     * onSyncSuccess and onSyncFailed clear it.
     */
    private boolean waitingForSync = false;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to post the
     * delayed close after an automatic sync succeeds.
     */
    private Handler handler = new Handler();

    private PullToRefreshView pullToRefreshView;
    private View syncHintLayout;
    private View noDictionaryText;
    private View noDictionaryDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_word_favorite);
        groupListView = (ListView) getView(R.id.fav_group_listview);
        dictionaryListView = (ListView) getView(R.id.my_dictionary_listview);
        noDictionaryDivider = getView(R.id.no_dictionary_divider);
        noDictionaryText = getView(R.id.no_dictionary_text);
        syncHintLayout = getView(R.id.sync_hint_layout);
        pullToRefreshView = (PullToRefreshView) getView(R.id.pull_to_refresh_view);
        // Header texts are set before the refresh listener is attached and before any automatic
        // sync is triggered below.
        initPullRefreshView();
        pullToRefreshView.setOnHeaderRefreshListener(this);

        syncHintLayout.setOnClickListener(this);
        groupListView.setOnItemClickListener(this);
        dictionaryListView.setOnItemClickListener(this);

        getView(R.id.add_group_btn).setOnClickListener(this);
        getView(R.id.settings_group_btn).setOnClickListener(this);
        getView(R.id.add_dictionary_btn).setOnClickListener(this);

        // 给分组列表添加一条1px高的灰色footerview
        ImageView footerView = new ImageView(getActivity());
        // The line spans the list width at a height of 1 px.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        // The color filter tints the otherwise empty image gray, which is what makes the 1 px line
        // visible.
        footerView.setColorFilter(getColor(R.color.gray_e0));
        groupListView.addFooterView(footerView);

        // 如果还没有显示过同步提示，显示提示
        if (!AppPreferences.getInstance(getActivity()).hasShownSyncHint()) {
            syncHintLayout.setVisibility(View.VISIBLE);
            // 标记为已显示
            AppPreferences.getInstance(getActivity()).markSyncHintShown();
        } else {
            syncHintLayout.setVisibility(View.GONE);
        }

        // On first creation both adapters are still null, so these calls only fill the list fields
        // and set the empty view; the adapters receive the data below.
        refreshGroupList();
        refreshWordBookList();

        if (groupAdapter == null) {
            groupAdapter = new FavoriteGroupAdapter(getActivity());
        }
        groupAdapter.setGroups(groups);
        // loadDesignatedGroup follows every setGroups, here and in refreshGroupList.
        groupAdapter.loadDesignatedGroup();
        groupListView.setAdapter(groupAdapter);

        if (wordBookAdapter == null) {
            wordBookAdapter = new SwipeWordBookAdapter(getActivity());
        }
        wordBookAdapter.setBooks(wordBooks);
        dictionaryListView.setAdapter(wordBookAdapter);

        // Paired with unregister in onDestroy; events are handled only between the two.
        EventBus.getDefault().register(this);

        // 网络类型为1且已登录时，进入页面即开始同步
        if (NetUtils.getNetworkType(getActivity()) == 1 && SapiAccountManager.getInstance().isLogin()) {
            waitingForSync = true;
            pullToRefreshView.triggerHeaderRefresh();
        }
    }

    /**
     * Reloads all groups from the database and pushes them into the adapter. Called off the main
     * thread (for example from the sync callback), it reposts itself to the main thread and
     * returns, so adapter changes happen on the UI thread only.
     */
    private void refreshGroupList() {

        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(this::refreshGroupList);
            return;
        }

        groups = FavoriteGroupDaoExtend.getGroups(getActivity());

        if (groupAdapter != null) {
            groupAdapter.setGroups(groups);
            groupAdapter.loadDesignatedGroup();
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads word books and toggles the empty view: a null or zero-size list shows the "no
     * dictionary" text and divider, and 3 books hide them. Unlike refreshGroupList, it has no
     * thread check; its callers here are lifecycle and main-thread event methods.
     */
    private void refreshWordBookList() {
        wordBooks = WordBookDaoExtend.getWordBookList(getActivity());
        if (groupAdapter != null) {
            wordBookAdapter.setBooks(wordBooks);
            wordBookAdapter.notifyDataSetChanged();
        }

        if (wordBooks != null && wordBooks.size() > 0) {
            setEmptyViewVisibility(View.GONE);
        } else {
            setEmptyViewVisibility(View.VISIBLE);
        }
    }

    /**
     * The empty text and its divider always change together.
     */
    private void setEmptyViewVisibility(int visibility) {
        noDictionaryText.setVisibility(visibility);
        noDictionaryDivider.setVisibility(visibility);
    }

    @Override
    public void onPageStart() {
        // Each page start reloads both lists from the database.
        super.onPageStart();
        refreshWordBookList();
        refreshGroupList();

        // 列表不获取焦点
        dictionaryListView.setFocusable(false);
        groupListView.setFocusable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While an automatic sync is pending, the header keeps its syncing text instead of having
        // its subtext reset.
        if (!waitingForSync) {
            initPullRefreshView();
        }
        refreshGroupList();
        refreshWordBookList();

        // 列表不获取焦点
        dictionaryListView.setFocusable(false);
        groupListView.setFocusable(false);
    }


    /**
     * Prepares the pull header. Logged out, the subtext is the login hint; logged in with a
     * non-empty display name, it is the sync hint formatted with that name. Logged in without a
     * name, the subtext is left as it was. The footer is always hidden.
     */
    private void initPullRefreshView() {
        LogUtil.debug("pull initrefresh view");
        pullToRefreshView.setPageName("favorite");
        pullToRefreshView.setFooterViewVisibility(View.GONE);
        if (!SapiAccountManager.getInstance().isLogin()) {
            pullToRefreshView.setHeaderRefreshSubText(R.string.login_hint);
        } else {
            String username = SapiAccountManager.getInstance().getSession("displayname");
            if (!TextUtils.isEmpty(username)) {
                pullToRefreshView.setHeaderRefreshSubText(getString(R.string.fav_sync_refresh_hint, username));
            }
        }
    }

    /**
     * Three outcomes: with no network, a toast is shown and the header closes; when logged out,
     * the login page opens and the header stays open; otherwise the syncing text is shown and the
     * sync starts.
     */
    @Override
    public final void onHeaderRefresh(PullToRefreshView view) {
        // 如果未连接网络
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ToastUtil.show(R.string.network_unavailable_check);
            pullToRefreshView.completeHeaderRefresh();
            return;
        }

        if (!SapiAccountManager.getInstance().isLogin()) {
            // The header is left open on return; onActivityResult either continues the sync or
            // closes it.
            IOCFragmentActivity.startPageForResult(getActivity(), LoginFragment.class, null, LOGIN_FOR_FAV_REQUEST_CODE);
            StatService.onEvent(getActivity(), "me_favor_signpage", "[收藏夹]下拉同步时出现登录页面的次数");
            return;
        }
        StatService.onEvent(getActivity(), "me_favor_syncloading", "[收藏夹]出现“小译努力同步中，请稍候”提示的次数");

        pullToRefreshView.setHeaderRefreshText(R.string.syncing_hint);
        // 已登录，开始同步
        syncFavorites();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each button logs a stat event before opening its page.
        switch (view.getId()) {
            case R.id.add_group_btn:
                StatService.onEvent(getActivity(), "fav_new_button", "[新建分组]点击我的收藏右上新建按钮的次数");
                FavoriteEditGroupFragment.start(getActivity());
                break;
            case R.id.settings_group_btn:
                StatService.onEvent(getActivity(), "fav_setting_button", "[分组设置]点击我的收藏右上设置按钮的次数");
                FavoriteSettingsFragment.start(getActivity());
                break;
            case R.id.add_dictionary_btn:
                StatService.onEvent(getActivity(), "fav_lib_plus", "[我的词库]点击我的词库右上添加按钮的次数");
                WordBookDownloadFragment.launch(getActivity());
                break;

            case R.id.sync_hint_layout:
                // Tapping the hint only hides it; the preference was already marked in onCreate.
                syncHintLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the login page, the header is set up again so its subtext matches the new
        // login state. A RESULT_OK goes straight on to the sync the pull asked for; any other
        // result closes the header.
        if (requestCode == LOGIN_FOR_FAV_REQUEST_CODE) {
            // 如果是由登陆页面返回，需刷新下拉view
            initPullRefreshView();
            if (resultCode == Activity.RESULT_OK) {
                StatService.onEvent(getActivity(), "me_favor_signsucceed", "[收藏夹]下拉同步时出现登录页面且登录成功的次数");
                pullToRefreshView.setHeaderRefreshText(R.string.syncing_hint);
                pullToRefreshView.setHeadRefreshSubTextVisibility(View.GONE);
                // 登录成功，开始同步
                syncFavorites();
            } else {
                pullToRefreshView.completeHeaderRefresh();
            }
        } else if (requestCode == 7212 && resultCode == Activity.RESULT_OK) {
            // 刷新分组列表
            refreshGroupList();
        }
    }

    /**
     * 同步我的收藏
     */
    private void syncFavorites() {
        // Gathers pending local groups and favorites, sorts them into four JSON arrays, and posts
        // them in one request. The reply is applied to the database inside the callback.
        StatService.onEvent(getActivity(), "fav_sync", "[收藏夹]下拉同步的次数 词句收藏");
        syncing = true;
        List<FavoriteGroup> syncData = FavoriteGroupDaoExtend.getSyncGroupData(getActivity());
        List<Favorite2> favSyncData = Favorite2DaoExtend.getSyncFavData(getActivity());
        JSONArray groupArray = new JSONArray();
        JSONArray wordBookGroupArray = new JSONArray();
        JSONArray favArray = new JSONArray();
        JSONArray unFavArray = new JSONArray();

        if(syncData != null) {
            for (int i = 0; i < syncData.size(); i++) {
                FavoriteGroup group = syncData.get(i);
                if (group != null) {
                    // Groups whose type is 3 go to wordBookGroupArray and all others to
                    // groupArray; null entries are skipped.
                    if (group.getGroupType().intValue() == 3) {
                        wordBookGroupArray.put(FavoriteUtils.favoriteGroupToJson(group));
                    } else {
                        groupArray.put(FavoriteUtils.favoriteGroupToJson(group));
                    }
                }
            }
        }

        if(favSyncData != null) {
            for (int i = 0; i < favSyncData.size(); i++) {
                Favorite2 favorite2 = favSyncData.get(i);
                LogUtil.debug(favorite2.getQueryKey());
                // An isFavorite of 0 sends the entry as an unfavorite; any other value sends it as
                // a favorite.
                if (favorite2.getIsFavorite() == 0) {
                    unFavArray.put(FavoriteUtils.favoriteToJson(getActivity(), favorite2));
                } else {
                    favArray.put(FavoriteUtils.favoriteToJson(getActivity(), favorite2));
                }
            }
        }

        // Stamped just before the request, so onSuccess can measure the server round trip.
        lastSyncTime = System.currentTimeMillis();
        TranslateApi.syncFavorites(getActivity(), groupArray, wordBookGroupArray, favArray, unFavArray, new HttpCallback<String>() {
            @Override
            protected final void onSuccess(int statusCode, String response) {
                super.onSuccess(response);
                LogUtil.debug("当前是UI线程：" + HandlerUtils.isMainThread());
                LogUtil.debug("sync fav = " + response);
                if (ChannelUtil.isBetaOrAlpha()) {
                    // Integer division gives whole seconds: for example, 2500 ms shows as 2.
                    ToastUtil.show("服务器返回同步数据耗时：" + (System.currentTimeMillis() - lastSyncTime)/1000);
                }
                lastSyncTime = System.currentTimeMillis();
                long startTime = System.currentTimeMillis();
                try {
                    JSONObject result = new JSONObject(response);
                    // A non-zero errno counts as a failure, and nothing is written locally.
                    if (result.optInt("errno") != 0) {
                        onSyncFailed();
                        return;
                    }

                    // If "group_data" or "word_data" is missing, optJSONObject returns null, and
                    // the next optJSONArray call throws. The catch below then reports a failed
                    // sync.
                    JSONObject groupJson = result.optJSONObject("group_data");
                    JSONArray groupAddArray = groupJson.optJSONArray("add");
                    JSONArray groupDelArray = groupJson.optJSONArray("del");
                    JSONObject favJson = result.optJSONObject("word_data");
                    JSONArray favAddArray = favJson.optJSONArray("add");
                    JSONArray favDelArray = favJson.optJSONArray("del");

                    // A missing add or del array counts as zero entries.
                    int delCount = favDelArray == null ? 0 : favDelArray.length();
                    int groupAddCount = groupAddArray == null ? 0 : groupAddArray.length();
                    int groupDelCount = groupDelArray == null ? 0 : groupDelArray.length();

                    // Local changes go in this order: favorite deletions, group deletions, group
                    // additions, then favorite additions through dealFavFromServer.
                    for (int i = 0; i < delCount; i++) {
                        Favorite2 favorite = FavoriteUtils.jsonToFavorite(getContext(), favDelArray.optJSONObject(i));
                        Favorite2DaoExtend.delFavoriteFromServer(getActivity(), favorite);
                    }
                    for (int i = 0; i < groupDelCount; i++) {
                        FavoriteGroup group = FavoriteUtils.jsonToFavoriteGroup(groupDelArray.optJSONObject(i));
                        FavoriteGroupDaoExtend.delGroupFromServer(getActivity(), group);
                    }
                    for (int i = 0; i < groupAddCount; i++) {
                        FavoriteGroup group = FavoriteUtils.jsonToFavoriteGroup(groupAddArray.optJSONObject(i));
                        FavoriteGroupDaoExtend.addGroupFromServer(getActivity(), group);
                    }
                    Favorite2DaoExtend.dealFavFromServer(getActivity(), favAddArray);


                    lastSyncTime = System.currentTimeMillis();

                    // Sends the local apply time in whole seconds as a stat log, with a callback
                    // that overrides nothing.
                    TranslateApi.sendStatLog("fav_sync_time", String.valueOf((lastSyncTime - startTime) / 1000), 0, null, null, new AsyncCallback<String>() {

                    });
                    // Only the group list is reloaded after a sync; the word book list is not
                    // touched here.
                    refreshGroupList();
                    // optLong yields 0 when "timestamp" is missing. It is stored only after every
                    // local change above has been applied, so an exception earlier keeps the
                    // previous timestamp.
                    long timestamp = result.optLong("timestamp");
                    Favorite2DaoExtend.setFavoriteSyncTimestamp(getActivity(), timestamp);
                    onSyncSuccess();
                    if (ChannelUtil.isBetaOrAlpha()) {
                        ToastUtil.show("本地数据展示完成耗时：" + (System.currentTimeMillis() - startTime) / 1000);
                    }
                } catch (Exception e) {
                    onSyncFailed();
                    e.printStackTrace();
                }
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                LogUtil.debug("onFailure");
                onSyncFailed();

            }

            @Override
            protected final void onFinish() {
                super.onFinish();
                // Runs after either outcome, so syncing goes back to false even when the sync
                // fails.
                syncing = false;
            }

        });
    }

    /**
     * Shows the success icon and text and hides the progress bar and subtext. After an automatic
     * sync the header stays for one second before closing; after a pull it closes at once. When
     * called off the main thread, it reposts itself there.
     */
    private void onSyncSuccess() {
        if (pullToRefreshView != null && HandlerUtils.isMainThread()) {
            pullToRefreshView.setHeaderRefreshIcon(R.drawable.fav_sync_success);
            pullToRefreshView.setHeaderRefreshText(R.string.sync_success);
            pullToRefreshView.setHeadRefreshSubTextVisibility(View.GONE);
            pullToRefreshView.setHeaderProgressVisivility(View.GONE);

            if (waitingForSync) {
                handler.postDelayed(this::stopRefreshingDelayed, 1000);
            } else {
                pullToRefreshView.completeHeaderRefresh();
            }
        } else {
            HandlerUtils.runOnMainThread(this::onSyncSuccess);
        }
        waitingForSync = false;
    }

    private void stopRefreshingDelayed() {
        pullToRefreshView.completeHeaderRefresh();
    }

    /**
     * Clears waitingForSync first. The failure text depends on whether the network is available at
     * that moment: a generic failure when it is, and a "check network" failure when not. Either
     * way the header closes after 1000 ms, and off the main thread the method reposts itself.
     */
    private void onSyncFailed() {
        waitingForSync = false;
        if (pullToRefreshView != null && HandlerUtils.isMainThread()) {
            pullToRefreshView.setHeaderRefreshIcon(R.drawable.fav_sync_failed);
            pullToRefreshView.setHeaderProgressVisivility(View.GONE);
            if (NetUtils.isNetworkAvailable(getActivity())) {
                StatService.onEvent(getActivity(), "me_favor_syncfail", "[收藏夹]出现“同步失败，请稍候再试”提示的次数");
                pullToRefreshView.setHeaderRefreshText(R.string.sync_failed);
            } else {
                StatService.onEvent(getActivity(), "me_favor_syncnet", "[收藏夹]出现“同步失败，请检查网络”提示的次数");
                pullToRefreshView.setHeaderRefreshText(R.string.sync_failed_no_net);
            }
            HandlerUtils.runOnMainThreadDelayed(this::stopRefreshing, 1000);
        } else {
            HandlerUtils.runOnMainThread(this::onSyncFailed);
        }
    }

    private void stopRefreshing() {
        pullToRefreshView.completeHeaderRefresh();
    }

    /**
     * Milliseconds from System.currentTimeMillis. syncFavorites sets it before the request, and
     * the callback reads and resets it to time each phase.
     */
    long lastSyncTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the tapped group's or word book's page, choosing by which list sent the click.
        switch (parent.getId()) {
            case R.id.fav_group_listview:
                StatService.onEvent(getActivity(), "fav_group_click",
                        "[收藏夹]点击我的收藏里各分组的总次数");
                // The gray footer added in onCreate sits at position getCount(), so the bound
                // check keeps a tap on it from opening a group.
                if (groupAdapter != null && position < groupAdapter.getCount()) {
                    FavoriteGroup group = groupAdapter.getGroup(position);
                    // Groups without a database id are not opened; the id is passed under
                    // "favorite_group_id".
                    if (group != null && group.getId() != null) {
                        LogUtil.debug(group.getName() + "--" + group.getId());
                        Bundle bundle = new Bundle();
                        bundle.putLong("favorite_group_id", group.getId());
                        IOCFragmentActivity.startPage(getActivity(), FavoriteFragment.class, bundle);
                    }
                }
                break;
            case R.id.my_dictionary_listview:
                if (wordBookAdapter != null) {
                    // The word book's id and name are passed to the list page.
                    WordBook wordBook = wordBookAdapter.getBook(position);
                    Bundle bundle = new Bundle();
                    bundle.putLong("wordbook_id", wordBook.getId());
                    bundle.putString("wordbook_name", wordBook.getName());
                    IOCFragmentActivity.startPage(getActivity(), WordBookListFragment.class, bundle);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events arrive on the main thread and are ignored while the fragment is not visible; onResume
     * and onPageStart reload both lists anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {

        if(!isVisible()) {
            return;
        }

        String eventMessage = message.getName();

        // "refresh_fav_group_list" reloads groups, "refresh_word_book_list" reloads word books,
        // and any other name is ignored.
        if ("refresh_fav_group_list".equals(eventMessage)) {

            if (groupAdapter != null) {
                refreshGroupList();
            }
        } else if ("refresh_word_book_list".equals(eventMessage)) {
            if (wordBookAdapter != null) {
                refreshWordBookList();
            }
        }
    }
}
