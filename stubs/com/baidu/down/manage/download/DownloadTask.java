// Stand-in for the download SDK's task: one URL saved as a file in a folder (filled as "<name>.part" first),
// with its byte spans, thread records and status.
package com.baidu.down.manage.download;

import com.baidu.down.manage.common.ThreadRecord;
import com.baidu.down.utils.KeyUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

public class DownloadTask {

    public static final int STATUS_WAITING = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_DOWNLOADING = 2;
    public static final int STATUS_NAMING = 3;
    public static final int STATUS_DONE = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_PAUSED = 6;

    public final String url;
    public final RangeTable rangeTable = new RangeTable();
    public volatile long totalLength = -1;
    public volatile long downloaded;
    public volatile IOException error;

    private final File dir;
    private final String fileName;
    private final Map<String, ThreadRecord> records = new HashMap<String, ThreadRecord>();
    private final Map<String, Integer> statuses = new HashMap<String, Integer>();

    public DownloadTask(String url, File dir, String fileName) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
    }

    public synchronized void addRecord(String key, ThreadRecord record) {
        records.put(key, record);
    }

    public synchronized ThreadRecord getRecord(String key) {
        return records.get(key);
    }

    public synchronized void updateStatus(String key, int status) {
        statuses.put(key, status);
    }

    public synchronized int getStatus() {
        Integer status = statuses.get(KeyUtils.toKey(url));
        return status == null ? STATUS_WAITING : status;
    }

    /** The name the finished file gets, whether it came in one piece or by ranges. */
    public String getFileName(boolean ranged) {
        return fileName;
    }

    public File getFile() {
        return new File(dir, fileName);
    }

    public File getPartFile() {
        return new File(dir, fileName + ".part");
    }

    void write(long offset, byte[] data, int length) throws IOException {
        RandomAccessFile file = new RandomAccessFile(getPartFile(), "rw");
        try {
            file.seek(offset);
            file.write(data, 0, length);
        } finally {
            file.close();
        }
    }

    void truncate() throws IOException {
        dir.mkdirs();
        RandomAccessFile file = new RandomAccessFile(getPartFile(), "rw");
        try {
            file.setLength(0);
        } finally {
            file.close();
        }
    }
}
