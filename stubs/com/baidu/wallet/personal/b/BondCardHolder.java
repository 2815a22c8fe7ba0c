// Stand-in for the wallet SDK's personal-center card holder (obfuscated there as personal.b.a): the bound card the user
// opened (getCard()) and its position in the card list (getCardIndex()).
package com.baidu.wallet.personal.b;

import com.baidu.wallet.base.datamodel.CardData;

public final class BondCardHolder {
    private static final BondCardHolder INSTANCE = new BondCardHolder();
    private CardData.BondCard card;
    private int index;

    private BondCardHolder() {
    }

    public static BondCardHolder getInstance() {
        return INSTANCE;
    }

    /** Sets the card the detail page shows. */
    public synchronized void setCard(CardData.BondCard card, int index) {
        this.card = card;
        this.index = index;
    }

    public synchronized CardData.BondCard getCard() {
        return card;
    }

    public synchronized int getCardIndex() {
        return index;
    }
}
