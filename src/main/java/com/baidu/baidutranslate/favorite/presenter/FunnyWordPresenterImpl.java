/*
 * Presenter behind a favorites screen that fills the view from local data and from the network,
 * then syncs local favorite changes with the server. Recent queries and the word-book area are
 * loaded separately. Recent queries come from a background task. The word-book area is built from
 * local groups and books, topped up with server-recommended books when no local books exist.
 * Recommended videos are fetched page by page and drive the view's editable and selected states.
 * syncWordBooks uploads pending group and favorite changes, applies the server's reply to the
 * local database, and then calls loadWordBooks to rebuild the list. Every view call first checks
 * that viewRef and its referent are non-null, because the view can be gone by the time a callback
 * runs. The Context for database and network calls is taken from the view through getContext.
 */
package com.baidu.baidutranslate.favorite.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.util.ChannelUtil;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.favorite.helper2.FavoriteApi;
import com.baidu.baidutranslate.favorite.contract.HistoryContract;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.data.parse.RecommendWordsVideosParser;
import com.baidu.baidutranslate.favorite.data.parse.WordBookParser;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.ResponseCallback2;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FunnyWordPresenterImpl extends SoftPresenter<HistoryContract.HistoryView>
        implements HistoryContract.HistoryPresenter {
    public FunnyWordPresenterImpl(HistoryContract.HistoryView view) {
        super(view);
    }



    /**
     * Reads last month's query history off the UI thread and hands at most 20 entries to the view.
     * For example, 35 histories are trimmed to the first 20 with subList, which shares storage
     * with the loaded list.
     */
    final class HistoryLoadTask extends AsyncTask<Void, Void, List<History2>> {
        @Override
        protected final List<History2> doInBackground(Void... voids) {
            return HistoryDaoExtend.getHistoriesLastMonth(getContext());
        }

        @Override
        protected final void onPostExecute(List<History2> histories) {
            super.onPostExecute(histories);
            // onPostExecute runs after the background work, so the view may already be detached;
            // in that case the result is dropped.
            if (histories != null && viewRef != null && viewRef.get() != null) {
                // 最多展示 20 条
                List<History2> result = histories.size() > 20 ? histories.subList(0, 20) : histories;
                viewRef.get().appendHistory(result);
            }
        }
    }

    @Override
    public final void prepare() {

    }

    @Override
    public final void loadRecommendVideos(int page) {
        // Without a network the view shows its empty state and editing is disabled. Without a
        // logged-in account, editing is disabled but the empty state is not shown. In both cases
        // no request is made.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showEmpty();
                viewRef.get().setEditable(false);
            }
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().setEditable(false);
            }
            return;
        }
        FavoriteApi.getVideoRecommendList(getContext(), page, new SimpleCallback(){
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess((String) o);
                if (!TextUtils.isEmpty((String) o)) {
                    try {
                        JSONObject json = new JSONObject((String) o);
                        // A missing errno defaults to -1, so it counts as a failure. That path
                        // returns without touching the view, leaving the editable state as it was.
                        int errorNo = json.optInt("errno", -1);
                        if (errorNo != 0) {
                            return;
                        }

                        JSONObject dataJson = json.optJSONObject("data");

                        RecommendWordsVideos dataModel = RecommendWordsVideosParser.parseVideos(dataJson);
                        if (null != dataModel) {
                            if (null != viewRef && null != viewRef.get()) {

                                // Editing is disabled only for an empty first page. Page 0 with a
                                // total of 0 gives false, while page 2 with a total of 0 still
                                // gives true.
                                viewRef.get().setEditable(!(dataModel.getTotal() == 0 && page == 0));
                                viewRef.get().showRecommendVideos(dataModel);
                                List<String> keyWords = dataModel.getKeyWords();
                                if (null != keyWords) {
                                    // The selection rule depends on the page and the keyword
                                    // count. On page 0, the item is selected only with at least 5
                                    // keywords, so 4 keywords gives false. On a later page, any
                                    // keywords give true for that page, and an empty list gives
                                    // true for page 0. A null list gives false for the requested
                                    // page.
                                    if (page == 0) {
                                        viewRef.get().setItemSelected(keyWords.size() >= 5, page);
                                    } else if (keyWords.size() > 0) {
                                        viewRef.get().setItemSelected(true, page);
                                    } else {
                                        viewRef.get().setItemSelected(true, 0);
                                    }
                                } else {
                                    viewRef.get().setItemSelected(false, page);
                                }
                            }

                        } else {
                            // The parser returned no model, so editing is disabled and no videos
                            // are shown.
                            if (null != viewRef && null != viewRef.get()) {
                                viewRef.get().setEditable(false);
                            }
                        }
                    } catch (JSONException e) {
                        if (null != viewRef && null != viewRef.get()) {
                            viewRef.get().setEditable(false);
                        }
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
                if (null != viewRef && null != viewRef.get()) {
                    viewRef.get().setEditable(false);
                }
            }
        } );
    }



    @Override
    public final void loadWordBooks() {
        List<Object> historyList = new ArrayList<>();
        List<FavoriteGroup> updateArray = FavoriteGroupDaoExtend.getGroups(getContext());
        List<WordBook> bookList = WordBookDaoExtend.getWordBookList(getContext());
        migrateWordBookTypes(bookList);
        if (updateArray == null) {
            return;
        }
        // The refresh flag depends on the number of groups plus local books. When there are no
        // local books, count is forced to 6, so the flag is on. For example, 2 groups and 1 book
        // give 3 and refreshing is off, while 2 groups and no books give 6 and refreshing is on.
        int count = updateArray.size();
        if (bookList != null && bookList.size() > 0) {
            count += bookList.size();
        } else {
            count = 6;
        }
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setRefreshing(count >= 4);
        }

        // With six or more groups, only the first six groups are shown and word books are ignored.
        if (updateArray.size() >= 6) {
            for (int i = 0; i < 6; i++) {
                historyList.add(updateArray.get(i));
            }
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHistory(historyList);
            }
        } else if (bookList != null && bookList.size() > 0) {
            //不足6条数据
            List<WordBook> wordBooks = WordBookDaoExtend.getWordBookListLimited(getContext(), 6 - updateArray.size());
            historyList.addAll(updateArray);
            if (wordBooks != null) {
                historyList.addAll(wordBooks);
            }
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHistory(historyList);
            }
        } else {
            // With no local books, the groups are shown at once. Recommended books are requested
            // only when the view is still attached and a network is available.
            historyList.addAll(updateArray);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHistory(historyList);
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    //获取推荐数据
                    FavoriteApi.getRecommendList(getContext(), new SimpleCallback() {
                        @Override
                        protected void onSuccess(Object content) {
                            try {
                                JSONObject json = new JSONObject((String) content);
                                // This response is checked under the "error" key. A missing key
                                // yields 0, so the books are still parsed.
                                int errorNo = json.optInt("error");
                                if (errorNo != 0) {
                                    return;
                                }

                                JSONObject dataJson = json.optJSONObject("data");

                                if (null == dataJson) return;
                                JSONArray booksObj = dataJson.optJSONArray("books");
                                WordBookParser parser = new WordBookParser();
                                List<WordBook> wordBooks = parser.parseList(booksObj);
                                WordBookDaoExtend.checkDatabaseNameEnExisted(getContext(), wordBooks);
                                if (null != wordBooks && wordBooks.size() > 0) {
                                    // Groups are fewer than six in this branch, so at least one
                                    // slot is free. For example, 2 groups and 10 recommended books
                                    // add 4. The same list instance, already shown, is extended
                                    // and passed to showHistory again.
                                    int length = Math.min(6 - historyList.size(), wordBooks.size());
                                    for (int i = 0; i < length; i++) {
                                        historyList.add(wordBooks.get(i));
                                    }
                                    if (viewRef != null && viewRef.get() != null) {
                                        viewRef.get().showHistory(historyList);
                                    }
                                }
                            } catch (JSONException e) {
                                // 解析失败时忽略
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable) {
                        }
                    });
                }
            }
        }


    }

    /**
     * 将词书旧的 majorType 转换为新的取值并写回数据库
     * @param bookList 本地词书列表
     */
    private void migrateWordBookTypes(List<WordBook> bookList) {
        if (bookList == null) {
            return;
        }
        // Type 1 becomes 7 when the name contains the marker text, otherwise 8. Types 2, 3 and 5
        // become 9, type 4 becomes 10, and other types are left as they are. The new values 7 to
        // 10 are not among the inputs, so repeated runs change nothing further. Every book is
        // still written back through updateBook on each pass.
        for (WordBook wordBook : bookList) {
            int type = wordBook.getMajorType();
            if (type == 1) {
                if (wordBook.getName().contains("中考")) {
                    // 中考单词
                    wordBook.setMajorType(7);
                } else {
                    wordBook.setMajorType(8);
                }
            } else if (type == 2 || type == 3 || type == 5) {
                wordBook.setMajorType(9);
            } else if (type == 4) {
                wordBook.setMajorType(10);
            }
            WordBookDaoExtend.updateBook(getContext(), wordBook);
        }
    }

    @Override
    public final void loadRecentQueries() {
        // Each call starts a new task; AsyncTask instances cannot be executed twice.
        new HistoryLoadTask().execute();
    }


    /**
     * Holds a wall-clock mark used only to compute elapsed seconds for the beta or alpha timing
     * toasts. It is set before the request and reset when the response arrives.
     */
    private long lastSyncTime = 0;
    @Override
    public final void syncWordBooks() {
        StatService.onEvent(getContext(), "fav_sync","[收藏夹]下拉同步的次数 词句收藏");
        // Splits pending local changes into four arrays for one upload. Groups of type 3 go to the
        // stick array and other groups go to add/update, while null group entries are skipped.
        // Favorites with getIsFavorite() equal to 0 go to the delete array and all others go to
        // the add array.
        List<FavoriteGroup> syncData = FavoriteGroupDaoExtend.getSyncGroupData(getContext());
        List<Favorite2> syncFavData = Favorite2DaoExtend.getSyncFavData(getContext());

        JSONArray addUpdateArray = new JSONArray();
        JSONArray stickArray = new JSONArray();
        JSONArray addFavArray = new JSONArray();
        JSONArray delFavArray = new JSONArray();

        if (syncData != null) {
            for (int i = 0; i < syncData.size(); i++ ) {
                FavoriteGroup group = syncData.get(i);
                if (group == null) {
                    continue;
                }
                if (group.getGroupType() == 3) {
                    stickArray.put(FavoriteUtils.favoriteGroupToJson(group));
                } else {
                    addUpdateArray.put(FavoriteUtils.favoriteGroupToJson(group));
                }
            }
        }

        if (syncFavData != null) {
            for (int i = 0; i < syncFavData.size(); i++) {
                Favorite2 favorite = syncFavData.get(i);
                Logger.logInfo(favorite.getQueryKey());
                if (favorite.getIsFavorite() == 0) {
                    delFavArray.put(FavoriteUtils.favoriteToJson(getContext(), favorite));
                } else {
                    addFavArray.put(FavoriteUtils.favoriteToJson(getContext(), favorite));
                }
            }
        }
        lastSyncTime =System.currentTimeMillis();
        TranslateApi.syncFavorites(getContext(), addUpdateArray, stickArray, addFavArray, delFavArray, new ResponseCallback2() {
            @Override
            protected final void onResponse(int statusCode, Object content) {
                super.onResponse(statusCode, content);
                Logger.logInfo("当前是UI线程：" + HandlerUtils.getThreadName());
                Logger.logInfo("sync fav = " + String.valueOf(content));
                if(ChannelUtil.isBetaOrAlpha()){
                    // Elapsed time uses integer division, so 2500 ms is shown as 2.
                    ToastUtils.showToast("服务器返回同步数据耗时：" + (System.currentTimeMillis() - lastSyncTime) / 1000 );
                }
                lastSyncTime =System.currentTimeMillis();
                long startRefreshTime = System.currentTimeMillis();
                try {
                    JSONObject json = new JSONObject((String) content);
                    // A missing errno defaults to 0 here, so the response is treated as a success.
                    int errorNo = json.optInt("errno");
                    if (errorNo != 0) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().hideLoading();
                        }
                        return;
                    }

                    // If group_data or word_data is absent, optJSONObject returns null and the
                    // next optJSONArray call throws. The catch-all below then hides the loading
                    // indicator.
                    JSONObject groupData = json.optJSONObject("group_data");
                    JSONArray add = groupData.optJSONArray("add");
                    JSONArray del = groupData.optJSONArray("del");
                    JSONObject wordData = json.optJSONObject("word_data");
                    JSONArray favAddArray = wordData.optJSONArray("add");
                    JSONArray favDelArray = wordData.optJSONArray("del");

                    // fav_del_num counts word deletions, while fav_add_num and fav_remove_num
                    // count group additions and deletions from group_data. Each count is 0 when
                    // its array is absent.
                    int fav_del_num = favDelArray == null ? 0 : favDelArray.length();
                    int fav_add_num = add == null ? 0 : add.length();
                    int fav_remove_num = del == null ? 0 : del.length();

                    // Order: word deletions, then group deletions, then group additions, then word
                    // additions. loadWordBooks then rebuilds the list from the updated local data.
                    for (int i = 0; i < fav_del_num; i++) {
                        Favorite2 favorite = FavoriteUtils.jsonToFavorite(getContext(), favDelArray.optJSONObject(i));
                        Favorite2DaoExtend.delFavoriteFromServer(getContext(), favorite);
                    }

                    for (int i = 0; i < fav_remove_num; i++) {
                        FavoriteGroup group = FavoriteUtils.jsonToFavoriteGroup(del.optJSONObject(i));
                        FavoriteGroupDaoExtend.delGroupFromServer(getContext(), group);
                    }

                    for (int i = 0; i < fav_add_num; i++) {
                        FavoriteGroup group = FavoriteUtils.jsonToFavoriteGroup(add.optJSONObject(i));
                        FavoriteGroupDaoExtend.addGroupFromServer(getContext(), group);
                    }
                    // The word additions are passed as a whole array, which may be null when the
                    // server sends none.
                    Favorite2DaoExtend.dealFavFromServer(getContext(), favAddArray);
                    lastSyncTime =System.currentTimeMillis();
                    // Reports, in whole seconds, how long it took to apply the server changes
                    // locally.
                    TranslateApi.sendStatLog("fav_sync_time", String.valueOf((System.currentTimeMillis() - startRefreshTime) / 1000), 0, null, null,
                            new SimpleCallback() { });
                    // The list is rebuilt from the updated database before the server timestamp is
                    // stored. A missing timestamp is stored as 0.
                    loadWordBooks();
                    long timestamp = json.optLong("timestamp");
                    Favorite2DaoExtend.setFavoriteSyncTimestamp(getContext(), timestamp);
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showLoading();
                    }
                    if(ChannelUtil.isBetaOrAlpha()){
                        ToastUtils.showToast("本地数据展示完成耗时：" + (System.currentTimeMillis() - startRefreshTime) / 1000 );
                    }
                } catch (Exception e) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().hideLoading();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            protected final void onFinish() {
                super.onFinish();
            }

            @Override
            protected final void onError(Throwable throwable) {
                super.onError(throwable);
                Logger.logInfo("onFailure");
                // A transport error only hides the loading indicator; nothing is written locally.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().hideLoading();
                }
            }
        });
    }

    /**
     * Returns null once the view is detached, and that null is then passed straight on to DAO and
     * API calls.
     */
    final Context getContext() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getContext();
        }
        return null;
    }
}
