/*
 * Confirm handler for removing one history entry. An entry without a database id (null or 0) turns
 * off the history display setting instead. A stored entry is logged and deleted. In both cases the
 * fragment's history list is then refreshed.
 */
package com.baidu.baidutranslate.fragment;

import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.view.ConfirmDialog;
import com.baidu.mobstat.StatService;

/**
 * 确定、取消的按钮操作
 */
final class TranslateFragment$3 implements ConfirmDialog.ConfirmListener {

    TranslateFragment$3( final TranslateFragment fragment, final History2 history ) {
        this.fragment = fragment;
        this.history = history;
    }

    @Override
    public final void onConfirm() {
        // The null check comes first so that unboxing the id for the comparison with 0 cannot
        // throw.
        if (history.getId() == null || 0 == history.getId()) {
            fragment.settings.setShowHistory(false);
        } else {
            //记录删除历史单条事件的次数
            StatService.onEvent(fragment.getActivity(), "dantiaohistorydelete", "[翻译]删除单条历史记录的次数");
            HistoryDaoExtend.delHistory(fragment.getActivity(), history); //删除数据库中该条历史记录
        }

        TranslateFragment.refreshHistory(fragment, true);
    }

    @Override
    public final void onCancel() {
    }

    private final TranslateFragment fragment;
    private final History2 history;
}
