// Stand-in for the cloud Quick Pass page's menu (HelpMenuPopup): a drop-down list of texts under an anchor.
package com.baidu.wallet.hce.ui.widget;

import android.view.View;

import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;
import com.baidu.wallet.scancode.ui.widget.ScanCodeMenuPopup;

public class HelpMenuPopup {
    private final ScanCodeMenuPopup popup;

    public HelpMenuPopup(View anchor, String[] items) {
        popup = new ScanCodeMenuPopup(anchor, items);
    }

    public void setOnItemClickListener(O2OMenuView.OnO2OMenuItemSelectListener l) {
        popup.setOnMenuItemSelectListener(l);
    }

    public void select(int position) {
        popup.select(position);
    }

    public void show() {
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }
}
