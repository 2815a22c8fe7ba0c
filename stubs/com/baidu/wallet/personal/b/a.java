// Stand-in for the wallet SDK's personal-center card holder (obfuscated there as personal.b.a): the bound card the user
// opened (b()) and its position in the card list (c()).
package com.baidu.wallet.personal.b;

import com.baidu.wallet.base.datamodel.CardData;

public final class a {
    private static final a INSTANCE = new a();
    private CardData.BondCard card;
    private int index;

    private a() {
    }

    public static a a() {
        return INSTANCE;
    }

    /** Sets the card the detail page shows. */
    public synchronized void a(CardData.BondCard card, int index) {
        this.card = card;
        this.index = index;
    }

    public synchronized CardData.BondCard b() {
        return card;
    }

    public synchronized int c() {
        return index;
    }
}
