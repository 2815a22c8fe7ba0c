// Stand-in for the wallet SDK's overflow menu (BdMenu): a drop-down list of items under an anchor view.
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class BdMenu {
    protected final View mAnchor;
    protected final Context mContext;
    private final List<BdMenuItem> items = new ArrayList<BdMenuItem>();
    private BdMenuItem.OnItemClickListener listener;
    private ListPopupWindow popup;
    private ArrayAdapter<CharSequence> adapter;

    public BdMenu(View anchor) {
        mAnchor = anchor;
        mContext = anchor.getContext();
    }

    public BdMenuItem add(int id, CharSequence title, String iconUrl) {
        BdMenuItem item = new BdMenuItem(id, title, iconUrl);
        items.add(item);
        return item;
    }

    public BdMenuItem add(int id, int titleRes) {
        return add(id, mContext.getText(titleRes), null);
    }

    public BdMenuItem findItem(int id) {
        for (BdMenuItem item : items) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(int id) {
        BdMenuItem item = findItem(id);
        if (item != null) {
            items.remove(item);
        }
    }

    public List<BdMenuItem> getItems() {
        return items;
    }

    public void setMenuItemClickListener(BdMenuItem.OnItemClickListener l) {
        listener = l;
    }

    public void notifyMenuSetChanged() {
        if (adapter != null) {
            adapter.clear();
            for (BdMenuItem item : items) {
                adapter.add(item.getTitle());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /** Runs the click of the item with this id, as a tap on it would. */
    public void performItemClick(int id) {
        BdMenuItem item = findItem(id);
        if (item != null && listener != null) {
            listener.onClick(item);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void show() {
        if (popup == null) {
            popup = new ListPopupWindow(mContext);
            adapter = new ArrayAdapter<CharSequence>(mContext, android.R.layout.simple_list_item_1);
            popup.setAdapter(adapter);
            popup.setAnchorView(mAnchor);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setContentWidth(mContext.getResources().getDisplayMetrics().widthPixels / 2);
            popup.setModal(true);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    if (listener != null && position < items.size()) {
                        listener.onClick(items.get(position));
                    }
                }
            });
        }
        notifyMenuSetChanged();
        popup.show();
    }
}
