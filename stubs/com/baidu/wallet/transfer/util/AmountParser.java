// Stand-in for the wallet SDK's transfer amount helpers (AmountParser): amounts and quotas are in fen; a quota that is
// null or negative means "no limit" and is left out of minimums.
package com.baidu.wallet.transfer.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.wallet.transfer.datamodel.Payee;

import java.math.BigDecimal;

public final class AmountParser {
    private AmountParser() {
    }

    /** The number in s, or null when s is empty or not a number. */
    public static BigDecimal toBigDecimal(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The number in s, or zero when there is none. */
    public static BigDecimal parseAmount(String s) {
        BigDecimal d = toBigDecimal(s);
        return d == null ? BigDecimal.ZERO : d;
    }

    public static boolean isEqual(BigDecimal a, BigDecimal b) {
        return a != null && b != null && a.compareTo(b) == 0;
    }

    public static boolean isGreaterThan(BigDecimal a, BigDecimal b) {
        return a != null && b != null && a.compareTo(b) > 0;
    }

    /** True when amount is not above limit; a missing or negative limit allows any amount. */
    public static boolean isWithinLimit(BigDecimal amount, BigDecimal limit) {
        if (limit == null || limit.signum() < 0) {
            return true;
        }
        return amount != null && amount.compareTo(limit) <= 0;
    }

    /** The smallest of the quotas that are set (not null and not negative); zero when none is. */
    public static BigDecimal minQuota(BigDecimal... quotas) {
        BigDecimal min = null;
        for (BigDecimal q : quotas) {
            if (q != null && q.signum() >= 0 && (min == null || q.compareTo(min) < 0)) {
                min = q;
            }
        }
        return min == null ? BigDecimal.ZERO : min;
    }

    public static BigDecimal minQuota(String... quotas) {
        BigDecimal[] values = new BigDecimal[quotas.length];
        for (int i = 0; i < quotas.length; i++) {
            values[i] = toBigDecimal(quotas[i]);
        }
        return minQuota(values);
    }

    /** A card number in groups of four, e.g. "6222 0000 1111 2222". */
    public static String formatCardNo(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String digits = cardNo.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /** The last four digits of a card number. */
    public static String formatCardTail(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String digits = cardNo.replace(" ", "");
        return digits.length() <= 4 ? digits : digits.substring(digits.length() - 4);
    }

    /** The payee's real name, else the account name, else "". */
    public static String getPayeeName(Context context, Payee payee) {
        return payee == null ? "" : payee.getName();
    }
}
