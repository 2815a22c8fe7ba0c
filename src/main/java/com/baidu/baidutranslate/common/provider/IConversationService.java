/*
 * ARouter provider contract that hands out an Intent for the conversation screen without starting
 * it.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 对话服务
 */

public interface IConversationService extends IProvider {
    Intent getConversationIntent(Context context);
}
