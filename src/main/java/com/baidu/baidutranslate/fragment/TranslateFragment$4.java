/*
 * Confirm handler for clearing all translation history. It logs the event, empties the history
 * table, deletes the cache directory, shows a finished toast and refreshes the fragment's history
 * list. Cancelling does nothing.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Context;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.view.ConfirmDialog;
import com.baidu.baidutranslate.util.FileUtils2;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtil;

import java.io.File;

/**
 * 确定、取消的按钮操作
 */
final class TranslateFragment$4 implements ConfirmDialog.ConfirmListener {

    TranslateFragment$4( final TranslateFragment fragment, final Context context ) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onConfirm() {
        //记录确定清空历史记录事件的次数
        StatService.onEvent(fragment.getActivity(), "Cleartranslationhistory", "[历史记录]点击清空历史记录“确定”的次数");

        // 清空数据库
        HistoryDaoExtend.clear(context);
        // 清空cache目录
        FileUtils2.delete(new File(FileUtils2.getCacheDir()));

        ToastUtil.show(R.string.clear_finished_toast, 0); // toast提示
        // Passes false here, where single-entry deletion passes true.
        TranslateFragment.refreshHistory(fragment, false);
    }

    @Override
    public final void onCancel() {
    }

    private final TranslateFragment fragment;
    private final Context context;
}
