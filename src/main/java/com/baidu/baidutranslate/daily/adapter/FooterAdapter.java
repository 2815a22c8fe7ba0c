/*
 * Wraps another RecyclerView adapter and adds one loading footer row after its items. Positions
 * before the footer pass to the inner adapter unchanged, because the footer is always last; 5
 * inner items give a count of 6, with position 5 as the footer. The footer shows a text resource
 * stored by setFooterState and is left out entirely when the inner adapter is empty.
 */
package com.baidu.baidutranslate.daily.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;

/**
 * 在列表末尾添加加载footer的包装类
 */

public final class FooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter innerAdapter;
    private int footerStatus;
    /**
     * Text resource for the footer; 0 hides the text.
     */
    private int footerTextRes;

    public FooterAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    @Override
    public final int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            // -9001 marks the footer, so the inner adapter must not use this view type, or its
            // rows would get footer holders.
            return -9001;
        }
        return innerAdapter.getItemViewType(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -9001) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_feed_loading_footer, parent, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(view);
            return footerViewHolder;
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is recognised by its holder class, not by its position.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).setFooterText(footerTextRes);
        } else if (innerAdapter != null) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * Only stores the values; the footer shows them at its next bind, so callers notify the footer
     * position to refresh it.
     */
    public final void setFooterState(int footerStatus, int footerTextRes) {
        this.footerStatus = footerStatus;
        this.footerTextRes = footerTextRes;
    }

    @Override
    public final int getItemCount() {
        int innerCount = (innerAdapter == null ? 0 : innerAdapter.getItemCount());
        if (innerCount == 0) {
            // An empty inner list gets no footer, so the wrapper shows nothing at all.
            return 0;
        }
        return innerCount + 1;
    }

    private static final class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView loadingText;

        FooterViewHolder(View bodyView) {
            super(bodyView);
            loadingText = (TextView) bodyView.findViewById(R.id.feed_footer_loading_text);
        }

        final void setFooterText(int resId) {
            // A resource id of 0 hides the text instead of setting it.
            if (resId == 0) {
                loadingText.setVisibility(View.GONE);
            } else {
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText(resId);
            }
        }
    }
}
