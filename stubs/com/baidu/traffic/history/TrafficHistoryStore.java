// Stand-in for the mobile-data top-up plugin's number history (TrafficHistoryStore): the numbers topped up, newest
// first, comma separated under "traffic_history" (as the top-up page reads them).
package com.baidu.traffic.history;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.SharedPreferencesUtils;

public final class TrafficHistoryStore {
    private static final String FILE = "com.baidu.wallet.preferences_name";
    private static final String KEY = "traffic_history";

    private TrafficHistoryStore() {
    }

    public static void saveHistory(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }
        String old = (String) SharedPreferencesUtils.getParam(context, FILE, KEY, "");
        StringBuilder sb = new StringBuilder(number);
        if (!TextUtils.isEmpty(old)) {
            for (String n : old.split(",")) {
                if (!n.equals(number)) {
                    sb.append(',').append(n);
                }
            }
        }
        SharedPreferencesUtils.setParam(context, FILE, KEY, sb.toString());
    }
}
