// Stand-in for the HCE client's payment card (obfuscated there as hceclient.g): a provisioned card and its state.
package com.gieseckedevrient.android.hceclient;

public interface g {
    /** Card state. */
    enum a_2 {
        READY, NOT_READY
    }

    /** Transaction kind. */
    enum b_2 {
        CONTACTLESS_PAYMENT
    }

    a_2 a();

    h a(b_2 kind);
}
