// Stand-in for the wallet SDK's row of the collection list (CollectionCodeListItem): view type 1 the total, 2 a payment.
package com.baidu.wallet.collectioncode.view;

public abstract class CollectionCodeListItem {
    public abstract String getName();

    public abstract String getDesc();

    public abstract int getViewType();

    public abstract boolean isDataValidate();
}
