/*
 * Hosts a SapiWebView that runs a social login for the SocialType passed in the social_type extra
 * and turns its outcome into an activity result. Authorization success sets RESULT_OK. Failure
 * sets result code 1002 with result_code and result_msg extras. Back navigation inside the page
 * first steps back through web history before closing, while the back_btn view closes at once.
 */
package com.baidu.baidutranslate.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.TintFragmentActivity;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;

/**
 * 社会化登录页面
 */
public class SocialLoginActivity extends TintFragmentActivity implements View.OnClickListener{

    private SocialType socialType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sapi_login_webview);

        // Reads the SocialType from the social_type extra; when it is absent the activity is asked
        // to finish.
        socialType = (SocialType) getIntent().getSerializableExtra("social_type");

        if (socialType == null){
            finish();
        }

        findViewById(R.id.back_btn).setOnClickListener(this);
        SapiWebView sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        // These views replace the page when there is no network or the load times out.
        sapiWebView.setNoNetworkView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sapi_network_unavailable, null));
        sapiWebView.setTimeoutView(((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_sapi_loading_timeout, null));
        // The web view's back callback walks web history first, through goBackOrFinish.
        sapiWebView.setOnBackCallback(() -> goBackOrFinish(sapiWebView));
        sapiWebView.setOnFinishCallback(()-> finish());
        sapiWebView.setAuthorizationListener(new AuthorizationListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int resultCode, String resultMsg) {

                Intent data = new Intent();
                data.putExtra("result_code", resultCode);
                data.putExtra("result_msg", resultMsg);

                // 1002 is the failure result code that LoginActivity checks for request 1021,
                // reading result_code and result_msg from this intent.
                setResult(1002, data);

                finish();
            }
        });
        sapiWebView.loadSocialLogin(socialType, true);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() ==  R.id.back_btn){
            finish();
        }
    }


    /**
     * 回退或者关闭
     */
    private void goBackOrFinish(SapiWebView sapiWebView) {
        if (sapiWebView.canGoBack()) {
            sapiWebView.goBack();
        } else {
            finish();
        }
    }

}
