/*
 * Fills a RecyclerView of home-page suggestions. An empty query shows stored search history,
 * optionally headed by a row built from the clipboard text. A non-empty query shows dictionary
 * matches, and a further page loads each time the list scrolls to its last item. SuggestionLoader
 * owns one adapter and at most one live SuggestionTask, and each search cancels the previous task
 * before it starts another. The task reads the clipboard and preferences in onPreExecute, queries
 * the stores in doInBackground, and gives the list and keyword to the adapter in onPostExecute,
 * while it toggles a hint view through posted runnables.
 */
package com.baidu.baidutranslate.home.widget;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.recyclerview.LastItemScrollHelper;
import com.baidu.baidutranslate.home.adapters.HomeSuggestionAdapter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.ClipboardUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the end-of-list listener, so reaching the last row reruns the last query to fetch the
 * next page.
 */
public final class SuggestionLoader implements LastItemScrollHelper.OnLastItemVisibleListener {
    private HomeSuggestionAdapter adapter;
    /**
     * Query of the latest search. search() compares against it to decide whether to keep rows for
     * paging, and clear() resets it to empty.
     */
    private String lastQuery;
    private SuggestionTask loadTask;
    private View hintView;

    /** 查询结果监听器 */
    public interface SuggestionListener {
        /**
         * 是否接受query的查询结果
         */
        boolean isItemAccepted(Object keyword);
        void onItemUpdated(Object keyword, int newItemCount);
    }

    /**
     * A null list leaves everything unset, including the adapter. The new adapter is attached only
     * when the list has none yet, but the scroll listener is added whenever the list is non-null.
     */
    public SuggestionLoader(RecyclerView list) {
        if (list == null) {
            return;
        }
        if (adapter == null) {
            adapter = new HomeSuggestionAdapter();
        }
        if (list.getAdapter() == null) {
            list.setAdapter(adapter);
        }
        LastItemScrollHelper.addVerticalLastItemListener(list, this);
    }

    public final void setListener(SuggestionListener listener) {
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    public final void setHintView(View view) {
        hintView = view;
    }

    public final void search(String q) {
        // A new or different query wipes the rows. Repeating the same non-empty query keeps them,
        // so the task appends a page: with 20 dictionary rows for "ab", search("ab") keeps them
        // and queries from offset 20.
        if (TextUtils.isEmpty(lastQuery) || !lastQuery.equals(q)) {
            adapter.clearData();
        }

        // cancel(true) keeps the old task from delivering stale rows, since AsyncTask skips
        // onPostExecute for a cancelled task.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new SuggestionTask(adapter);
        loadTask.attachView(hintView);
        loadTask.execute(q);
        lastQuery = q;
    }

    @Override
    public final void onLastItemVisible(RecyclerView recyclerView) {
        // An empty query has no further pages, so reaching the end while history is shown does
        // nothing.
        if (!TextUtils.isEmpty(lastQuery)) {
            search(lastQuery);
        }
    }

    /**
     * Back to the starting state: no task and an empty query, so the next search always clears and
     * begins at offset 0.
     */
    public final void clear() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
        lastQuery = "";

        if (adapter != null) {
            adapter.clearData();
        }
    }

    private static final class SuggestionTask extends AsyncTask<String, Void, List>{
        /**
         * Held weakly so a running task does not keep the hint view alive; the posts are skipped
         * once the view is gone.
         */
        private WeakReference<View> viewRef;
        /**
         * Clipboard row built in onPreExecute and put first in the history list; it stays null
         * when nothing qualifies.
         */
        private History2 historyItem;
        private HomeSuggestionAdapter adapter;
        private String keyword;

        SuggestionTask(HomeSuggestionAdapter adapter) {
            this.adapter = adapter;
        }

        final void attachView(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            ISettingConfigService configService = com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(ISettingConfigService.class);
            // The clipboard row is built only when a settings service is registered and reports
            // auto-play as on.
            if (configService != null && configService.isAutoPlay()){
                CharSequence sequence = ClipboardUtils.getText(App.getAppContext());
                if (!TextUtils.isEmpty(sequence)){
                    String clipboardCache = AppPreferences.getInstance(App.getAppContext()).getClipboardText();
                    // Text equal to the cached text while the shown flag is off returns early, so
                    // historyItem stays null.
                    if (!AppPreferences.getInstance(App.getAppContext()).isClipboardTextShow()
                            && sequence.equals(clipboardCache)) {
                        // 复制文字相同, 不显示
                        return;
                    }
                    // Caches the current clipboard text so the same text is recognised on later
                    // searches.
                    AppPreferences.getInstance(App.getAppContext()).setClipboardText(sequence.toString());

                    // Text that starts with intent:#intent is cached but not offered as a row.
                    if (!sequence.toString().startsWith("intent:#intent") && !TextUtils.isEmpty(sequence)) {
                        AppPreferences.getInstance(App.getAppContext()).setClipboardTextShow(true);
                        String from = AppPreferences.getInstance(App.getAppContext()).getTransFrom();
                        String to = AppPreferences.getInstance(App.getAppContext()).getTransTo();
                        History2 history = new History2();
                        history.setQueryKey(sequence.toString());
                        history.setLangFrom(from);
                        history.setLangTo(to);
                        history.setOldLangFrom(from);
                        history.setOldLangTo(to);
                        history.setType(3);
                        historyItem = history;
                    }
                }
            }
        }

        @Override
        protected final List doInBackground(String[] strings) {
            // Null or empty arguments give a null list, which onPostExecute still hands to the
            // adapter.
            if (strings != null && strings.length != 0){
                this.keyword = strings[0];

                if (TextUtils.isEmpty(this.keyword)){
                    // Runs in the background, so visibility and enabled changes are posted to the
                    // view's thread.
                    postVisibility(View.VISIBLE);
                    List<History2> logList = HistoryDaoExtend.getHistories(App.getAppContext());
                    // The hint view is enabled only when stored history exists; the clipboard row
                    // added below does not count.
                    if (logList == null || logList.isEmpty()) {
                        postEnabled(false);
                    } else {
                        postEnabled(true);
                    }

                    if (historyItem != null){
                        if (logList != null) {
                            // Index 0 puts the clipboard row above stored history, and a fresh
                            // list is made when the store returned null.
                            logList.add(0, historyItem);
                        } else {
                            logList = new ArrayList<>();
                            logList.add(historyItem);
                        }
                    }
                    return logList;
                }else{
                    postVisibility(View.GONE);
                    int offset = 0;
                    // Paging offset: when the adapter already holds dictionary rows, the query
                    // starts after them, while history rows or an empty adapter give 0.
                    if (adapter != null && adapter.getItemCount() > 0
                            && adapter.getData().get(0) instanceof Dictionary){
                        offset = adapter.getItemCount();
                    }
                    if (offset != 0) {
                        StatLogger.logEvent("sug_load_more", "[sug]上滑触发继续加载更多sug的次数");
                    }

                    // 查询sug
                    return DictionaryDaoExtend.getByKey(App.getAppContext(), this.keyword, offset);
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(List historyList) {
            // The keyword goes with the rows; it stays null when the task got no arguments.
            adapter.setData(historyList, keyword);
        }

        private void postEnabled(final boolean enabled) {
            // Nothing is posted when no view was attached or the view has been collected.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().post(new Runnable() {
                    public final void run() {
                        setViewEnabled(enabled);
                    }
                });
            }
        }

        private void setViewEnabled(boolean enabled) {
            viewRef.get().setEnabled(enabled);
        }

        private void postVisibility(final int visible) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().post(new Runnable() {
                    public final void run() {
                        setViewVisibility(visible);
                    }
                });
            }
        }

        private void setViewVisibility(int visible) {
            viewRef.get().setVisibility(visible);
        }
    }
}
