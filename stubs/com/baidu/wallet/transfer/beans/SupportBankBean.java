// Stand-in for the wallet SDK's transfer request bean SupportBankBean: the banks a transfer can go to, from a short list the stand-in carries.
package com.baidu.wallet.transfer.beans;

import android.content.Context;

import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.datamodel.Bank;
import com.baidu.wallet.paysdk.datamodel.SupportBankResponse;

public class SupportBankBean extends BaseBean<Object> {
    /** Code, index letter and name of each supported bank. */
    private static final String[][] BANKS = {
        {"ABC", "A", "Agricultural Bank of China"},
        {"BOC", "B", "Bank of China"},
        {"BOCOM", "B", "Bank of Communications"},
        {"CCB", "C", "China Construction Bank"},
        {"CMB", "C", "China Merchants Bank"},
        {"ICBC", "I", "Industrial and Commercial Bank of China"},
        {"PSBC", "P", "Postal Savings Bank of China"},
    };

    public SupportBankBean(Context context) {
        super(context);
    }

    @Override
    public int getBeanId() {
        return TransferBeanFactory.BEAN_ID_SUPPORT_BANKS;
    }

    @Override
    protected Object answer() throws BeanFailure {
        SupportBankResponse r = new SupportBankResponse();
        r.bank = new Bank[BANKS.length];
        for (int i = 0; i < BANKS.length; i++) {
            r.bank[i] = bank(i);
        }
        // Copies of their own: the bank page gives each popular one the letter "#".
        r.bank_hot = new Bank[] {bank(5), bank(3), bank(0), bank(1)};
        return r;
    }

    private static Bank bank(int i) {
        Bank b = new Bank();
        b.bank_code = BANKS[i][0];
        b.display_letter = BANKS[i][1];
        b.display_name = BANKS[i][2];
        b.logo_url = "";
        return b;
    }
}
