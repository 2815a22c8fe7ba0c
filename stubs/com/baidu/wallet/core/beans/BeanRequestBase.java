// Stand-in for the wallet SDK's request model base (BeanRequestBase): requests travel between screens by id.
package com.baidu.wallet.core.beans;

public abstract class BeanRequestBase {
    public abstract String getRequestId();

    public boolean checkRequestValidity() {
        return true;
    }
}
