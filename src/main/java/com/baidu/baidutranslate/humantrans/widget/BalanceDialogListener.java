/*
 * Handles the two buttons of the low-balance dialog that TransTypeDialog shows. Both buttons log a
 * "human_nos_click" event against the dialog's context, and the positive button also opens
 * HumanTransNavigator.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.app.Activity;

import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransNavigator;
import com.baidu.mobstat.StatService;

final class BalanceDialogListener implements TextButtonDialog.TextButtonListener {
        final TransTypeDialog dialog;

        BalanceDialogListener(TransTypeDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onPositive() {
            StatService.onEvent(dialog.context, "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 充值");
            // A context that is not an Activity only logs the event and navigates nowhere.
            if (dialog.context instanceof Activity) {
                HumanTransNavigator.start((Activity)dialog.context);
            }
        }

        @Override
        public void onNegative() {
            StatService.onEvent(dialog.context, "human_nos_click", "[人翻]发起翻译时余额不足弹窗的出现次数 取消");
        }
    }
