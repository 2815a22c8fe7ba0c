// Stand-in for the wallet SDK's bank-card overflow menu (obfuscated there as personal.ui.widget.a): one entry, id 0,
// to unbind the card.
package com.baidu.wallet.personal.ui.widget;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdMenu;

public class BankCardMenu extends BdMenu {
    public BankCardMenu(View anchor) {
        super(anchor);
        add(0, ResUtils.getString(anchor.getContext(), "bd_wallet_cancel_bind"), null);
    }
}
