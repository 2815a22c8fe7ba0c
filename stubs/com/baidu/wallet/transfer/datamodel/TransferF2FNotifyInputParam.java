// Stand-in for the wallet SDK's face-to-face transfer state notice (TransferF2FNotifyInputParam).
package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferF2FNotifyInputParam implements NoProguard, Serializable {
    public String order_no;
    public String qrcode;
    /** "0" paid, "2" not paid. */
    public String transfer_state;
}
