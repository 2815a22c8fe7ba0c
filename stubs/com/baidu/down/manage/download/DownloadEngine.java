// Stand-in for the download SDK's engine: downloads a task over HTTP with its handler, resuming from the bytes
// already saved with a Range request, and retrying failed attempts as the retry handler decides.
package com.baidu.down.manage.download;

import android.content.Context;

import com.baidu.down.http.HttpConnector;
import com.baidu.down.http.RetryHandler;
import com.baidu.down.manage.common.DataBuffer;
import com.baidu.down.manage.common.DataManager;
import com.baidu.down.manage.common.DownloadEntry;
import com.baidu.down.request.cancel.CancelCheck;
import com.baidu.down.request.handler.DownloadTaskWrapper;
import com.baidu.down.request.handler.SegmentTask;
import com.baidu.down.request.http.base.cancel.DownloadRequest;
import com.baidu.down.utils.KeyUtils;

import org.apache.http.client.HttpResponseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class DownloadEngine implements CancelCheck {

    private final HttpConnector connector;
    private volatile boolean cancelled;

    public DownloadEngine(Context context, long[] retryDelays) {
        connector = new HttpConnector(context, retryDelays);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /** Reads one HTTP response of a task into its file. */
    public abstract class BaseHandler {

        protected DownloadTask task;
        protected volatile boolean running;
        protected boolean autoStop;
        /** 0 single thread, 1 single thread resumable by ranges, 2 several threads. */
        protected int isSingleThread;
        protected long fileLength;
        private boolean succeeded;

        public abstract long downloadStream(DownloadRequest request, long offset, int bufferSize,
                DownloadTaskWrapper wrapper) throws IOException;

        public abstract void applyName(DownloadRequest request, DownloadTaskWrapper wrapper);

        public abstract boolean isRangeEnabled();

        protected void saveBuffer(DataBuffer buffer) throws IOException {
            try {
                task.write(buffer.offset, buffer.data, buffer.length);
            } finally {
                DataManager.getInstance(null).getStore().getBufferPool().recycle(buffer);
            }
        }

        protected void onSuccess(int bufferSize, long offset) {
            task.downloaded = offset;
            succeeded = true;
        }

        public void stop() {
            running = false;
        }
    }

    /**
     * Downloads the task with the handler. Returns true when the whole file is saved under its name; false when
     * the download failed (task.error says why), was stopped or cancelled (the saved bytes are kept for a resume).
     */
    public boolean download(DownloadTask task, BaseHandler handler) {
        String key = KeyUtils.toKey(task.url);
        String host;
        try {
            host = new URL(task.url).getHost();
        } catch (IOException e) {
            task.error = e;
            task.updateStatus(key, DownloadTask.STATUS_FAILED);
            return false;
        }
        handler.task = task;
        DataManager.Store store = DataManager.getInstance(null).getStore();
        store.setCurrentEntry(new DownloadEntry(key, task.url));
        RetryHandler retryHandler = connector.getRetryHandler();
        int failures = 0;
        int failuresInRow = 0;
        long lastFailedAt = -1;
        try {
            while (!cancelled) {
                long offset = handler.isRangeEnabled() && task.getPartFile().exists() ? task.getPartFile().length() : 0;
                HttpURLConnection connection = null;
                try {
                    task.updateStatus(key, DownloadTask.STATUS_CONNECTING);
                    Map<String, String> headers = new HashMap<String, String>();
                    if (offset > 0) {
                        headers.put("Range", "bytes=" + offset + "-");
                    }
                    connection = connector.openConnection(task.url, headers);
                    int code = connection.getResponseCode();
                    if (code >= 300) {
                        throw new HttpResponseException(code, connection.getResponseMessage());
                    }
                    long length = connection.getContentLengthLong();
                    if (code == HttpURLConnection.HTTP_PARTIAL) {
                        if (handler.isSingleThread == 0) {
                            handler.isSingleThread = 1;
                        }
                    } else {
                        offset = 0;
                        task.truncate();
                    }
                    task.totalLength = length < 0 ? -1 : offset + length;
                    task.rangeTable.put(offset, task.totalLength < 0 ? Long.MAX_VALUE : task.totalLength - 1);
                    DownloadRequest request = new DownloadRequest(connection, key, task.getPartFile());
                    SegmentTask segment = new SegmentTask(task, key, this);
                    handler.succeeded = false;
                    long end = handler.downloadStream(request, offset, DataManager.BUFFER_SIZE, segment);
                    if (!handler.succeeded) {
                        task.updateStatus(key, DownloadTask.STATUS_PAUSED);
                        return false;
                    }
                    if (task.totalLength >= 0 && end < task.totalLength) {
                        throw new IOException("Connection closed at byte " + end + " of " + task.totalLength);
                    }
                    handler.applyName(request, segment);
                    if (!task.getFile().exists()) {
                        throw new IOException("Could not name " + task.getFile());
                    }
                    task.updateStatus(key, DownloadTask.STATUS_DONE);
                    return true;
                } catch (IOException e) {
                    long reached = task.getPartFile().length();
                    failuresInRow = reached > lastFailedAt ? 1 : failuresInRow + 1;
                    lastFailedAt = reached;
                    failures++;
                    if (cancelled || !retryHandler.shouldRetry(e, failuresInRow, host, failures)) {
                        task.error = e;
                        task.updateStatus(key, DownloadTask.STATUS_FAILED);
                        return false;
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            task.updateStatus(key, DownloadTask.STATUS_PAUSED);
            return false;
        } finally {
            store.setCurrentEntry(null);
        }
    }
}
