/*
 * ARouter provider contract that builds an OCR screen Intent, with the entry source passed as an
 * int.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * OCR服务
 */

public interface IOcrService extends IProvider {
    Intent getOcrIntent(Context context, int from);
}
