/*
 * ARouter provider contract that opens a detail screen, with its arguments passed in a Bundle.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDailyPicksDetailService extends IProvider {
    void openDetail(Context context, Bundle bundle);
}
