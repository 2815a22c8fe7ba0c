/*
 * Records the tapped payment method in three places (the shared HceCardManager index, the
 * adapter's highlight and the activity's selectedBank), then pays with it again.
 */
package com.baidu.wallet.hce.ui;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;

/**
 * A row of HCEPayMainActivity's payment-method list: an enabled method becomes the one backing the card.
 */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
    private final HCEPayMainActivity activity;

    BankItemClickListener(HCEPayMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < 0 || position >= activity.bankAdapter.getCount()) {
            return;
        }
        O2OBankInfo bank = activity.bankAdapter.getItem(position);
        // The list closes for any in-range tap, even when the row turns out null or disabled
        // (enabled "0") and nothing else happens.
        activity.hideListLayout();
        if (bank == null || "0".equals(bank.enabled)) {
            return;
        }
        HceCardManager.getInstance().setSelectedIndex(position);
        activity.bankAdapter.setSelectedIndex(position);
        activity.selectedBank = bank;
        activity.payWithSelectedCard();
    }
}
