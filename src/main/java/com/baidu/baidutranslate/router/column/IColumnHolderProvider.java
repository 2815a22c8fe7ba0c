/*
 * ARouter service contract for the RecyclerView holders of the followed-columns list: a section
 * header and one row per column, each created and then bound.
 */
package com.baidu.baidutranslate.router.column;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.template.IProvider;

import org.json.JSONObject;

/**
 * 关注的专栏列表行：分组头与专栏行的创建和绑定.
 */
public interface IColumnHolderProvider extends IProvider {

    RecyclerView.ViewHolder createSectionHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * @param count 关注的专栏数量
     */
    void bindSectionHolder(RecyclerView.ViewHolder holder, int count);

    RecyclerView.ViewHolder createDataHolder(LayoutInflater inflater, ViewGroup parent);

    /**
     * model is one column's JSON object, as the caller passes it.
     */
    void bindDataHolder(RecyclerView.ViewHolder holder, JSONObject model);
}
