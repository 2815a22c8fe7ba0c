// Stand-in for the update SDK's busy flag: set while an update is being downloaded or installed.
package com.baidu.autoupdatesdk.update;

public final class UpdateStatus {

    private static volatile boolean busy;

    private UpdateStatus() {
    }

    public static boolean isBusy() {
        return busy;
    }

    public static void setBusy(boolean isBusy) {
        busy = isBusy;
    }
}
