// Stand-in for the pay-code page's "more" menu (ScanCodeMenuPopup): a drop-down list of texts under an anchor.
package com.baidu.wallet.scancode.ui.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;

public class ScanCodeMenuPopup {
    private final ListPopupWindow popup;
    private final String[] items;
    private O2OMenuView.OnO2OMenuItemSelectListener listener;

    public ScanCodeMenuPopup(View anchor, String[] items) {
        this.items = items;
        popup = new ListPopupWindow(anchor.getContext());
        popup.setAnchorView(anchor);
        popup.setAdapter(new ArrayAdapter<String>(anchor.getContext(), android.R.layout.simple_list_item_1, items));
        // Half the screen width, for example 540 pixels on a 1080-pixel display.
        popup.setContentWidth(anchor.getResources().getDisplayMetrics().widthPixels / 2);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
    }

    public void setOnMenuItemSelectListener(O2OMenuView.OnO2OMenuItemSelectListener l) {
        listener = l;
    }

    /** Chooses the entry at position, as a tap on it does. */
    public void select(int position) {
        if (listener != null && position >= 0 && position < items.length) {
            listener.onMenuItemClick(items[position]);
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
