/*
 * Static front that builds and binds the attention page's column-section rows by forwarding to
 * IColumnHolderProvider, which it looks up through ARouter on every call. The header holder is
 * bound with the column count, and each text holder with one column's JSON.
 */
package com.baidu.baidutranslate.router.column;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;

/**
 * 关注页中专栏部分的行，由专栏模块的 IColumnHolderProvider 提供.
 */
public final class ColumnViewHelper {

    private ColumnViewHelper() {
    }

    /**
     * Every method below needs a registered provider, because the result is used without a null
     * check.
     */
    private static IColumnHolderProvider provider() {
        return ARouter.getInstance().navigation(IColumnHolderProvider.class);
    }

    public static RecyclerView.ViewHolder createHeaderHolder(LayoutInflater inflater, ViewGroup parent) {
        return provider().createSectionHolder(inflater, parent);
    }

    public static RecyclerView.ViewHolder createTextHolder(LayoutInflater inflater, ViewGroup parent) {
        return provider().createDataHolder(inflater, parent);
    }

    public static void bindHeader(RecyclerView.ViewHolder holder, int count) {
        provider().bindSectionHolder(holder, count);
    }

    public static void bindTextItem(RecyclerView.ViewHolder holder, JSONObject model) {
        provider().bindDataHolder(holder, model);
    }
}
