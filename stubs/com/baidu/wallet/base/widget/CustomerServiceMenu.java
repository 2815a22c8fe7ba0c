// Stand-in for the wallet SDK's transfer home menu (CustomerServiceMenu): starts with the transfer-record entry under
// the given id; a customer-service entry is added when the server names one.
package com.baidu.wallet.base.widget;

import android.view.View;

import com.baidu.apollon.utils.ResUtils;

public class CustomerServiceMenu extends BdMenu {
    public CustomerServiceMenu(View anchor, int recordItemId) {
        super(anchor);
        add(recordItemId, ResUtils.getString(anchor.getContext(), "wallet_transfer_record"), null);
    }
}
