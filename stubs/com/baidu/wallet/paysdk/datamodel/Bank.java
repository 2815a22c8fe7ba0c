// Stand-in for the wallet SDK's bank entry (Bank).
package com.baidu.wallet.paysdk.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class Bank implements NoProguard, Serializable {
    public String bank_code;
    public String display_name;
    public String display_letter;
    public String logo_url;
}
