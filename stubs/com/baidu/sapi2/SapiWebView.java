// Stand-in for the sign-in SDK's (Passport) login web view: there is no social sign-in page, so loading one
// shows the given "no network" view and reports the sign-in as failed.
package com.baidu.sapi2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

public class SapiWebView extends WebView {

    public interface OnBackCallback {
        void onBack();
    }

    public interface OnFinishCallback {
        void onFinish();
    }

    private View noNetworkView;
    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoNetworkView(View view) {
        noNetworkView = view;
    }

    /**
     * The view is dropped, so this stub never shows a timeout view, unlike the SDK's web view.
     */
    public void setTimeoutView(View view) {
    }

    /**
     * The back and finish callbacks are dropped here and are never called.
     */
    public void setOnBackCallback(OnBackCallback callback) {
    }

    public void setOnFinishCallback(OnFinishCallback callback) {
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public void loadSocialLogin(SocialType type, boolean showLink) {
        if (noNetworkView != null) {
            addView(noNetworkView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (authorizationListener != null) {
            post(() -> authorizationListener.onFailed(SapiResult.ERROR_CODE_SERVER,
                    "Sign-in with " + type + " is not available"));
        }
    }
}
