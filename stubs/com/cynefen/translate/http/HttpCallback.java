// Stand-in (device maker's module, not in the first commit): answers of HttpClient, on the main thread.
package com.cynefen.translate.http;

import java.io.File;

public final class HttpCallback {

    private HttpCallback() {
    }

    public abstract static class StringCallback {
        public abstract void onResponse(String response);

        public abstract void onFailure(Exception e);
    }

    /** Saves the body as the file name in the folder. */
    public abstract static class FileCallback {
        final File file;

        public FileCallback(String folder, String fileName) {
            file = new File(folder, fileName);
        }

        public abstract void onResponse(File response);

        public abstract void onFailure(Exception e);
    }
}
