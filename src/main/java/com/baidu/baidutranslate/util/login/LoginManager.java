/*
 * Runs an account login through the passport SDK and reports the outcome to one caller-supplied
 * callback. login stores the context and callback, then starts a web login. Its listener shows a
 * toast and either reports failure at once or, on success, may first ask whether locally stored
 * favorites should be kept or dropped. When that dialog appears, the callback fires only after the
 * user chooses. Both stored references are cleared before the callback runs, and calling login
 * again before the first finishes replaces the pending context and callback.
 */
package com.baidu.baidutranslate.util.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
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
 * 登录管理者类
 *
 */
public final class LoginManager {
    /** 单例实例 */
    private static LoginManager instance;

    /** 保存调用方提供的context */
    Context context;
    /** 保存调用方提供的callback */
    LoginCallback callback;

    private LoginManager() {}

    /** 登录验证监听器 */
    private WebAuthListener authListener = new WebAuthListener() {
        @Override
        public void onFailure(SapiResult result) {
            // The failure result is cast to WebAuthResult to read the code and message passed to
            // the callback.
            WebAuthResult authResult = (WebAuthResult) result;
            Logger.logInfo("onFailure");
            ToastUtils.show(R.string.login_failed, 0);
            notifyFailure(authResult.getResultCode(), authResult.getResultMsg());
        }

        @Override
        public void beforeSuccess(SapiAccount account) {
            Logger.logInfo("beforeSuccess");
        }

        @Override
        public void onSuccess(SapiResult result) {
            Logger.logInfo("onSuccess");
            ToastUtils.show(R.string.login_success, 0);
            Logger.logInfo("用户名: " + SapiAccountManager.getInstance().getSession("displayname"));
            // 弹收藏迁移对话框
            if (!showKeepFavoriteDialog()) {
                notifySuccess();
            }
        }
    };

    /**
     * 进行登录验证
     *
     * @param context 环境上下文
     * @param callback 登录回调接口对象
     */
    public void login(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;

        WebLoginDTO loginDTO = new WebLoginDTO();
        loginDTO.finishActivityAfterSuc = true;
        loginDTO.loginType = "extra_login_with_username";
        PassportSDK.getInstance().startLogin(authListener, loginDTO);
    }

    /**
     * 获取单例实例
     *
     * @return 返回单例实例
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * 显示保留收藏的选项对话框
     *
     * @return 有数据可以迁移且弹框了则返回true；无数据可以迁移或不弹窗则返回false
     */
    private boolean showKeepFavoriteDialog() {
        // The dialog needs the context stored by login. If it is null, no dialog is shown and
        // success is reported directly.
        if (context != null
                && (FavoriteGroupDaoExtend.shouldShowKeepFavoriteDialog(context) || Favorite2DaoExtend
                        .shouldShowKeepFavoriteDialog(context))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.hint).setMessage(R.string.favorite_show_keep_dialog)
                    .setNegativeButton(R.string.favorite_drop, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除收藏短语组
                            FavoriteGroupDaoExtend.deleteAll(context);
                            // 重置收藏短语组的uid
                            FavoriteGroupDaoExtend.resetUid(context);

                            // 删除收藏短语
                            Favorite2DaoExtend.deleteAll(context);
                            // 清空收藏短语的同步时间戳
                            Favorite2DaoExtend.clearFavoriteSyncTimestamp(context);

                            // 删除收藏文章
                            PassageCollectDaoExtend.deleteAll(context);

                            // 删除收藏文章
                            PassageCollectDaoExtend.deleteAll(context);

                            // Dropping deletes favorite groups, favorite phrases and collected
                            // passages, and resets the group uid and the phrase sync timestamp,
                            // before success is reported.
                            notifySuccess();
                        }
                    }).setPositiveButton(R.string.favorite_keep, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 重置本地收藏数据的uid
                            Favorite2DaoExtend.resetUid(context);
                            // Keeping leaves the local rows in place but resets the uids of
                            // phrases, groups and collected passages before success is reported.
                            FavoriteGroupDaoExtend.resetUid(context);
                            PassageCollectDaoExtend.resetAllUid(context);

                            notifySuccess();
                        }
                    });
            // Not cancelable, so the user must pick drop or keep; only those buttons call
            // notifySuccess.
            builder.setCancelable(false);
            builder.show();
            return true;
        }
        return false;
    }

    /**
     * 通知登录成功
     */
    private void notifySuccess() {
        // The callback is copied to a local before the fields are cleared, so a listener that
        // starts a new login sets fresh fields that this method does not then wipe.
        LoginCallback listener = callback;
        // Both are released, so the singleton does not keep the caller alive.
        callback = null;
        context = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * 通知登录失败
     *
     * @param errCode 错误号
     * @param errMsg 错误信息
     */
    private void notifyFailure(int errCode, String errMsg) {
        LoginCallback listener = callback;
        // Same release as on success.
        callback = null;
        context = null;
        if (listener != null) {
            listener.onFailure(errCode, errMsg);
        }
    }
}
