// Stand-in for the sign-in SDK's (Passport) configuration: keeps whether the user agreed to the privacy terms.
package com.baidu.sapi2;

public class SapiConfiguration {

    private boolean agreeDangerousProtocol;

    public void setAgreeDangerousProtocol(boolean agree) {
        agreeDangerousProtocol = agree;
    }

    public boolean isAgreeDangerousProtocol() {
        return agreeDangerousProtocol;
    }
}
