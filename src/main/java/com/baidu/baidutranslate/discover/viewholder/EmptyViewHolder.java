/*
 * Plain RecyclerView holder for rows whose view is shown as inflated, with nothing bound to it.
 */
package com.baidu.baidutranslate.discover.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 不绑定数据的ViewHolder
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
