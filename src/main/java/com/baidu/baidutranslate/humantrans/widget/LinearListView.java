/*
 * A LinearLayout that renders every row of a ListAdapter as a direct child. It rebuilds all of
 * them whenever the adapter reports a data change through the registered observer.
 */
package com.baidu.baidutranslate.humantrans.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 线性列表
 */
public class LinearListView extends LinearLayout {

    private ListAdapter adapter;

    private ItemClickListener itemClickListener;

    public LinearListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter can
        // trigger rebuilds.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;

        if (this.adapter != null) {
            // Registering draws nothing; children appear only once the adapter notifies its
            // observers of a change.
            this.adapter.registerDataSetObserver(dataObserver);
        }
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private DataSetObserver dataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Every change throws away all children and builds each row anew with a null
            // convertView, so five items mean five fresh views per change.
            removeAllViews();

            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // Copied so that the click lambda captures this row's position.
                int position = i;
                View itemView = adapter.getView(position, null, LinearListView.this);
                addView(itemView);
                itemView.setOnClickListener((v) -> {
                    // the listener declares no callback, so only the item id is read
                    if (itemClickListener != null) {
                        adapter.getItemId(position);
                    }
                });
            }
        }

    };

    public interface ItemClickListener {
    }


}
