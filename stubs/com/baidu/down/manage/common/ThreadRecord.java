// Stand-in for the download SDK's record of one download thread: its state (1 = resumed) and the offset reached.
package com.baidu.down.manage.common;

public class ThreadRecord {

    public int state;
    public long offset;
}
