/*
 * ARouter service contract for saving the server's followed columns and checking whether one
 * column is among them.
 */
package com.baidu.baidutranslate.router.column;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专栏关注记录的保存与查询.
 */
public interface IColumnAttentionProvider extends IProvider {

    void saveAttentions(JSONArray attentionColumnArray);

    boolean isAttentioned(JSONObject model);
}
