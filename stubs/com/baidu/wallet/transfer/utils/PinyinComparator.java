// Stand-in for the wallet SDK's bank-list order (PinyinComparator): by index letter, then by name.
package com.baidu.wallet.transfer.utils;

import com.baidu.wallet.paysdk.datamodel.Bank;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Bank> {
    private static String key(String s) {
        return s == null ? "" : s;
    }

    @Override
    public int compare(Bank a, Bank b) {
        int c = key(a.display_letter).compareTo(key(b.display_letter));
        return c != 0 ? c : key(a.display_name).compareTo(key(b.display_name));
    }
}
