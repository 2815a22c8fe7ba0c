/*
 * Starts the Passport web login and, once it succeeds, lets the user keep or drop locally stored
 * favorites before telling the caller the login is done. login stores the context and listener on
 * the singleton and passes loginListener to PassportSDK, which later calls onSuccess or onFailure.
 * onSuccess either shows a dialog or calls finishLogin directly; the dialog's buttons lead to
 * clearLocalData or keepLocalData, and both of those end in finishLogin. finishLogin and onFailure
 * both clear the stored context and listener before notifying, so each login needs a fresh call to
 * login.
 */
package com.baidu.baidutranslate.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;

/**
 * 封装登录成功后的逻辑
 */
public final class LoginManager {

    /**
     * Created on the first getInstance call and then held in this static field.
     */
    private static LoginManager instance;
    /**
     * Set by login and cleared when the login ends. If a second login starts before the first
     * ends, it replaces this listener and the first listener is never called.
     */
    private LoginResultListener callback;
    /**
     * onSuccess builds an AlertDialog on this context, so it needs to be one that can show a
     * dialog, such as an Activity.
     */
    private Context context;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void login(Context context, LoginResultListener loginResultListener) {
        this.context = context;
        this.callback = loginResultListener;
        WebLoginDTO dto = new WebLoginDTO();
        dto.finishActivityAfterSuc = true;
        dto.loginType = "extra_login_with_username";
        PassportSDK.getInstance().startLogin(loginListener, dto);
    }

    /**
     * Drop choice: deletes favorite groups, favorites and collected passages, and resets the group
     * uid and the favorite sync timestamp.
     */
    private void clearLocalData(DialogInterface dialog, int which) {
        FavoriteGroupDaoExtend.deleteAll(context);
        FavoriteGroupDaoExtend.resetUid(context);
        Favorite2DaoExtend.deleteAll(context);
        Favorite2DaoExtend.clearFavoriteSyncTimestamp(context);
        PassageCollectDaoExtend.deleteAll(context);
        PassageCollectDaoExtend.deleteAll(context);
        finishLogin();
    }

    /**
     * Keep choice: leaves the rows in place and only resets the uid in all three stores.
     */
    private void keepLocalData(DialogInterface dialog, int which) {
        Favorite2DaoExtend.resetUid(context);
        FavoriteGroupDaoExtend.resetUid(context);
        PassageCollectDaoExtend.resetAllUid(context);

        finishLogin();
    }

    /**
     * Each login ends here on success or in onFailure. Both clear the context and the listener so
     * the singleton does not keep the screen alive afterwards.
     */
    private void finishLogin() {
        // The fields are cleared before the callback runs. If onLoginFinished starts a new login,
        // the context and listener that login sets are therefore not wiped afterwards.
        LoginResultListener listener = callback;
        callback = null;
        context = null;
        if (listener != null) {
            listener.onLoginFinished();
        }
    }

    private WebAuthListener loginListener = new WebAuthListener() {
        @Override
        public void beforeSuccess(SapiAccount account) {
            Logger.logInfo("beforeSuccess");
        }

        @Override
        public void onFailure(SapiResult result) {
            // The cast throws ClassCastException if the SDK passes any other SapiResult type.
            WebAuthResult webAuthResult = (WebAuthResult) result;
            Logger.logInfo("onFailure");
            ToastUtils.show(R.string.login_failed, 0);
            webAuthResult.getResultCode();
            webAuthResult.getResultMsg();
            LoginResultListener listener = callback;
            callback = null;
            context = null;
            if (listener != null) {
                // A failed login is reported as a cancellation; onLoginFinished is not called on
                // this path.
                listener.onLoginCancelled();
            }
        }

        @Override
        public void onSuccess(SapiResult result) {
            Logger.logInfo("onSuccess");

            ToastUtils.show(R.string.login_success, 0);
            Logger.logInfo("用户名: " + SapiAccountManager.getInstance().getSession("displayname"));

            // When the dialog is shown, finishLogin is left to its buttons. A null context skips
            // the dialog and finishes at once.
            boolean showKeepDialog = false;
            if (context != null && (FavoriteGroupDaoExtend.shouldShowKeepFavoriteDialog(context)
                    || Favorite2DaoExtend.shouldShowKeepFavoriteDialog(context))) {
                showKeepDialog = true;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.hint).setMessage(R.string.favorite_show_keep_dialog)
                        .setNegativeButton(R.string.favorite_drop, (dialog, which) -> {
                            clearLocalData(dialog, which);
                        })
                        .setPositiveButton(R.string.favorite_keep, (dialog, which) -> {
                            keepLocalData(dialog, which);
                        });
                // Without this, the back key could dismiss the dialog without reaching either
                // button. Callback and context would then stay set and the listener would never be
                // told.
                builder.setCancelable(false);
                builder.show();
            }

            if (!showKeepDialog) {
                finishLogin();
            }
        }
    };
}
