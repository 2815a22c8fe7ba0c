/*
 * ARouter provider contract exposing an interest configuration, read with a Context, and portrait
 * info, both as JSONObject.
 */
package com.baidu.baidutranslate.feed;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

public interface IInterestProvider extends IProvider {
    JSONObject getInterestConfig(Context context);

    JSONObject getPortraitInfo();
}
