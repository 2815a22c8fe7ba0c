/*
 * Receives UpdateChecker results for MainPresenter and makes MainPresenter.handleUpdate always run
 * on the main thread, posting there when called from another thread. A no-update result is only
 * logged.
 */
package com.baidu.baidutranslate.startup;

import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;

final class UpdateCheckListener implements UpdateChecker.Callback {
    final MainPresenter presenter;

    UpdateCheckListener(MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onUpdate(final UpdateChecker.Result result) {
        if (!HandlerUtils.isMainThread()) {
            HandlerUtils.runOnMainThread(() -> handleUpdate(result));
        } else {
            MainPresenter.handleUpdate(presenter, result);
        }
    }

    /**
     * Gives the posted lambda a method to call; it does the same thing as the direct main-thread
     * path.
     */
    private void handleUpdate(UpdateChecker.Result updateResult) {
        MainPresenter.handleUpdate(presenter, updateResult);
    }

    @Override
    public final void onNoUpdate() {
        Logger.logInfo("noUpdate");
    }

}
