/*
 * Handles the confirm dialog for clearing all translation history. On confirm it logs an event,
 * clears stored history through HistoryDaoExtend, passes the offline resource cache directory to
 * OfflineResourceUtil.deleteFile, shows a toast and reruns an empty suggestion search so the list
 * redraws. Cancel does nothing.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;

final class ClearHistoryListener implements StandardDialog.StandardDialogListener {
    final TabPanelController panel;

    ClearHistoryListener(TabPanelController panel) {
        this.panel = panel;
    }

    @Override
    public final void onPositive() {
        StatService.onEvent(App.getAppContext(), "Cleartranslationhistory",
                "[历史记录]点击清空历史记录出现的弹窗上“确定”按钮的次数");
        HistoryDaoExtend.clear(App.getAppContext());

        File resDir = new File(OfflineResourceUtil.getCacheDirPath());
        OfflineResourceUtil.deleteFile(resDir);

        ToastUtils.show(R.string.clear_finished_toast, 0);
        // suggestionWidget stays null until the panel's initData runs, so the refresh is skipped
        // before that.
        if (panel.suggestionWidget != null) {
            panel.suggestionWidget.search("");
        }
    }

    @Override
    public final void onNegative() {
    }
}
