/*
 * Acts on the answer to the delete dialog. On confirm it closes the row, evicts any dictionary
 * session keyed by the book's local path, deletes the book through WordBookDaoExtend, posts a
 * refresh event and logs a stat event. On cancel it only closes the row.
 */
package com.baidu.baidutranslate.favorite.adapter;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;
import com.daimajia.swipe.SwipeLayout;

import org.greenrobot.eventbus.EventBus;

final class DeleteConfirmCallback implements StandardDialog.StandardDialogListener {
    final SwipeWordBookAdapter adapter;
    final SwipeLayout swipeLayout;
    final WordBook book;

    DeleteConfirmCallback(SwipeWordBookAdapter adapter, SwipeLayout swipeLayout, WordBook book) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.book = book;
    }

    @Override
    public void onPositive() {
        swipeLayout.close(false);
        DictQueryHelper.evictSession(book.getLocalPath());
        WordBookDaoExtend.delWordBook(adapter.context, book);
        // Same event key that WordBookAdapter posts after a download completes.
        EventBus.getDefault().post(new ApiResponse("refresh_word_book_list", null));
        com.baidu.mobstat.StatService.onEvent(adapter.context, "fav_lib_delete", "[我的词库]成功删除已下载的词库的次数");
    }

    @Override
    public void onNegative() {
        swipeLayout.close(true);
    }
}
