// Stand-in for the download SDK's request of one segment: the HTTP response it reads and the file it fills.
package com.baidu.down.request.http.base.cancel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadRequest {

    private final HttpURLConnection connection;
    private final String taskKey;
    private final File file;
    private InputStream input;
    private int responseCode;

    public DownloadRequest(HttpURLConnection connection, String taskKey, File file) {
        this.connection = connection;
        this.taskKey = taskKey;
        this.file = file;
    }

    public InputStream getInputStream() throws IOException {
        if (input == null) {
            input = connection.getInputStream();
        }
        return input;
    }

    public void readResponse() throws IOException {
        responseCode = connection.getResponseCode();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getTaskKey() {
        return taskKey;
    }

    /** Renames the filled file to name in the same folder, replacing a file of that name. */
    public boolean rename(String name) {
        File target = new File(file.getParentFile(), name);
        if (target.equals(file)) {
            return true;
        }
        if (target.exists() && !target.delete()) {
            return false;
        }
        return file.renameTo(target);
    }
}
