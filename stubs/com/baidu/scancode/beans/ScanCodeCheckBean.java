// Stand-in for the pay-code plugin's opening check (ScanCodeCheckBean): the pay code can be opened by a signed-in user.
package com.baidu.scancode.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;

public class ScanCodeCheckBean extends BaseBean<Object> {
    public ScanCodeCheckBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_SCANCODE_CHECK;
    }

    @Override
    protected Object answer() throws BeanFailure {
        if (TextUtils.isEmpty(BaiduWallet.getInstance().getLoginToken())) {
            throw new BeanFailure(5003, "Please sign in");
        }
        return "";
    }
}
