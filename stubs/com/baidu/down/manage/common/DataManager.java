// Stand-in for the download SDK's data manager: the buffer pool and the entry being downloaded, kept in memory.
package com.baidu.down.manage.common;

import android.content.Context;

import java.util.ArrayDeque;

public final class DataManager {

    public static final int BUFFER_SIZE = 8192;

    private static DataManager instance;

    private final Store store = new Store();

    private DataManager() {
    }

    /** The context is not needed by this stand-in; callers after the first may pass null. */
    public static synchronized DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public Store getStore() {
        return store;
    }

    public static final class Store {

        private final BufferPool bufferPool = new BufferPool();
        private volatile DownloadEntry currentEntry;

        public BufferPool getBufferPool() {
            return bufferPool;
        }

        public DownloadEntry getCurrentEntry() {
            return currentEntry;
        }

        public void setCurrentEntry(DownloadEntry entry) {
            currentEntry = entry;
        }
    }

    public static final class BufferPool {

        private static final int MAX_POOLED = 16;
        private final ArrayDeque<DataBuffer> free = new ArrayDeque<DataBuffer>();

        public synchronized DataBuffer obtain() {
            DataBuffer buffer = free.poll();
            if (buffer == null) {
                buffer = new DataBuffer(BUFFER_SIZE);
            }
            buffer.offset = 0;
            buffer.length = 0;
            return buffer;
        }

        public synchronized void recycle(DataBuffer buffer) {
            if (free.size() < MAX_POOLED) {
                free.push(buffer);
            }
        }
    }
}
