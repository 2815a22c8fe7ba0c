/*
 * Shows a bottom-anchored, full-width update prompt with three actions: a normal update, a
 * data-saving update handed to the auto-update SDK, and ignore, which exits the app when the
 * update is forced. setUpdateInfo must be called before any button is clicked, since every handler
 * reads the stored result. On a connection other than Wi-Fi, a confirm dialog is shown first, and
 * its integer action picks which update starts. The data-saving path checks whether a required
 * helper package is installed and, if not, offers to install it through a second dialog.
 * Confirming or declining in the last dialog closes the whole chain, this dialog included.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AutoUpdateSdk;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.UpdateInstaller;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtil;

/**
 * 包含三个按钮的升级弹窗，可用作普通升级的弹窗，也可用于省流量升级的弹窗。
 */
public class MultiUpdateDialog extends Dialog implements View.OnClickListener {

    private TextView titleText, infoText, ignoreButton;
    private View closeButton;
    /**
     * Helper-install prompt; it stays null until showShouzhuDialog runs, which is why the Wi-Fi
     * prompt null-checks it before dismissing.
     */
    private StandardTextDialog shouzhuDialog = null;
    private UpdateChecker.Result updateInfo;
    private Context context;

    public MultiUpdateDialog(Context context) {
        this(context, false, null);
    }

    /**
     * Window setup runs before initViews because requestWindowFeature must be called before
     * setContentView, or the framework throws.
     */
    protected MultiUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        setCancelable(cancelable);
        setupWindow();
        initViews();
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        if (window == null) {
            return;
        }
        // The window is anchored to the bottom edge at full width; zero decor padding and a
        // transparent background let the inflated layout reach the screen edges.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initViews() {
        // The layout is inflated with a null parent, so its root layout params are dropped; size
        // comes from the window attributes set in setupWindow.
        View root = LayoutInflater.from(context).inflate(R.layout.widget_smart_update_dialog, null);
        View normalUpdateButton = root.findViewById(R.id.tv_update_normal);
        View smartUpdateButton = root.findViewById(R.id.tv_update_smart);
        ignoreButton = (TextView) root.findViewById(R.id.tv_update_ignore);
        closeButton = root.findViewById(R.id.iv_cancel);

        infoText = (TextView) root.findViewById(R.id.tv_update_info);
        titleText = (TextView) root.findViewById(R.id.tv_update_title);

        normalUpdateButton.setOnClickListener(this);
        smartUpdateButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setContentView(root);
    }

    /**
     * Every click handler dereferences updateInfo, so this must run before the dialog is used. A
     * forceUpdate of exactly "1" turns ignore into an exit button and hides the close icon, so the
     * user can't simply dismiss. Any other value, null included, is treated as optional.
     */
    public void setUpdateInfo(UpdateChecker.Result updateInfo) {
        this.updateInfo = updateInfo;
        titleText.setText(context.getResources().getString(R.string.update_version_update, this.updateInfo.getBundle().versionName));
        infoText.setText(this.updateInfo.getBundle().updateContent);

        if ("1".equals(this.updateInfo.getBundle().forceUpdate)) {
            ignoreButton.setText(R.string.update_after_go_force);
            closeButton.setVisibility(View.GONE);
        } else {
            ignoreButton.setText(R.string.smart_update_ignore);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_normal:
                onNormalUpdateClicked();
                break;
            case R.id.tv_update_smart:
                onSmartUpdateClicked();
                break;
            case R.id.tv_update_ignore:
                onIgnoreClicked();
                break;
            case R.id.iv_cancel:
                // Close only dismisses and stores nothing, unlike ignore.
                com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 关闭弹窗");
                dismiss();
                break;
        }
    }

    private void onIgnoreClicked() {

        // For a forced update, downloads are paused and then this process is killed, so the user
        // can't skip the update and keep using the app.
        if ("1".equals(updateInfo.getBundle().forceUpdate)) {
            DownloadManager.getInstance().pauseAll();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 忽略此版本");
            // 获取此时的版本号 直接保存到配置文件中
            String verCodeFromUpdateClient = updateInfo.getBundle().versionCode;
            Logger.log("verCodeFromUpdateClient->" + verCodeFromUpdateClient);
            // The version code is saved as the ignored version; the dialog is dismissed only on
            // this non-forced branch.
            AppPreferences.getInstance(context).setSmartUpdateIgnore(verCodeFromUpdateClient);
            dismiss();
        }

    }

    private void onSmartUpdateClicked() {
        com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 省流量升级");
        // The update goes to the SDK only when the helper package passes the version check;
        // otherwise the user is asked to install the helper.
        if (isSmartUpdateSupported(context)) {
            AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
            dismiss();
        } else {
            com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_uninstall", "[升级]省流量升级后检测到未下载手助的次数");
            showShouzhuDialog();
        }
    }

    private void onNormalUpdateClicked() {
        com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 普通升级");
        // With no connection a toast is shown and this dialog stays open.
        if (!NetworkUtil.isConnected(context)) {
            ToastUtil.show(R.string.comment_no_net_work);
            return;
        }
        int activeNetWorkType = NetworkUtil.getNetworkType(context);
        // Any network other than Wi-Fi goes through the confirm prompt with action 1, the normal
        // update. Wi-Fi starts at once.
        if (activeNetWorkType != NetworkUtil.TYPE_WIFI) {
            showWifiDownloadDialog(1);
        } else {
            startNormalUpdate();
        }
    }

    /**
     * The context is cast to Activity; any exception from the cast or the install is caught and
     * printed, and dismiss is then skipped, so the prompt stays up.
     */
    private void startNormalUpdate() {
        try {
            UpdateInstaller normalUpdater = new UpdateInstaller((Activity) context);
            normalUpdater.install(updateInfo.getBundle());
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showShouzhuDialog() {
        // Each call builds a new dialog and overwrites the field, so the Wi-Fi prompt can reach
        // only the latest one.
        shouzhuDialog = new StandardTextDialog(context);
        shouzhuDialog.setMessage(R.string.smart_update_down_shouzhu_tip);
        shouzhuDialog.setRightText(R.string.smart_update_down_shouzhu_right);
        shouzhuDialog.setListener(new StandardDialog.StandardDialogListener() {

            @Override
            public void onPositive() {
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(R.string.comment_no_net_work);
                    return;
                }
                int activeNetWorkType = NetworkUtil.getNetworkType(context);
                // This is the same network gate as the normal update, but action 2 selects the SDK
                // path after confirmation.
                if (activeNetWorkType != NetworkUtil.TYPE_WIFI) {
                    showWifiDownloadDialog(2);
                } else {
                    // On Wi-Fi both dialogs close before the SDK update starts.
                    shouzhuDialog.dismiss();
                    dismiss();
                    com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_install", "[升级]省流量升级后点击下载手助的次数");
                    AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
                }
            }

            @Override
            public void onNegative() {
                shouzhuDialog.dismiss();
            }
        });

        shouzhuDialog.show();
    }

    /**
     * An action of 2 starts the SDK update; any other value (this class passes 1) runs
     * startNormalUpdate.
     */
    private void showWifiDownloadDialog(final int action) {
        final StandardTextDialog wifiDownloadDialog = new StandardTextDialog(context);
        wifiDownloadDialog.setMessage(R.string.smart_update_down_shouzhu_wifi_tip);
        wifiDownloadDialog.setRightText(R.string.download);
        wifiDownloadDialog.setListener(new StandardDialog.StandardDialogListener() {

            @Override
            public void onPositive() {
                // Connectivity is checked again because it may have changed while the prompt was
                // open; when offline, all dialogs stay up.
                if (!NetworkUtil.isConnected(context)) {
                    ToastUtil.show(R.string.comment_no_net_work);
                } else {
                    wifiDownloadDialog.dismiss();
                    if (null != shouzhuDialog) {
                        shouzhuDialog.dismiss();
                    }
                    dismiss();
                    if (action == 2) {
                        com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_install", "[升级]省流量升级后点击下载手助的次数");
                        AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
                    } else {
                        startNormalUpdate();
                    }
                }
            }

            @Override
            public void onNegative() {
                // Declining closes the whole chain, this update dialog included, not just the
                // confirm prompt.
                wifiDownloadDialog.dismiss();
                if (null != shouzhuDialog) {
                    shouzhuDialog.dismiss();
                }
                dismiss();
            }
        });

        wifiDownloadDialog.show();
    }

    @Override
    public void show() {
        // Returns early so a repeated call doesn't show the dialog again.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    /**
     * Returns true only if the fixed package is installed and its versionCode is strictly above
     * the fixed threshold. A missing package is logged and yields false.
     */
    private static boolean isSmartUpdateSupported(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            int versionCode = pm.getPackageInfo("com.baidu.appsearch", PackageManager.GET_ACTIVITIES).versionCode;
            Logger.log("e->" + versionCode);
            if(versionCode > 16782394) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log( "NameNotFoundException");
        }
        return false;
    }
}
