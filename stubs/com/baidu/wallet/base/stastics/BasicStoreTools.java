// Stand-in for the wallet statistics' settings store (BasicStoreTools), in preferences.
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.content.SharedPreferences;

public final class BasicStoreTools {
    private static final BasicStoreTools INSTANCE = new BasicStoreTools();

    private BasicStoreTools() {
    }

    public static BasicStoreTools getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallet_stat", Context.MODE_PRIVATE);
    }

    public long getLastSendTime(Context context) {
        return prefs(context).getLong("last_send_time", 0);
    }

    public void setLastSendTime(Context context, long time) {
        prefs(context).edit().putLong("last_send_time", time).apply();
    }

    public String getLastData(Context context) {
        return prefs(context).getString("last_data", null);
    }

    public void setLastData(Context context, String data) {
        prefs(context).edit().putString("last_data", data).apply();
    }

    public void setExceptionTurn(Context context, boolean on) {
        prefs(context).edit().putBoolean("exception_turn", on).apply();
    }

    public void setSendStrategyTime(Context context, int type) {
        prefs(context).edit().putInt("send_strategy", type).apply();
    }

    public void setOnlyWifi(Context context, boolean onlyWifi) {
        prefs(context).edit().putBoolean("only_wifi", onlyWifi).apply();
    }
}
