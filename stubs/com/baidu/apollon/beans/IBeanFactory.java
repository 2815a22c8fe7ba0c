// Stand-in for the wallet SDK's bean factory contract (IBeanFactory).
package com.baidu.apollon.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;

public interface IBeanFactory {
    BaseBean<?> getBean(Context context, int beanId, String tag);
}
