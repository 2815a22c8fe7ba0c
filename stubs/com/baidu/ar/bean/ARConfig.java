// Stand-in for the AR engine SDK's global configuration (DuMix ARConfig, not served): the local case path.
package com.baidu.ar.bean;

public class ARConfig {

    private static String arPath;

    public static void setARPath(String path) {
        arPath = path;
    }

    public static String getARPath() {
        return arPath;
    }
}
