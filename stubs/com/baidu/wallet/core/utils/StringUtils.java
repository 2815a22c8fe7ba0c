// Stand-in for the wallet SDK's string and amount helpers (StringUtils); amounts in fen are hundredths of a yuan.
package com.baidu.wallet.core.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private StringUtils() {
    }

    /** Removes all whitespace; null stays null. */
    public static String trimAll(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s.trim()).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(trimAll(s)).matches();
    }

    /** Formats an 11-digit number as 3-4-4; other input is returned unchanged. */
    public static String formatPhoneNumber(String phone) {
        String p = trimAll(phone);
        if (p == null || p.length() != 11) {
            return phone;
        }
        return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
    }

    /** The amount as a number, or null when it is not one. */
    public static BigDecimal parseBigDeceimal(String amount) {
        if (TextUtils.isEmpty(amount)) {
            return null;
        }
        try {
            return new BigDecimal(amount.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static boolean isAmountMoreThanZero(String amount) {
        BigDecimal d = parseBigDeceimal(amount);
        return d != null && d.compareTo(BigDecimal.ZERO) > 0;
    }

    /** Yuan text with two decimals, e.g. "5" -> "5.00"; unparseable input is returned as is. */
    public static String formatMoneyAmount(String amount) {
        BigDecimal d = parseBigDeceimal(amount);
        return d == null ? amount : d.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Fen to yuan with two decimals, e.g. "1050" -> "10.50"; unparseable input gives "0.00". */
    public static String fen2Yuan(String fen) {
        BigDecimal d = parseBigDeceimal(fen);
        if (d == null) {
            d = BigDecimal.ZERO;
        }
        return d.movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** Yuan to fen, e.g. "10.5" -> 1050; unparseable input gives zero. */
    public static BigDecimal yuan2FenBigDeceimal(String yuan) {
        BigDecimal d = parseBigDeceimal(yuan);
        return d == null ? BigDecimal.ZERO : d.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP);
    }
}
