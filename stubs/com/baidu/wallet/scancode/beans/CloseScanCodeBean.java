// Stand-in for closing the pay code (CloseScanCodeBean): the pay codes are dropped on the device; there is no server
// side to close, so it is done.
package com.baidu.wallet.scancode.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.scancode.storage.ScanCodeLocalStore;

public class CloseScanCodeBean extends BaseBean<Object> {
    public CloseScanCodeBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return ScanCodeBeanFactory.BEAN_ID_CLOSE_SCANCODE;
    }

    @Override
    protected Object answer() {
        ScanCodeLocalStore.clearLocalPayCode(mContext);
        return "";
    }
}
