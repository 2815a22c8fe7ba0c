/*
 * When an account is logged in, requests the user's info with the session's bduss value and shows
 * the returned portrait URL in the main avatar view and every extra view through Universal Image
 * Loader. Without a login nothing happens. An expired session logs the account out, and other
 * failures leave the views unchanged.
 */
package com.baidu.baidutranslate.funnyvideo.a;

import android.widget.ImageView;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class AvatarLoader {

    /** * @param avatar 头像 ImageView
     * @param extraViews 其他需要显示头像的 ImageView*/

    public static void loadAvatar(final ImageView avatar, final ImageView... extraViews) {
        if (SapiAccountManager.getInstance().isLogin()) {
            String bduss = SapiAccountManager.getInstance().getSession("bduss");
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new GetUserInfoCallback() {
                @Override
                public void onSuccess(SapiResult result) {
                    String portrait = ((GetUserInfoResult)result).portrait;
                    ImageLoader.getInstance().displayImage(portrait, avatar);

                    // With no extras passed, the varargs array is empty and the loop does nothing.
                    if (extraViews != null) {
                        for (ImageView view : extraViews) {
                            ImageLoader.getInstance().displayImage(portrait, view);
                        }
                    }
                }

                @Override
                public void onFailure(SapiResult result) { }

                @Override
                public void onStart() { }

                @Override
                public void onBdussExpired(SapiResult result) {
                    // The views are left untouched; only the account is logged out.
                    SapiAccountManager.getInstance().logout();
                }

                @Override
                public void onFinish() { }
            }, bduss);
        }
    }

}
