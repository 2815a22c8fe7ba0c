// Stand-in for the pay SDK's password-free setting request (PassFreeSaveBean): the setting lives on the wallet server,
// which can't be reached, so it is not saved and the answer says so.
package com.baidu.wallet.paysdk.beans;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.core.beans.BaseBean;

public class PassFreeSaveBean extends BaseBean<Object> {
    private boolean open;
    private String credit;

    public PassFreeSaveBean(Context context) {
        super(context);
    }

    /** Password-free payment on or off, with the limit in fen. */
    public void setPassFree(boolean open, String credit) {
        this.open = open;
        this.credit = credit;
    }

    @Override
    public int getBeanId() {
        return PayBeanFactory.BEAN_ID_PASS_FREE_SAVE;
    }

    @Override
    protected Object answer() throws BeanFailure {
        throw new BeanFailure(ERROR_SERVICE_UNAVAILABLE, ResUtils.getString(mContext, "wallet_service_unavailable"));
    }
}
