// Stand-in for the IOL8 chat SDK's LogPaths (the SDK's own classes are not available): the folders
// of its chat logs and written-order files, set by IolManager.init.
package com.te.iol8.telibrary.constant;

public final class LogPaths {
    /** Chat logs (one file per user, kind and day); ends with "/". */
    public static String androidLogUserPath;
    /** Text files of written orders; ends with "/". */
    public static String iolTextPath;

    private LogPaths() {
    }
}
