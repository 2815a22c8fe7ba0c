// Stand-in for the English OCR SDK's licence check (its licence server can't be reached): always refuses.
package com.baidu.engocr.license;

import android.content.Context;

public final class License {

    /** The status for a refused key; the SDK treats every status above 48 as unauthorised. */
    public static final int REFUSED = 49;

    private static final License INSTANCE = new License();

    private License() {
    }

    public static License getInstance() {
        return INSTANCE;
    }

    /** Checks the key; no key is granted here, so the answer is always {@link #REFUSED}. */
    public int init(Context context, String apiKey) {
        return REFUSED;
    }
}
