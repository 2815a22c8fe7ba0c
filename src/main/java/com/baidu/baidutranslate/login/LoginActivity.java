/*
 * Runs a login when created by handing itself to LoginManager. It finishes in one of two ways. If
 * a session exists, it passes the session's bduss to the static loginCallback, fetches the display
 * user name, and returns RESULT_OK with request_code 1020. Otherwise it returns RESULT_CANCELED.
 * Results for request codes 1021 and 1023 also arrive through onActivityResult, and 1021 is routed
 * into authListener. After a successful authorization, a dialog may ask whether to keep or drop
 * local favorites before completeLogin runs. Because loginCallback is static, every instance
 * shares it; it is cleared after use and again in onDestroy.
 */
package com.baidu.baidutranslate.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.api.ILoginBackListener;

import org.json.JSONObject;

/**
 * 登录界面
 */
@Route(path = "/login_regist/login")
public class LoginActivity extends AppCompatActivity implements LoginResultListener {

    /**
     * Set to this activity in onCreate, so the anonymous JsonCallback in fetchUserName can reach
     * TranslatePrefs.
     */
    private Context activity;
    /**
     * Being static, it is shared by every instance. completeLogin calls it at most once and then
     * nulls it, and onDestroy drops it so a finished activity keeps no callback.
     */
    public static ILoginBackListener loginCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = LoginActivity.this;

        // Passes itself twice: as the host activity and as the LoginResultListener whose
        // onLoginFinished or onLoginCancelled end this screen.
        LoginManager.getInstance().login(this, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginCallback != null){
            loginCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logInfo("onActivityResult (" + requestCode + "," + resultCode + "," + data + ")");
        // Result code 1002 matches what SocialLoginActivity sets on authorization failure, with
        // result_code and result_msg extras (result_code defaults to -1). Any other result code
        // for 1021 does nothing here and leaves the activity open.
        if (requestCode == 1021) {
            if (resultCode == Activity.RESULT_OK) {
                StatService.onEvent(this, "login_weixin_success", "微信登录成功的次数");
                authListener.onSuccess();
            } else if (resultCode == 1002) {
                authListener.onFailed(data.getIntExtra("result_code", -1), data.getStringExtra("result_msg"));
            }
        } else if (requestCode == 1023){
            if (resultCode == Activity.RESULT_OK && SapiAccountManager.getInstance().isLogin()){
                StatService.onEvent(this, "login_weixin_success", "微信登录成功的次数");
                completeLogin();
            } else {
                setResult(Activity.RESULT_CANCELED, null);
                finish();
            }
        }
    }


    /**
     * A successful authorization leads either to the keep-favorites dialog or straight to
     * completeLogin. A failure only shows a toast and leaves the activity open.
     */
    private AuthorizationListener authListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
            Logger.logInfo("用户名: " + SapiAccountManager.getInstance().getSession("displayname"));
            if (!showKeepFavoriteDialog()) {
                completeLogin();
            }
        }

        @Override
        public void onFailed(int resultCode, String resultMsg) {
            // 登陆失败
            ToastUtils.show(R.string.login_failed, Toast.LENGTH_SHORT);
        }
    };


    /**
     * 显示保留收藏对话框
     * @return true-已显示 false-无需显示
     */
    public boolean showKeepFavoriteDialog() {
        // Either store asking for the dialog is enough to show it.
        boolean bool = FavoriteGroupDaoExtend.shouldShowKeepFavoriteDialog(this)
                || Favorite2DaoExtend.shouldShowKeepFavoriteDialog(this);
        if (bool) {
            // The dialog is not cancelable, so the user must pick a button. Both buttons end in
            // completeLogin, so login only completes after that choice.
            new AlertDialog.Builder(this).setTitle(R.string.hint)
                    .setMessage(R.string.favorite_show_keep_dialog)
                    .setNegativeButton(R.string.favorite_drop, (dialog, which)-> dropFavorites(dialog, which))
                    .setPositiveButton(R.string.favorite_keep, (dialog, which) -> keepFavorites(dialog, which))
                    .setCancelable(false).show();
        }
        // true tells the caller that the dialog's buttons will now call completeLogin.
        return bool;
    }

    /**
     * Drop path: deletes local favorite groups, favorites and passage collections, resets the
     * group uid and clears the favorite sync timestamp, then re-enables IdListManager and
     * completes login.
     */
    private void dropFavorites(DialogInterface dialog, int which) {
        FavoriteGroupDaoExtend.deleteAll(this);
        FavoriteGroupDaoExtend.resetUid(this);
        Favorite2DaoExtend.deleteAll(this);
        Favorite2DaoExtend.clearFavoriteSyncTimestamp(this);
        PassageCollectDaoExtend.deleteAll(this);
        PassageCollectDaoExtend.deleteAll(this);
        IdListManager.getInstance().setEnabled(true);
        completeLogin();
    }

    /**
     * Keep path: retains local data but resets the uid on favorites, groups and passage
     * collections, then completes login and re-enables IdListManager.
     */
    private void keepFavorites(DialogInterface dialog, int which) {
        Favorite2DaoExtend.resetUid(this);
        FavoriteGroupDaoExtend.resetUid(this);
        PassageCollectDaoExtend.resetAllUid(this);
        completeLogin();
        IdListManager.getInstance().setEnabled(true);
    }


    /**
     * 通知登录回调，再获取用户名
     */
    private void completeLogin() {
        // Only the first completion reaches the callback, since it is nulled right after; the
        // session's bduss is passed with code 0.
        if (loginCallback != null) {
            String bduss = SapiAccountManager.getInstance().getSession("bduss");
            loginCallback.onSuccess(0, bduss);
            loginCallback = null;
        }

        // Runs whether or not a callback was registered; the activity finishes only once this
        // request returns.
        fetchUserName();
    }

    /**
     * 获取用户名，不影响后续流程
     */
    private void fetchUserName() {
        TranslateApi.searchUserInfo(this, new JsonCallback() {

            @Override
            protected void onSuccess(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                int errno = jsonObject.optInt("errno");
                int error = jsonObject.optInt("error");
                // OR-ing the two codes gives zero only when both errno and error are zero; a
                // missing field reads as 0 through optInt.
                if ((errno | error) == 0) {
                    jsonObject = jsonObject.optJSONObject("data");
                    // Walks data.detail; if either level is missing, the stored show-username is
                    // left unchanged.
                    jsonObject = jsonObject != null ? jsonObject.optJSONObject("detail") : null;
                    if (jsonObject != null) {
                        // An absent userName reads as "", which takes the fallback to the
                        // session's displayname.
                        String userName = jsonObject.optString("userName", "");
                        if (!TextUtils.isEmpty(userName)) {
                            TranslatePrefs.getInstance(activity).setShowUsername(userName);
                        } else {
                            // 为空，取百度旧用户名
                            TranslatePrefs.getInstance(activity).setShowUsername(
                                    SapiAccountManager.getInstance().getSession("displayname"));
                        }
                    }
                }

                // Reached for any parsed response, including non-zero error codes, so a failed
                // name lookup still ends with RESULT_OK.
                Intent colorIntent = new Intent();
                colorIntent.putExtra("request_code", 1020);
                setResult(Activity.RESULT_OK, colorIntent);
                finish();
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);

                // Same result as the success path, so a network failure does not undo the login
                // the caller sees.
                Intent colorIntent = new Intent();
                colorIntent.putExtra("request_code", 1020);
                setResult(Activity.RESULT_OK, colorIntent);
                finish();
            }
        });

    }

    @Override
    public void onLoginFinished() {

        // A live session after LoginManager finishes counts as success; otherwise the caller gets
        // RESULT_CANCELED with no data.
        if (SapiAccountManager.getInstance().isLogin()) {
            completeLogin();
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }

    }

    @Override
    public void onLoginCancelled() {
        setResult(Activity.RESULT_CANCELED, null);
        finish();
    }
}
