package com.baidu.baidutranslate.common.util;

/**
 * Remembers, for the life of the process, whether the collected passages changed since the list
 * was last read, so the list page reloads or syncs them on its next resume.
 */
public final class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    /** Set until a list has been read once. */
    private volatile boolean needSync = true;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void setNeedSync(boolean needSync) {
        this.needSync = needSync;
    }

    public boolean needRefresh() {
        return needSync;
    }
}
