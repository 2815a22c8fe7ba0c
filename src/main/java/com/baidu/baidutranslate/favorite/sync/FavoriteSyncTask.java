package com.baidu.baidutranslate.favorite.sync;

import android.content.Context;

import com.baidu.baidutranslate.favorite.widget.PassageCollectWidget;
import com.baidu.baidutranslate.wheelview.WheelSyncDialog;

/**
 * Passage favourites sync of the content favourites page: runs the app's passage sync
 * ({@link WheelSyncDialog}: local adds and deletes to the server, the server's back to the store)
 * and reports to the page: reload, then success; or failure.
 */
public final class FavoriteSyncTask {

    private final WheelSyncDialog sync;

    public FavoriteSyncTask(Context context, final PassageCollectWidget.SyncCallback callback) {
        sync = new WheelSyncDialog(context, new com.baidu.baidutranslate.widget.PassageCollectWidget.SyncCallback() {
            @Override
            public void onRetry() {
                callback.onSyncRetry();
            }

            @Override
            public void onSyncFailed() {
                callback.onSyncFailed();
            }

            @Override
            public void onLoad() {
                callback.onReloadRequested();
            }
        });
    }

    public void start() {
        sync.start();
    }
}
