/*
 * Presents an app update prompt pinned to the bottom of the screen that back presses and outside
 * taps cannot close. setUpdateInfo must be called before the user can click, because the title,
 * body, ignore label and close icon depend on it and the click handlers read it again. A normal
 * update installs directly on Wi-Fi or after a mobile-data confirmation. The data-saving path
 * hands off to an update SDK when a helper app of a sufficient version is present, and otherwise
 * offers to download that helper. Ignoring records the skipped version, or for a forced update
 * ends the process.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.download.DownloadManager;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.util.UpdateInstaller;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

/**
 * 智能升级弹窗
 *
 */
public final class UpdateDialog extends Dialog implements View.OnClickListener{

    Context context;
    UpdateChecker.Result updateInfo;
    private TextView ignoreView;
    private View cancelView;
    private TextView infoView;
    private TextView titleView;
    /**
     * The helper-download prompt from the data-saving path. It is kept as a field so the
     * mobile-data confirmation can close it too, and it stays null until that path first runs.
     */
    StandardTextDialog tipDialog = null;

    public UpdateDialog(Context context) {
        // Passing false with a null cancel listener, and then calling setCancelable(false), keeps
        // back presses and outside taps from closing the dialog.
        super(context, false, (DialogInterface.OnCancelListener) null);

        this.context = context;
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attrs);
            // A transparent window background leaves the layout's own drawable to shape the
            // visible sheet.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        View dialogView = LayoutInflater.from(context).inflate(R.layout.widget_smart_update_dialog, null);
        View normalUpdateView = dialogView.findViewById(R.id.tv_update_normal);
        View smartUpdateView = dialogView.findViewById(R.id.tv_update_smart);
        ignoreView = (TextView) dialogView.findViewById(R.id.tv_update_ignore);
        cancelView = dialogView.findViewById(R.id.iv_cancel);
        infoView = (TextView) dialogView.findViewById(R.id.tv_update_info);
        titleView = (TextView) dialogView.findViewById(R.id.tv_update_title);

        normalUpdateView.setOnClickListener(this);
        smartUpdateView.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        setContentView(dialogView);
    }

    public void setUpdateInfo(UpdateChecker.Result updateInfo) {
        this.updateInfo = updateInfo;

        // 版本升级文案设置
        titleView.setText(context.getResources().getString(R.string.update_version_update, updateInfo.getBundle().versionName));
        infoView.setText(updateInfo.getBundle().updateContent);

        // A forceUpdate value of "1" gives the ignore button the forced-update label and hides the
        // close icon. The dialog can then only be left by updating or by the ignore action, which
        // ends the process.
        if("1".equals(updateInfo.getBundle().forceUpdate)){
            ignoreView.setText(R.string.update_after_go_force);
            cancelView.setVisibility(View.GONE);
        } else {
            ignoreView.setText(R.string.smart_update_ignore);
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update_normal:
                com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 普通升级");
                // With no network, a toast is shown and the dialog stays open.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.comment_no_net_work);
                    return;
                }
                // A network other than Wi-Fi asks for confirmation first (mode 1). installUpdate
                // runs only after the user confirms.
                if (NetworkUtil.getNetworkType(context) != NetworkUtil.TYPE_WIFI) {
                    showDownloadConfirm(1);
                    return;
                }
                installUpdate();
                break;
            case R.id.tv_update_smart:
                com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 省流量升级");
                // If the helper app is present and new enough, the SDK starts the update and this
                // dialog closes. Otherwise a second prompt offers to download the helper.
                if (isShouzhuInstalled(context)) {
                    com.baidu.autoupdatesdk.AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
                    dismiss();
                } else {
                    com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_uninstall", "[升级]省流量升级后检测到未下载手助的次数");
                    tipDialog = new StandardTextDialog(context);
                    tipDialog.setMessage(R.string.smart_update_down_shouzhu_tip);
                    tipDialog.setRightText(R.string.smart_update_down_shouzhu_right);
                    tipDialog.setListener(new StandardDialog.StandardDialogListener() {
                        @Override
                        public void onPositive() {
                            if (!NetworkUtil.isNetworkAvailable(context)) {
                                ToastUtils.show(R.string.comment_no_net_work);
                                return;
                            }
                            // This follows the same Wi-Fi rule as the normal path: on mobile data
                            // the confirmation runs in mode 2, and both dialogs stay open until it
                            // is answered.
                            if (NetworkUtil.getNetworkType(context) != NetworkUtil.TYPE_WIFI) {

                                showDownloadConfirm(2);
                                return;
                            }
                            tipDialog.dismiss();
                            dismiss();

                            com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_install", "[升级]省流量升级后点击下载手助的次数");
                            com.baidu.autoupdatesdk.AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
                        }

                        @Override
                        public void onNegative() {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.show();
                }
                break;
            case R.id.tv_update_ignore:
                // For a forced update, pending downloads are paused before the process is killed.
                if("1".equals(updateInfo.getBundle().forceUpdate)){
                    DownloadManager.getInstance().pauseAll();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 忽略此版本");
                    final String verCode = updateInfo.getBundle().versionCode;
                    Logger.logInfo("verCodeFromUpdateClient->" + verCode);
                    // Stores this version code as the ignored one, then closes the dialog.
                    AppPreferences.getInstance(context).setSmartUpdateIgnore(verCode);
                    dismiss();
                }
                break;
            case R.id.iv_cancel:
                com.baidu.mobstat.StatService.onEvent(context, "update_click", "[升级]升级弹窗中按钮的点击次数 关闭弹窗");
                dismiss();
                break;
        }
    }

    private void installUpdate() {
        try {
            // The cast requires the dialog's context to be an Activity. Any exception, including a
            // failed cast, is only printed and leaves the dialog open.
            UpdateInstaller installer = new UpdateInstaller((Activity) context);
            installer.install(updateInfo.getBundle());
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检测是否已安装足够新版本的手助
     */
    private static boolean isShouzhuInstalled(Context context) {
        PackageInfo pi;
        try {
            pi = context.getPackageManager().
                    getPackageInfo("com.baidu.appsearch", PackageManager.GET_ACTIVITIES);
            int e = pi.versionCode;
            Logger.logInfo("e->" + e);
            // An installed package at or below the fixed version code counts as not installed, the
            // same as a missing package.
            if (e > 16782394) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logInfo("NameNotFoundException");
        }
        return false;
    }

    /**
     * 确认流量下载弹框
     */
    private void showDownloadConfirm(final int mode) {
        // Mode 2 resumes the data-saving path through the SDK; any other mode, such as 1 from the
        // normal path, runs installUpdate.
        final StandardTextDialog dialog = new StandardTextDialog(context);
        dialog.setMessage(R.string.smart_update_down_shouzhu_wifi_tip);
        dialog.setRightText(R.string.download);
        dialog.setListener(new StandardDialog.StandardDialogListener() {

            @Override
            public void onPositive() {
                // Connectivity is checked again on confirm, since the network can drop while the
                // prompt is open; if it has, every dialog stays up.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtils.show(R.string.comment_no_net_work);
                    return;
                }
                dialog.dismiss();
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                dismiss();

                if (mode == 2) {
                    com.baidu.mobstat.StatService.onEvent(context, "update_shouzhu_install", "[升级]省流量升级后点击下载手助的次数");
                    com.baidu.autoupdatesdk.AutoUpdateSdk.startUpdate(context, updateInfo.getInfo());
                } else {
                    installUpdate();
                }
            }

            @Override
            public void onNegative() {
                // Declining closes the confirmation, the helper prompt if one was created, and the
                // update dialog itself.
                dialog.dismiss();
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void show() {
        // Skips a second show call while the dialog is already visible.
        if (isShowing()) {
            return;
        }
        super.show();
    }
}
