/*
 * Presenter for a history list that loads last month's queries in the background and shows them.
 * It also tells the view whether every loaded entry is already favorited, passing that result to
 * showEmptyState. The favorite check runs on the loading worker thread, or in a separate task when
 * started from the main thread. Results are always posted to the UI thread. deleteItems hands the
 * items to the favorites helper and hides the loading indicator when a result arrives.
 */
package com.baidu.baidutranslate.favorite.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.baidu.baidutranslate.common.base.a.SoftPresenter;
import com.baidu.baidutranslate.common.callback.FavoriteResultListener;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.favorite.contract.HistoryListContract;
import com.baidu.rp.lib.util.HandlerUtils;

import java.util.List;

public final class NotebookHelper extends SoftPresenter<HistoryListContract.HistoryListView>
        implements HistoryListContract.HistoryListPresenter {
    public NotebookHelper(HistoryListContract.HistoryListView view) {
        super(view);
    }

    @Override
    public final void clearAll() {
        // Starts a background load of last month's history; nothing is removed here.
        new LastMonthHistoryTask().execute();
    }



    public final void onHistoryLoaded(final List<History2> histories) {
        // A null list is reported as the empty state with true, posted to the UI thread.
        if (histories == null) {
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showEmptyState(true);
                    }
                }
            });
            return;
        }
        // On the main thread, the favorite check is moved to a HistoryCheckTask. On any other
        // thread, such as LastMonthHistoryTask's worker, the check runs inline and only the view
        // update is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new HistoryCheckTask().execute(histories);
        } else {
            final boolean allSaved = isAllHistorySaved(histories);
            HandlerUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showEmptyState(allSaved);
                    }
                }
            });
        }
    }

    @Override
    public final void deleteItems(List<History2> items) {
        // Adds the given items to favorites. The result code is ignored; any result only hides the
        // loading indicator.
        FavoriteUtils.addHistoryListFavorites(getContext(), items, new FavoriteResultListener() {
            @Override
            public final void onFavoriteResult(int code) {
                NotebookHelper.this.onAddFavoritesDone(code);
            }
        });
    }

    private void onAddFavoritesDone(int code) {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().hideLoading();
        }
    }

    private boolean isAllHistorySaved(List<History2> histories) {
        // Stops at the first entry that is not favorited. A null or empty list counts as all saved
        // and returns true.
        boolean allSaved = true;
        if (histories == null) {
            return true;
        }
        for (History2 history : histories) {
            if (!FavoriteUtils.isHistoryFavorited(getContext(), history)) {
                allSaved = false;
                break;
            }
        }
        return allSaved;
    }

    private Context getContext() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get().getContext();
        }
        return null;
    }



    final class LastMonthHistoryTask extends AsyncTask<Void, Void, List<History2>> {
        @Override
        protected final List<History2> doInBackground(Void... voids) {
            // onHistoryLoaded is called from the worker thread, so its inline favorite check runs
            // off the UI thread. The same list, possibly null, is then shown in onPostExecute.
            List<History2> histories = HistoryDaoExtend.getHistoriesLastMonth(getContext());
            onHistoryLoaded(histories);
            return histories;
        }

        @Override
        protected final void onPostExecute(List<History2> histories) {
            super.onPostExecute(histories);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showHistory(histories);
            }
        }
    }

    final class HistoryCheckTask extends AsyncTask<List<History2>, Void, Boolean> {

        @Override
        protected final Boolean doInBackground(List<History2>[] histories) {
            // Only the first element of the varargs array is checked.
            List<History2> list = histories[0];
            return isAllHistorySaved(list);
        }

        @Override
        protected final void onPostExecute(Boolean allSaved) {
            super.onPostExecute(allSaved);
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().showEmptyState(allSaved);
            }
        }
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void release() {
    }
}
