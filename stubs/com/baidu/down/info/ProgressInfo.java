// Stand-in for the download SDK's saved progress of a download: the key of the URL it belongs to and the position.
package com.baidu.down.info;

public class ProgressInfo {

    public String key = "";
    public long position;
}
