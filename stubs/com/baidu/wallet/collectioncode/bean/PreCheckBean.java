// Stand-in for the wallet SDK's collection-code request (PreCheckBean). The receive code is issued by the wallet server;
// here it is answered from the signed-in wallet login: a code naming that login, for the signed-in user only.
package com.baidu.wallet.collectioncode.bean;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.collectioncode.model.PreCheckResponse;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.utils.Md5Utils;

public class PreCheckBean extends BaseBean<PreCheckResponse> {
    public PreCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return CollectionCodeBeanFactory.BEAN_ID_PRE_CHECK_ACOUNT;
    }

    @Override
    protected Object answer() throws BeanFailure {
        String token = BaiduWallet.getInstance().getLoginToken();
        if (TextUtils.isEmpty(token)) {
            throw new BeanFailure(5003, "Please sign in");
        }
        PreCheckResponse r = new PreCheckResponse();
        r.qrcode = new PreCheckResponse.Qrcode();
        r.qrcode.content = "wallet-collect:" + Md5Utils.toMD5(token);
        r.qrcode.desc = "";
        r.qrcode.recv_name = "";
        return r;
    }
}
