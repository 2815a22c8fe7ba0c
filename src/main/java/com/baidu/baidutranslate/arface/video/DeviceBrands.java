/*
 * Identifies the device maker from the system build brand string, using an exact, case-sensitive
 * comparison, so any other spelling counts as another brand.
 */
package com.baidu.baidutranslate.arface.video;

import android.os.Build;
import android.os.Environment;

import java.io.File;

public final class DeviceBrands {

    private static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");

    private static final String[] specialModels = {"ALP-AL00", "EML-AL00", "BKL-AL00"};

    public static boolean isXiaomi() {
  	    return Build.BRAND.equals("Xiaomi");
    }
}
