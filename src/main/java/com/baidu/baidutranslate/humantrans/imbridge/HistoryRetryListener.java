/*
 * Resumes a history load after the chat log download started by ImCallFacade.loadHistory finishes,
 * carrying that call's context, peer id, chat type and callback so it can run the load again.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import android.content.Context;

import com.baidu.baidutranslate.humantrans.callback.TranslatorListCallback;
import com.baidu.rp.lib.util.Logger;
import com.te.iol8.telibrary.listener.ChatLogListener;

final class HistoryRetryListener implements ChatLogListener {

    final Context context;
    final String toId;
    final int chatType;
    final TranslatorListCallback callback;

    HistoryRetryListener(Context context, String toId, int chatType, TranslatorListCallback callback) {
        this.context = context;
        this.toId = toId;
        this.chatType = chatType;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int i) {
        Logger.logInfo("i->" + i);
        // Passing false means a local store that is still empty ends in onRefresh rather than
        // another download, so this retry cannot start a second download.
        ImCallFacade.loadHistory(context, toId, chatType, false, callback);
    }

    @Override
    public void onFail() {
        Logger.logInfo("onFailed");
        // A failed download skips the store entirely; a null callback means nothing is reported.
        if (callback != null) callback.onRefresh();
    }
}
