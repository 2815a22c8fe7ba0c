/*
 * Wraps a PicksLoader bound to the given RecyclerView and turns its empty-result and load
 * callbacks into calls on the page's ErrorListener and RefreshCallback. A cached list is shown
 * through setPicks. setRefreshCallback both registers the result callback and starts the load.
 */
package com.baidu.baidutranslate.daily.webbridge;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.common.data.model.DailyPicksList;

/**
 * 首页每日必听列表：由 {@link PicksLoader} 分页加载，把刷新的开始、结束告诉页面，
 * 刷新后没有可显示的内容时报告网络错误。
 */
public final class DailyPicksPresenter {

    public interface ErrorListener {
        void onNetError();
    }

    public interface RefreshCallback {
        void onRefreshStart();

        void onRefreshEnd();
    }

    private final PicksLoader loader;
    /**
     * Read only when the loader reports an empty result, so it may be set after construction.
     * While it is null, that report is dropped.
     */
    private ErrorListener errorListener;

    public DailyPicksPresenter(RecyclerView recyclerView) {
        loader = new PicksLoader(recyclerView);
        // 刷新结果（含缓存）为空时显示网络错误
        loader.setEmptyCallback(() -> {
            if (errorListener != null) {
                errorListener.onNetError();
            }
        });
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    /**
     * 显示已缓存的每日必听
     */
    public void setPicks(DailyPicksList picks) {
        if (picks != null) {
            // A null list is ignored, so whatever the loader already shows stays.
            loader.onPicksLoaded(picks);
        }
    }

    /**
     * 刷新每日必听，结束时通知 callback：成功 onRefreshStart（页面显示新内容提示），失败 onRefreshEnd（页面提示网络错误）
     */
    public void setRefreshCallback(final RefreshCallback callback) {
        // Each call starts a new load with a fresh LoadCallback tied to that call's callback. A
        // null callback still loads but reports nothing.
        loader.loadPicks(new PicksLoader.LoadCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onRefreshStart();
                }
            }

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onRefreshEnd();
                }
            }
        });
    }
}
