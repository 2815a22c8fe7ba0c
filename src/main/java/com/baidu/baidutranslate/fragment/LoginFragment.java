/*
 * Runs a login flow and reports its outcome to the caller as an activity result. onCreate starts
 * LoginManager.login, and the outcome comes back through onSuccess/onFailure or through
 * onActivityResult for request codes 1021 and 1023. A successful login may first ask whether to
 * keep or drop locally stored favorites. completeLogin then passes the bduss session to the static
 * loginCallback if one is set and fetches the profile, whose callback stores a display name and
 * finishes with result -1. The LoginCallback failure and an unsuccessful 1023 result finish with
 * result 0.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.wallet.api.ILoginBackListener;

import org.json.JSONObject;

/**
 * 登录界面
 *
 */
public class LoginFragment extends PageFragment implements LoginCallback {

    /**
     * Static, so it outlives any instance; completeLogin calls it at most once and clears it, and
     * onDestroy clears it as well so a later login does not reach a stale listener.
     */
    public static ILoginBackListener loginCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login starts immediately. The outcome arrives through onSuccess/onFailure or through
        // onActivityResult.
        LoginManager.getInstance().login(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginCallback != null) {
            loginCallback = null;
        }
    }

    /**
     * Used only for request 1021 results handled in onActivityResult.
     */
    private AuthorizationListener authListener = new AuthorizationListener() {

        @Override
        public final void onSuccess() {
            ToastUtils.showToast(R.string.login_success, Toast.LENGTH_SHORT);

            Logger.logInfo("用户名: " + SapiAccountManager.getInstance().getSession("displayname"));

            // When the dialog is shown, completeLogin runs from one of its button handlers instead
            // of here.
            if (!promptKeepFavorites(getActivity())) {
                completeLogin();
            }
        }

        @Override
        public final void onFailed(int resultCode, String resultMessage) {
            // Only shows a toast; the page is not finished on this path.
            ToastUtils.showToast(R.string.login_failed, Toast.LENGTH_SHORT);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.logInfo("onActivityResult (" + requestCode + "," + resultCode + "," + data + ")");

        if (requestCode == 1021) {
            // -1 is RESULT_OK; 1002 carries result_code and result_msg extras, with -1 when
            // result_code is missing. Any other result code returns without finishing.
            if (resultCode == -1) {
                StatService.onEvent(getActivity(), "login_weixin_success", "微信登录成功的次数");
                authListener.onSuccess();
                return;
            }
            if (resultCode == 1002) {
                int resultCode2 = data.getIntExtra("result_code", -1);
                String resultMsg = data.getStringExtra("result_msg");
                authListener.onFailed(resultCode2, resultMsg);
                return;
            }
        } else if (requestCode == 1023) {
            // Request 1023 skips the favorites prompt and needs both RESULT_OK and a logged-in
            // session; anything else closes the page with result 0.
            if (resultCode == -1 && SapiAccountManager.getInstance().isLogin()) {
                StatService.onEvent(getActivity(), "login_weixin_success", "微信登录成功的次数");
                completeLogin();
                return;
            }
            setResult(0, null);
            finish();
        }
    }

    private void completeLogin() {
        if (loginCallback != null) {
            String bduss = SapiAccountManager.getInstance().getSession("bduss");
            loginCallback.onSuccess(0, bduss);
            loginCallback = null;
        }
        fetchUserProfile();
    }

    private void fetchUserProfile() {
        // 获取用户信息
        TranslateApi.searchUserInfo(getActivity(), new JsonCallback() {

            @Override
            protected final void onSuccess(Object result) {
                JSONObject jsonObject = (JSONObject) result;
                // ORing the two codes gives zero only when both are zero; optInt yields 0 for a
                // missing key, so {"errno":0} passes while {"errno":0,"error":5} gives 5 and skips
                // the name.
                if ((jsonObject.optInt("errno") | jsonObject.optInt("error")) == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject detail = data != null ? data.optJSONObject("detail") : null;
                    if (detail != null) {
                        String username = detail.optString("userName", "");
                        if (!TextUtils.isEmpty(username)) {
                            TranslatePrefs.getInstance(getActivity()).setShowUsername(username);
                        } else {
                            // Falls back to the account display name when userName is empty.
                            TranslatePrefs.getInstance(getActivity()).setShowUsername(SapiAccountManager.getInstance()
                                    .getSession("displayname"));
                        }
                    }
                }

                // Result -1 with request_code 1020 is sent whether or not a name was found.
                Intent intent = new Intent();
                intent.putExtra("request_code", 1020);
                setResult(-1, intent);
                finish();
            }

            @Override
            protected final void onFailure(Throwable throwable) {
                super.onFailure(throwable);

                // A failed profile request still reports -1, because this runs only after
                // completeLogin; only storing the name is skipped.
                Intent intent = new Intent();
                intent.putExtra("request_code", 1020);
                setResult(-1, intent);
                finish();
            }
        });

    }

    /**
     * Returns true when it shows the dialog, meaning a button handler will call completeLogin, and
     * false when neither DAO asks for the dialog. The dialog is non-cancelable, so back cannot
     * dismiss it without a choice.
     */
    public final boolean promptKeepFavorites(Context context) {
        if (FavoriteGroupDaoExtend.shouldShowKeepFavoriteDialog(context)
                || Favorite2DaoExtend.shouldShowKeepFavoriteDialog(context)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.hint)
                    .setMessage(R.string.favorite_show_keep_dialog)
                    .setNegativeButton(R.string.favorite_drop, (dialog, which) -> dropFavorites(context, dialog, which))
                    .setPositiveButton(R.string.favorite_keep, (dialog, which) -> keepFavorites(context, dialog, which));
            builder.setCancelable(false);
            builder.show();
            return true;
        }

        return false;
    }

    private void dropFavorites(Context context, DialogInterface dialog, int which) {
        // 清空原有收藏
        FavoriteGroupDaoExtend.deleteAll(context);
        FavoriteGroupDaoExtend.resetUid(context);
        Favorite2DaoExtend.deleteAll(context);
        Favorite2DaoExtend.clearFavoriteSyncTimestamp(getActivity());
        PassageCollectDaoExtend.deleteAll(getActivity());
        PassageCollectDaoExtend.deleteAll(getActivity());
        IdListManager.getInstance().setEnabled(true);
        completeLogin();
    }

    private void keepFavorites(Context context, DialogInterface dialog, int which) {
        // 更新原有收藏
        Favorite2DaoExtend.resetUid(context);
        FavoriteGroupDaoExtend.resetUid(context);
        PassageCollectDaoExtend.resetAllUid(getActivity());
        completeLogin();
        IdListManager.getInstance().setEnabled(true);
    }

    @Override
    public final void onSuccess() {
        // A success callback still checks the account session; without a logged-in session the
        // page closes with result 0, as on failure.
        if (SapiAccountManager.getInstance().isLogin()) {
            completeLogin();
            return;
        }

        setResult(0, null);
        finish();
    }

    @Override
    public final void onFailure(int errorCode, String errorMsg) {
        setResult(0, null);
        finish();
    }

    public static void launch(Activity activity) {
        Bundle args = new Bundle();
        // The tint color travels in the bundle; request code 1020 matches the request_code extra
        // returned on success.
        args.putInt("tint_color", activity.getResources().getColor(R.color.default_bg));
        if (activity instanceof Activity) {
            IOCFragmentActivity.startPageForResult(activity, LoginFragment.class, args, 1020);
        } else {
            IOCFragmentActivity.startPage(activity, LoginFragment.class, args);
        }
    }
}
