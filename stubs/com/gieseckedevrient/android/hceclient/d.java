// Stand-in for the HCE client (obfuscated there as hceclient.d): the cloud cards provisioned on the device. The card
// issuing service can't be had, so the client never becomes ready and holds no cards.
package com.gieseckedevrient.android.hceclient;

import java.util.ArrayList;
import java.util.List;

public class d {
    private g defaultCard;

    /** True once the client is initialised with the issuer; the stand-in never is. */
    public boolean a() {
        return false;
    }

    /** The cards on the device. */
    public List<? extends g> c() {
        return new ArrayList<g>();
    }

    /** The default payment card, or null. */
    public g e() {
        return defaultCard;
    }

    /** Makes card the default payment card. */
    public void a(g card) {
        defaultCard = card;
    }
}
