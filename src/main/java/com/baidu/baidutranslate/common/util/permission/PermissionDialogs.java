/*
 * Builds the dialogs around runtime permission requests: a rationale prompt before asking, and a
 * settings prompt after denial or never-ask. The rationale and never-ask texts are looked up by
 * the combined code from PermissionCodes. A permission set whose code has no text gets no dialog,
 * and null is returned. Every dialog here is non-cancelable and reports its buttons to an optional
 * DialogCallback; a null callback is skipped.
 */
package com.baidu.baidutranslate.common.util.permission;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.SettingsUtil;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog.TextButtonListener;
import com.baidu.rp.lib.base.BaseApplication;

/**
 * 权限对话框管理类
 */
public final class PermissionDialogs {

    /**
     * Keyed by combined code. Only 2, 4, 8, 6 and 24 have text, so phone (16) or location (32)
     * alone get no dialog.
     */
    private static final SparseIntArray rationaleMessages;
    private static final SparseIntArray neverAskMessages;

    static {
        rationaleMessages = new SparseIntArray();
        rationaleMessages.put(2, R.string.permission_rationale_camera_message);
        rationaleMessages.put(4, R.string.permission_rationale_microphone_message);
        rationaleMessages.put(8, R.string.permission_rationale_storage_message);
        rationaleMessages.put(6, R.string.permission_rationale_camera_microphone_message);
        rationaleMessages.put(24, R.string.permission_rationale_storage_phone_message);
        neverAskMessages = new SparseIntArray();
        neverAskMessages.put(2, R.string.permission_never_ask_camera_message);
        neverAskMessages.put(4, R.string.permission_never_ask_microphone_message);
        neverAskMessages.put(8, R.string.permission_never_ask_storage_message);
        neverAskMessages.put(6, R.string.permission_never_ask_camera_microphone_message);
        neverAskMessages.put(24, R.string.permission_never_ask_storage_phone_message);
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static AlertDialog showRationaleDialog(Context context, final PermissionDialogs.DialogCallback callback, String... permissions) {
        // With an unmapped code the message is empty, so this returns null without showing
        // anything and the callback never fires; callers must handle both.
        String message = getRationaleMessage(permissions);
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        // Being non-cancelable, the dialog can be left only through its two buttons, and each
        // button reaches exactly one of onConfirm or onCancel.
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(false).setPositiveButton(R.string.permission_allow, (dialog, which) -> PermissionDialogs.onPositiveClicked(callback, dialog, which)).setNegativeButton(R.string.permission_deny, (dialog, which) -> PermissionDialogs.onNegativeClicked(callback, dialog, which)).show();
    }

    private static void onPositiveClicked(PermissionDialogs.DialogCallback callback, DialogInterface dialog, int which) {
        notifyConfirm(callback);
    }

    private static void onNegativeClicked(PermissionDialogs.DialogCallback callback, DialogInterface dialog, int which) {
        notifyCancel(callback);
    }

    public static Dialog showSettingsDialog(Context context, final DialogCallback callback, String... permissions) {
        // Unlike the rationale dialog, this one rejects a null context or an empty permission
        // array before the message lookup.
        if ((context == null) || (permissions == null) || (permissions.length == 0)) {
            return null;
        }
        String message = getNeverAskMessage(permissions);
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        TextButtonDialog dialog = new TextButtonDialog(context, 0);
        dialog.setTitleText(R.string.to_settings).setDescription(message).setPositiveText(R.string.go_settings).setNegativeText(R.string.cancel).setCancelable(false);
        dialog.setListener(new TextButtonListener() {
            @Override
            public void onPositive() {
                // Settings are launched and onConfirm is called right away, so onConfirm is no
                // sign that the user changed any permission.
                SettingsUtil.openAppSettings(context);
                notifyConfirm(callback);
            }

            @Override
            public void onNegative() {
                notifyCancel(callback);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Same settings dialog, but with caller-supplied text, so it also works for permission sets
     * that have no never-ask entry.
     */
    public static Dialog showSettingsDialogWithMessage(Context context, String message, final DialogCallback callback) {
        if ((context == null) || TextUtils.isEmpty(message)) {
            return null;
        }
        TextButtonDialog dialog = new TextButtonDialog(context, 0);
        dialog.setTitleText(R.string.to_settings).setDescription(message).setPositiveText(R.string.go_settings).setNegativeText(R.string.cancel).setCancelable(false);
        dialog.setListener(new TextButtonListener() {
            @Override
            public void onPositive() {
                SettingsUtil.openAppSettings(context);
                notifyConfirm(callback);
            }

            @Override
            public void onNegative() {
                notifyCancel(callback);
            }
        });
        dialog.show();
        return dialog;
    }

    public static Dialog showCustomDialog(Context context, String title, String message, final DialogCallback callback) {
        if ((context == null) || TextUtils.isEmpty(message)) {
            return null;
        }
        TextButtonDialog dialog = new TextButtonDialog(context, 0);
        // It has no settings action: the positive button only reports onConfirm.
        dialog.setTitleText(title).setDescription(message).setPositiveText(R.string.permission_continue).setNegativeText(R.string.permission_cancel).setCancelable(false);
        dialog.setListener(new TextButtonListener() {
            @Override
            public void onPositive() {
                notifyConfirm(callback);
            }

            @Override
            public void onNegative() {
                notifyCancel(callback);
            }
        });
        dialog.show();
        return dialog;
    }

    private static String getRationaleMessage(String... permissions) {
        int code = PermissionCodes.combineCodes(permissions);
        // SparseIntArray.get returns 0 for a missing key, and getString(0) throws, so the catch
        // turns an unmapped code into an empty string.
        int resourceId = rationaleMessages.get(code);
        try {
            // Reads the string through the application instance, not the dialog's context.
            return BaseApplication.getInstance().getString(resourceId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String getNeverAskMessage(String... permissions) {
        int code = PermissionCodes.combineCodes(permissions);
        // The same missing-key fallback as the rationale lookup applies here.
        int resourceId = neverAskMessages.get(code);
        try {
            return BaseApplication.getInstance().getString(resourceId);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both notify helpers tolerate a null callback, which ContextPermissionCallback relies on when
     * it passes null.
     */
    private static void notifyCancel(DialogCallback callback) {
        if (callback != null) {
            callback.onCancel();
        }
    }

    private static void notifyConfirm(DialogCallback callback) {
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
