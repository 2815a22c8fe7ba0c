// Stand-in for the sign-in SDK's debug crash monitor: only the handler interface its crash handlers implement.
package com.baidu.sapi2.base.debug;

public final class CrashMonitor {

    private CrashMonitor() {
    }

    /** Handles an uncaught exception; true when it was handled. */
    public interface ICrashHandler {
        boolean handleException(Throwable ex);
    }
}
