// Stand-in for the wallet SDK's cloud Quick Pass state request (HceStateBean): whether the service is open on the device.
package com.baidu.wallet.hce.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public class HceStateBean extends BaseBean<Boolean> {
    public HceStateBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return HcePayBeanFactory.BEAN_ID_QUERY_CARD;
    }

    @Override
    protected Object answer() {
        return HceOpenCardBean.isOpened(mContext);
    }
}
