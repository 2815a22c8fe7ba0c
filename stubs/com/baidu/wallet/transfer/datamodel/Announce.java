// Stand-in for the wallet SDK's transfer announcement (Announce): type "1"/"2" a banner, "3" an offline dialog.
package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class Announce implements NoProguard, Serializable {
    public String type;
    public String notice;
    public String tip;
    public String url;
}
