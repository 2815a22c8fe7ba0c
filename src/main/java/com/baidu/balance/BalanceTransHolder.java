/*
 * Keeps the four views of one transaction row (goods name, time, description image, amount) and
 * the owning activity, so a row is filled without looking its views up again.
 */
package com.baidu.balance;

import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;

/**
 * The views of one BalanceTransAdapter row.
 */
final class BalanceTransHolder {
    final BalanceTransActivity activity;
    TextView goodsNameView;
    TextView transTimeView;
    NetImageView descImageView;
    TextView amountView;

    BalanceTransHolder(BalanceTransActivity activity) {
        this.activity = activity;
    }
}
