/*
 * Appends a download's bytes to the file at filePath and turns the inherited download events into
 * the onStart, onProgress, onError and onFinish hooks that subclasses override. The expected order
 * is setFilePath, handleStart, handleResponse, handleData any number of times, then
 * handleComplete. handleStart keeps the bytes already in the file, so a download can resume. The
 * fields file, state, totalLength and lastProgress carry state between these calls. Once an error
 * sets state to FAILED, the response, data and complete handlers do nothing.
 */
package com.baidu.autoupdatesdk.download;

import android.os.Handler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDownloader extends DownloadEvents {
    private String filePath;
    private RandomAccessFile file;
    /**
     * Starts below zero so that a first report of 0 percent passes the increase check; handleStart
     * does not reset it.
     */
    private int lastProgress = -100;
    private int state;
    private long totalLength = 0;

    public FileDownloader(Handler handler) {
        super(handler);
    }

    public final void setFilePath(String path) {
        this.filePath = path;
    }

    @Override
    public final void handleStart() {
        super.handleStart();
        this.state = DownloadState.RUNNING;
        onStart();
        try {
            if (this.file != null) {
                this.file.close();
            }
            this.file = new RandomAccessFile(this.filePath, "rw");
            this.file.seek(this.file.length());
            // Before any response arrives, this placeholder total keeps the percentage calculation
            // in handleData from dividing by zero.
            if (this.totalLength <= 0) {
                this.totalLength = Integer.MAX_VALUE;
            }
        } catch (FileNotFoundException e) {
            handleError(e, null);
            new StringBuilder().append(e.getMessage());
        } catch (IOException e) {
            handleError(e, null);
            new StringBuilder().append(e.getMessage());
        }
    }

    /**
     * Closing and clearing the file makes the later handlers skip their work. Close failures are
     * ignored, so onError still runs.
     */
    private void handleError(Throwable error, String message) {
        this.state = DownloadState.FAILED;
        if (this.file != null) {
            try {
                this.file.close();
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage());
            }
            this.file = null;
        }
        onError(error, message);
    }

    private void reportProgress(int progress, long current, long total) {
        // Only strictly increasing percentages are reported, so several chunks that land in the
        // same percent produce one callback.
        if (progress - this.lastProgress > 0) {
            this.lastProgress = progress;
            onProgress(progress, current, total);
        }
    }

    @Override
    public void handleCancel() {
        super.handleCancel();
    }

    @Override
    public void handleResponse(int contentLength, String contentType) {
        super.handleResponse(contentLength, contentType);
        if (this.state != DownloadState.FAILED && this.file != null) {
            try {
                long length = this.file.length();
                // The total counts the bytes already on disk plus those still to come: 300 bytes
                // on disk and a content length of 700 give 1000, so 30 percent is reported at
                // once.
                this.totalLength = contentLength + length;
                // A content length of -1 on an empty file gives -1, so the large placeholder is
                // used and percentages stay near 0 until completion reports 100.
                if (this.totalLength <= 0) {
                    this.totalLength = Integer.MAX_VALUE;
                }
                reportProgress((int) ((100 * length) / this.totalLength), length, this.totalLength);
            } catch (IOException e) {
                handleError(e, null);
                new StringBuilder().append(e.getMessage());
            }
        }
    }

    @Override
    public void handleData(byte[] buffer, int count) {
        super.handleData(buffer, count);
        if (this.state != DownloadState.FAILED && this.file != null) {
            try {
                this.file.write(buffer, 0, count);
                long length = this.file.length();
                reportProgress((int) ((100 * length) / this.totalLength), length, this.totalLength);
            } catch (Exception e) {
                handleError(e, null);
                new StringBuilder().append(e.getMessage());
            }
        }
    }

    @Override
    public final void handleComplete() {
        super.handleComplete();
        if (this.state != DownloadState.FAILED && this.file != null) {
            try {
                // Closing first means a close failure is reported as an error instead of as
                // completion.
                this.file.close();
                this.file = null;
                reportProgress(100, this.totalLength, this.totalLength);
                this.state = DownloadState.COMPLETED;
                onFinish();
            } catch (IOException e) {
                handleError(e, null);
                new StringBuilder().append(e.getMessage());
            }
        }
    }

    /**
     * Releases the file without changing state or calling any hook.
     */
    public final void closeFile() {
        if (this.file != null) {
            try {
                this.file.close();
            } catch (Exception e) {
                new StringBuilder().append(e.getMessage());
            }
            this.file = null;
        }
    }

    @Override
    public void handleFailure(Throwable error, String message) {
        super.handleFailure(error, message);
        handleError(error, message);
    }

    public void onStart() {
    }

    public void onProgress(int progress, long current, long total) {
    }

    public void onError(Throwable error, String message) {
    }

    public void onFinish() {
    }

    private static final class DownloadState {
        public static final int IDLE = 1;
        public static final int RUNNING = 2;
        public static final int PAUSED = 3;
        public static final int FAILED = 4;
        public static final int COMPLETED = 5;
        private static final int[] STATES = {IDLE, RUNNING, PAUSED, FAILED, COMPLETED};
    }
}
