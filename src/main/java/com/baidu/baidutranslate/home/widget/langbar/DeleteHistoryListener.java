/*
 * Handles the confirm dialog for deleting one history entry chosen in TabPanelController. On
 * confirm, an entry with a non-zero database id is logged and deleted from storage. An entry whose
 * id is null or zero only turns off the clipboard text preference. Both paths then rerun an empty
 * suggestion search to redraw the list, and cancel does nothing.
 */
package com.baidu.baidutranslate.home.widget.langbar;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.mobstat.StatService;

final class DeleteHistoryListener implements StandardDialog.StandardDialogListener {
    final TabPanelController panel;
    final History2 history;

    DeleteHistoryListener(TabPanelController panel, History2 history) {
        this.panel = panel;
        this.history = history;
    }

    @Override
    public final void onPositive() {
        if (history.getId() != null && history.getId() != 0L) {
            StatService.onEvent(App.getAppContext(), "dantiaohistorydelete",
                    "[翻译]删除单条历史记录的次数");
            HistoryDaoExtend.delHistory(App.getAppContext(), history);
        } else {
            // entries without a database id come from the clipboard
            panel.langPrefs.setClipboardTextShow(false);
        }

        if (panel.suggestionWidget != null) {
            panel.suggestionWidget.search("");
        }
    }

    @Override
    public final void onNegative() {
    }
}
