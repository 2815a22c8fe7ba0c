// Stand-in for the wallet SDK's device-information helpers (PhoneUtils); device identifiers are not read.
package com.baidu.wallet.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;

import com.baidu.apollon.utils.NetworkUtils;

import java.util.ArrayList;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** CPU description; only the path of the cpu info file is known here. */
    public static final class CPUInfo {
        public String getCpuPath() {
            return "/proc/cpuinfo";
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }

    public static String getCUID(Context context) {
        return "";
    }

    public static String getCUID2(Context context) {
        return "";
    }

    public static String getUA(Context context) {
        return "Android " + Build.VERSION.RELEASE + " " + Build.MODEL;
    }

    public static String getWCPParams(Context context) {
        return "";
    }

    /** "wifi", "mobile" or "none". */
    public static String getLinkedWay(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return "none";
        }
        return NetworkUtils.isWifiNetworkAvailable(context) ? "wifi" : "mobile";
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static CPUInfo getSystemCPUInfo() {
        return new CPUInfo();
    }

    public static long getTotalInternalMemorySize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getBlockCountLong() * fs.getBlockSizeLong();
    }

    /** Phone numbers of the picked contact (a contacts content uri), digits only. */
    public static ArrayList<String> getPhoneContacts(Uri uri, Context context) {
        ArrayList<String> numbers = new ArrayList<String>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (c != null && c.moveToNext()) {
                numbers.add(c.getString(0).replaceAll("[^0-9]", ""));
            }
        } catch (RuntimeException e) {
            // No contacts provider or no permission: no numbers.
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return numbers;
    }
}
