// Stand-in for the wallet SDK's fingerprint answer base (BaseFingerprintResponse).
package com.baidu.wallet.fido.fingerprint.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.core.NoProguard;

public class BaseFingerprintResponse implements IBeanResponse, NoProguard {
    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(Context context) {
    }
}
