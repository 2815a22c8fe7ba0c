// Stand-in for the wallet SDK's payee part of the account-transfer config (AccountPayee); its server-encrypted fields
// are not decoded.
package com.baidu.wallet.base.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class AccountPayee implements NoProguard, Serializable {
    public String payee_username;
    public String payee_account_display;

    /** The server encrypts some fields; the stand-in leaves them as they are. */
    public void decrypt() {
    }
}
