// Stand-in (device maker's module, not in the first commit): where downloaded device firmware is kept.
package com.cynefen.translate.bluetooth;

import android.os.Environment;

import java.io.File;

public final class FirmwareConfig {

    private FirmwareConfig() {
    }

    public static final class FirmwarePaths {
        public static String path = Environment.getExternalStorageDirectory() + File.separator + "eyouping"
                + File.separator + "firmware";
    }
}
