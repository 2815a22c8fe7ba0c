// Stand-in for the pay SDK's pay-code menu contract (O2OMenuView): the text of the chosen entry.
package com.baidu.wallet.paysdk.ui.widget;

public final class O2OMenuView {
    public interface OnO2OMenuItemSelectListener {
        void onMenuItemClick(String itemText);
    }

    private O2OMenuView() {
    }
}
