/*
 * Handles the two buttons of the batch-delete confirmation dialog for a WordsListFragment.
 * Confirming deletes the fragment's checked favorites from its group, empties the checked list,
 * reloads the fragment and posts a word-book refresh event before closing the dialog. Cancelling
 * only closes it.
 */
package com.baidu.baidutranslate.favorite.ui2;

import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.common.view.StandardDialog.StandardDialogListener;
import com.baidu.mobstat.StatService;

import org.greenrobot.eventbus.EventBus;

final class DeleteConfirmListener implements StandardDialogListener {
    final WordsListFragment fragment;
    final StandardDialog dialog;

    DeleteConfirmListener(WordsListFragment instance, StandardDialog dialog) {
        fragment = instance;
        this.dialog = dialog;
    }

    @Override
    public final void onPositive() {
        Favorite2DaoExtend.delFavorite(fragment.getActivity(), fragment.editCheckedList, fragment.group);
        // The selection is emptied before reloadAfterChange, so the edit buttons it updates see no
        // checked items and become disabled.
        fragment.editCheckedList.clear();
        fragment.reloadAfterChange();
        EventBus.getDefault().post(new ApiResponse("refresh_word_book_list"));
        dialog.dismiss();
        // 批量删除二次确认中点击确认的次数
        StatService.onEvent(fragment.getActivity(), "me_favor_deleteok",
                "[收藏夹]点击批量删除二次确认弹窗中“确认”的次数");
    }

    @Override
    public final void onNegative() {
        dialog.dismiss();
    }
}
