// Stand-in for the wallet SDK's card-bin answer part (BankCardInfo): the bank of a card number.
package com.baidu.wallet.transfer.datamodel;

import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class BankCardInfo implements NoProguard, Serializable {
    public String bank_code;
    public String bank_name;
    public String bank_code_url;
    public String expected_time;
}
