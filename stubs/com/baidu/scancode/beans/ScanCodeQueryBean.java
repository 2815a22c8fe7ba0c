// Stand-in for the pay-code plugin's opening query (ScanCodeQueryBean): whether the pay code has been opened, which the
// stand-in keeps on the device (pay codes stored).
package com.baidu.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

public class ScanCodeQueryBean extends BaseBean<Object> {
    public ScanCodeQueryBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_SCANCODE_QUERY;
    }

    @Override
    protected Object answer() {
        return ScanCodeLocalStore.getPayTypeInfo(mContext) != null ? "1" : "0";
    }
}
