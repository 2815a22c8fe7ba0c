// Stand-in for the wallet statistics' file and upload helper (AdUtil): statistics files are kept in the app's files
// (external ones in its external files); statistics are analytics, a plain stand-in, so nothing is uploaded.
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class AdUtil {
    private AdUtil() {
    }

    private static File file(Context context, boolean external, String name) {
        File dir = external ? context.getExternalFilesDir(null) : context.getFilesDir();
        return new File(dir == null ? context.getFilesDir() : dir, name);
    }

    public static boolean exists(Context context, boolean external, String name) {
        return file(context, external, name).exists();
    }

    public static String read(boolean external, Context context, String name) {
        File f = file(context, external, name);
        byte[] data = new byte[(int) f.length()];
        try (FileInputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void write(boolean external, Context context, String name, String content, boolean append) {
        try (FileOutputStream out = new FileOutputStream(file(context, external, name), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("AdUtil", "can't write " + name, e);
        }
    }

    /** Writes a file into the app's external files (crash logs). */
    public static void writeExt(Context context, String name, String content, boolean append) {
        write(true, context, name, content, append);
    }

    /** True when the crash data was produced inside the wallet (its stack names a wallet class). */
    public static boolean isWalletCrash(Context context, String data) {
        return data != null && data.contains("com.baidu.wallet");
    }

    /** Statistics are not uploaded by the stand-in. */
    public static void postToRcv(Context context, String url, String data, String type) {
        Log.d("AdUtil", "statistics not uploaded (" + type + ", " + data.length() + " chars)");
    }
}
