// Stand-in for the pay-code store (ScanCodeLocalStore): the last pay-code answer, the chosen payment method (its place
// in the pay-way list, from 1) and the pay codes not yet shown, in preferences. Each code is handed out once.
package com.baidu.wallet.scancode.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class ScanCodeLocalStore {
    private static final String FILE = "wallet_scancode";

    private ScanCodeLocalStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void savePayTypeInfo(GetPayTypeInfoResponse response, Context context) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(response);
            out.close();
            // Saving a new answer starts handing out codes again from its first one. It also
            // recomputes the select index from that answer, which replaces any index stored by
            // saveSelectIndex.
            prefs(context).edit().putString("pay_type_info", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
                    .putInt("next_code", 0).putInt("select_index", findSelectIndex(response.pay)).apply();
        } catch (Exception e) {
            prefs(context).edit().remove("pay_type_info").apply();
        }
    }

    public static GetPayTypeInfoResponse getPayTypeInfo(Context context) {
        String s = prefs(context).getString("pay_type_info", null);
        if (s == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(s, Base64.NO_WRAP)))) {
            return (GetPayTypeInfoResponse) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer that holds the payment methods (the last pay-code answer). */
    public static GetPayTypeInfoResponse getDirectPayResponse(Context context) {
        return getPayTypeInfo(context);
    }

    /** The methods in list order: the balance first, then the cards. */
    public static List<O2OBankInfo> bankInfos(O2OPayStyleInfo pay) {
        List<O2OBankInfo> list = new ArrayList<O2OBankInfo>();
        if (pay == null) {
            return list;
        }
        if (pay.balance != null) {
            O2OBankInfo b = new O2OBankInfo();
            b.enabled = pay.balance.enabled;
            b.display_name = pay.balance.display_name;
            b.selected = pay.balance.selected;
            b.isBankCard = false;
            b.pay_type = "1";
            list.add(b);
        }
        if (pay.easypay != null) {
            for (O2OBankInfo card : pay.easypay) {
                if (card != null) {
                    list.add(card);
                }
            }
        }
        return list;
    }

    /** The place (from 1, as the pay-way list counts) of the method marked selected, else of the first; 0 when none. */
    public static int findSelectIndex(O2OPayStyleInfo pay) {
        List<O2OBankInfo> list = bankInfos(pay);
        for (int i = 0; i < list.size(); i++) {
            if ("1".equals(list.get(i).selected)) {
                return i + 1;
            }
        }
        return list.isEmpty() ? 0 : 1;
    }

    public static void saveSelectIndex(int index, Context context) {
        prefs(context).edit().putInt("select_index", index).apply();
    }

    public static int getSelectIndex(Context context) {
        return prefs(context).getInt("select_index", 0);
    }

    public static O2OBankInfo getBankInfo(int index, Context context) {
        GetPayTypeInfoResponse r = getPayTypeInfo(context);
        List<O2OBankInfo> list = bankInfos(r == null ? null : r.pay);
        return index >= 1 && index <= list.size() ? list.get(index - 1) : null;
    }

    private static String nextCode(Context context) {
        GetPayTypeInfoResponse r = getPayTypeInfo(context);
        int next = prefs(context).getInt("next_code", 0);
        if (r == null || r.pay_codes == null || next >= r.pay_codes.length) {
            return null;
        }
        prefs(context).edit().putInt("next_code", next + 1).apply();
        return r.pay_codes[next];
    }

    /**
     * Offline and online codes share one list and one counter here, so a call to either takes the
     * next code. For a saved batch of five codes, the sixth call gives null.
     */
    public static String getOfflinePayCode(Context context) {
        return nextCode(context);
    }

    public static String getOnlinePayCode(Context context) {
        return nextCode(context);
    }

    /**
     * clear() wipes the saved answer, the code counter and the select index together.
     */
    public static void clearLocalPayCode(Context context) {
        prefs(context).edit().clear().apply();
    }
}
