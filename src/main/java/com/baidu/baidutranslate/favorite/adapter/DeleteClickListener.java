/*
 * Handles a tap on a word book row's delete button by opening a confirmation dialog. The dialog's
 * answer goes to DeleteConfirmCallback, which gets the same adapter, book and swipe layout.
 */
package com.baidu.baidutranslate.favorite.adapter;

import android.view.View;

import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.daimajia.swipe.SwipeLayout;

final class DeleteClickListener implements View.OnClickListener {
    final SwipeWordBookAdapter adapter;
    final WordBook book;
    final SwipeLayout swipeLayout;

    DeleteClickListener(SwipeWordBookAdapter adapter, WordBook book, SwipeLayout swipeLayout) {
        this.adapter = adapter;
        this.book = book;
        this.swipeLayout = swipeLayout;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built from the adapter's package-visible context field, so the adapter
        // must have been given one.
        StandardDialog dialog = new StandardDialog(adapter.context);
        dialog.setMessage(R.string.delete_word_book_message);
        dialog.setListener(new DeleteConfirmCallback(adapter, swipeLayout, book));
        dialog.show();
    }
}
