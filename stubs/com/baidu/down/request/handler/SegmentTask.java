// Stand-in for the download SDK's segment of a task: its key, byte span, thread record and final file name.
package com.baidu.down.request.handler;

import com.baidu.down.manage.common.ThreadRecord;
import com.baidu.down.manage.download.DownloadTask;
import com.baidu.down.request.cancel.CancelCheck;

public class SegmentTask implements DownloadTaskWrapper {

    public final String taskKey;
    public final ThreadRecord record = new ThreadRecord();
    private final DownloadTask task;
    private final CancelCheck cancelCheck;
    private long startOffset;
    private long endOffset = Long.MAX_VALUE;
    private String fileName;

    public SegmentTask(DownloadTask task, String taskKey, CancelCheck cancelCheck) {
        this.task = task;
        this.taskKey = taskKey;
        this.cancelCheck = cancelCheck;
    }

    public boolean hasRecord() {
        return task.getRecord(taskKey) != null;
    }

    @Override
    public boolean isActive() {
        return !cancelCheck.isCancelled();
    }

    public void setStartOffset(long offset) {
        startOffset = offset;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /** The last byte of the segment (inclusive). */
    public void setEndOffset(long offset) {
        endOffset = offset;
    }

    public long getEndOffset() {
        return endOffset;
    }

    /** Notes that the bytes before offset have arrived; read is the number of bytes just read. */
    public void updateProgress(DownloadTask task, long offset, int read) {
        ThreadRecord threadRecord = task.getRecord(taskKey);
        if (threadRecord != null) {
            threadRecord.offset = offset;
        }
        task.downloaded = offset;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    public String getFileName() {
        return fileName;
    }
}
