// Stand-in for the download SDK's entry of the download being run.
package com.baidu.down.manage.common;

public class DownloadEntry {

    public final String key;
    public final String url;

    public DownloadEntry(String key, String url) {
        this.key = key;
        this.url = url;
    }
}
