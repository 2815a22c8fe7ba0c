/*
 * Reads an AR license file from the app's assets and passes it to a DuMixController for an
 * authorization check. The returned code list is kept in a shared static field, which the success
 * callback later refills in place or replaces, and failures are only logged. If the asset can't be
 * read or the controller is null, no check is made and the stored codes stay as they were.
 */
package com.baidu.baidutranslate.arface.license;

import android.content.Context;
import android.util.Log;

import com.baidu.ar.DuMixController;
import com.baidu.ar.callback.ICallbackWith;
import com.baidu.baidutranslate.arface.video.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LicenseAuth {

    private static final String logTag = "a";

    private static volatile List<Integer> authCodes;

    public static void authorize(Context context, DuMixController duMixController) {
        byte[] licdate = readLicense(context);
        if (licdate != null && duMixController != null) {
            authCodes = duMixController.checkAuth(licdate, new ICallbackWith() {
                @Override
                public void run(Object result) {
                    List<Integer> codes = (List<Integer>) result;
                    // Refilling the existing list keeps every holder of that list reference in
                    // sync; a null result from the callback just empties it.
                    if (authCodes != null) {
                        authCodes.clear();
                        if (codes != null) {
                            authCodes.addAll(codes);
                        }
                    } else if (codes != null) {
                        authCodes = codes;
                    }
                }
            }, new ICallbackWith() {
                @Override
                public void run(Object result) {
                    Integer code = (Integer) result;
                    Log.d(logTag, "auth fail code: " + code);
                }
            });
        }
    }

    private static  byte[] readLicense(Context context) {
        InputStream is = null;
        ByteArrayOutputStream os = null;
        try {
            try {
                is = context.getAssets().open("dumixar.license");
                os = new ByteArrayOutputStream();
                byte[] buff = new byte[512];
                int len;
                // Copies in 512-byte chunks until end of stream; a 1300-byte file whose reads fill
                // the buffer takes 512, 512 and 276 bytes.
                while ((len = is.read(buff)) != -1) {
                    os.write(buff, 0, len);
                }
                return os.toByteArray();
            } catch (IOException e) {
                // A missing or unreadable license yields null, which authorize treats as nothing
                // to check.
                return null;
            }
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
    }
}
