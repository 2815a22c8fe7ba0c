// Stand-in for the wallet SDK's UI helpers (apollon GlobalUtils): toasts, keyboard and activity-managed dialogs.
package com.baidu.apollon.utils;

import android.app.Activity;
import android.os.Bundle;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class GlobalUtils {
    /** Message of the last dialog shown through safeShowDialog; dialogs read it when prepared. */
    public static String showStr = "";

    protected GlobalUtils() {
    }

    public static void toast(Context context, CharSequence msg) {
        if (context != null && msg != null && msg.length() > 0) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void safeShowDialog(Activity activity, int id, String msg) {
        showStr = msg == null ? "" : msg;
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(id, new Bundle());
        }
    }

    public static void safeDismissDialog(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException notShown) {
            // The dialog was never shown.
        }
    }

    public static void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.showSoftInput(view, 0);
        }
    }

    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideInputMethod(activity, activity.getCurrentFocus());
        }
    }
}
