// Stand-in for the pay SDK's bound-card chooser (BankCardListView): one row per card in the container, the chosen one
// checked; rows are enabled while the card part of the payment may use a card.
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.ui.SelectPayWayActivity;

/**
 * Rebuilds one checkable row per card on each price update and checks the row at the price's
 * selected index. Rows are disabled when the price disallows cards. Clicking a row rechecks all
 * rows and notifies the listener.
 */
public class BankCardListView {
    private final Context context;
    private final LinearLayout container;
    private final SelectPayWayActivity.OnIndexSelectedListener listener;
    private int selected = PayRequest.CARD_NOT_SELECTED;

    public BankCardListView(Context context, ViewGroup container, SelectPayWayActivity.OnIndexSelectedListener listener) {
        this.context = context;
        this.container = (LinearLayout) container;
        this.listener = listener;
    }

    public void setBondCards(CardData.BondCard[] cards, PayRequest.PayPrice price) {
        updatePayPrice(price, cards);
    }

    public void updatePayPrice(PayRequest.PayPrice price, CardData.BondCard[] cards) {
        container.removeAllViews();
        selected = price == null ? PayRequest.CARD_NOT_SELECTED : price.bankCardSelectedIdx;
        if (cards == null) {
            return;
        }
        for (int i = 0; i < cards.length; i++) {
            final int index = i;
            CheckedTextView row = new CheckedTextView(context);
            row.setText(cards[i].bank_name + " " + cards[i].account_no_head_tail);
            row.setChecked(i == selected);
            row.setEnabled(price == null || price.easypayIsEnable);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            container.addView(row);
        }
    }

    public void select(int index) {
        selected = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((CheckedTextView) container.getChildAt(i)).setChecked(i == index);
        }
        if (listener != null) {
            listener.onIndexSelected(index);
        }
    }
}
