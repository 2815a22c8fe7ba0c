// Stand-in for the HCE client's payment transaction (obfuscated there as hceclient.h): answers APDUs until stopped.
package com.gieseckedevrient.android.hceclient;

public interface h {
    /** Why a transaction was stopped. */
    enum a_2 {
        APPLICATION_ABORT
    }

    /** Transaction state. */
    enum b_2 {
        STARTED, STOPPED
    }

    byte[] a(byte[] apdu);

    b_2 a();

    void a(a_2 reason);
}
