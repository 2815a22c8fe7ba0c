// Stand-in for the update SDK's prompts: asks before downloading or installing, and shows the download progress.
package com.baidu.autoupdatesdk.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public final class UpdatePrompt {

    public interface ConfirmListener {
        void onConfirm(Context context);
    }

    private static UpdatePrompt instance;

    private final Context context;
    private Dialog dialog;

    private UpdatePrompt(Context context) {
        this.context = context;
    }

    /** The prompt shown over this context. */
    public static synchronized UpdatePrompt getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new UpdatePrompt(context);
        }
        return instance;
    }

    public void confirmDownload(ConfirmListener listener) {
        ask("The update is installed through the app store helper. Download it now? (not on Wi-Fi)", "Download",
                listener);
    }

    public void confirmInstall(ConfirmListener listener) {
        ask("The app store helper is downloaded. Install it to update?", "Install", listener);
    }

    private void ask(String message, String action, final ConfirmListener listener) {
        dismiss();
        dialog = new AlertDialog.Builder(context).setTitle("Update").setMessage(message)
                .setPositiveButton(action, (d, which) -> listener.onConfirm(context))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void showProgress(int percent) {
        if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) {
            dismiss();
            ProgressDialog progress = new ProgressDialog(context);
            progress.setTitle("Update");
            progress.setMessage("Downloading the app store helper");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(100);
            progress.show();
            dialog = progress;
        }
        ((ProgressDialog) dialog).setProgress(percent);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
