// Stand-in for the download SDK's pooled buffer: bytes of the file from offset, length of them filled.
package com.baidu.down.manage.common;

public class DataBuffer {

    public final byte[] data;
    public long offset;
    public int length;

    public DataBuffer(int size) {
        data = new byte[size];
    }
}
