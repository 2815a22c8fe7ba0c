// Stand-in for the wallet SDK's collection precheck error content (PreCheckErrorContent): what real-name
// verification the failure asks for.
package com.baidu.wallet.collectioncode.model;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class PreCheckErrorContent implements NoProguard, Serializable {
    public String service_type;
    public String sp_no;
}
