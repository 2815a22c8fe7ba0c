/*
 * Shows whether a WEIBO share account is bound and lets the user toggle it. Tapping the row flips
 * the checkbox, then logs in through ShareManager when unbound or logs out when bound.
 * refreshBindState copies the manager's login state into isSinaLogin and the checkbox; it runs on
 * create, after logout and when the login callback fires. The manager is created on first use, and
 * activity results are forwarded to it once it exists.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.share.ShareLoginCallback;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.mobstat.StatService;
import com.baidu.baidutranslate.annotation.ViewOptions;

/**
 * 分享设置界面
 */
@ViewOptions(enabled = true, minWidth = R.string.settings_share_settings)
@Deprecated
public class ShareSettingFragment extends IOCFragment implements View.OnClickListener {
    private CheckBox sinaUnbindBox;
    private ShareManager shareManager;
    private boolean isSinaLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_share_setting);
        findViewById(R.id.ly_unbind_sina).setOnClickListener(this);

        sinaUnbindBox = (CheckBox) findViewById(R.id.cb_unbind_sina);

        refreshBindState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_unbind_sina:

                StatService.onEvent(getActivity(), "Sharexlweibo", "[Android4.2设置]点击分享设置中“分享到新浪微博”按钮的次数");

                // Toggled at once for feedback; refreshBindState later overwrites the box with the
                // manager's actual state.
                sinaUnbindBox.toggle();
                if (shareManager == null) {
                    shareManager = ShareManager.create(getActivity(), SharePlatform.WEIBO);
                }
                if (!isSinaLogin) {
                    // The bind state is refreshed only when this login callback fires, and its
                    // platform and params are not used.
                    shareManager.login((ShareLoginCallback) (platform, params) -> onWeiboCallback(platform, params));
                } else {
                    shareManager.logout();
                    refreshBindState();
                }
                break;
        }
    }

    private void onWeiboCallback(int platform, Bundle params) {
        refreshBindState();
    }

    /**
     * Creates the manager on demand, because onCreate calls this before any click has happened.
     */
    private void refreshBindState() {
        if (shareManager == null) {
            shareManager = ShareManager.create(getActivity(), SharePlatform.WEIBO);
        }
        isSinaLogin = shareManager.isLoggedIn();
        setBoxChecked(sinaUnbindBox, isSinaLogin);
    }

    private static void setBoxChecked(CheckBox checkbox, boolean bound) {
        if (bound) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

}
