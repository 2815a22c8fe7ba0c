package com.baidu.wallet.hce.ui;

import android.view.View;

import com.baidu.apollon.utils.GlobalUtils;

/**
 * "Got it" on the cannot-open prompt of HceEntryActivity: closes the prompt and the page.
 */
final class RemindMeAcceptListener implements View.OnClickListener {
    private final HceEntryActivity activity;

    RemindMeAcceptListener(HceEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GlobalUtils.safeDismissDialog(activity, HceEntryActivity.DIALOG_PROMPT_OPEN_SERVICE_LACK_USER_INFO);
        activity.finishWithoutAnim();
    }
}
