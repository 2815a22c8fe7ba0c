// Stand-in for the download SDK's table of the byte spans a task is split into.
package com.baidu.down.manage.download;

import com.baidu.down.request.handler.ByteRange;

import java.util.ArrayList;
import java.util.List;

public class RangeTable {

    private final List<ByteRange> ranges = new ArrayList<ByteRange>();

    public synchronized void put(long start, long end) {
        for (ByteRange range : ranges) {
            if (range.start == start) {
                range.end = end;
                return;
            }
        }
        ByteRange range = new ByteRange();
        range.start = start;
        range.end = end;
        ranges.add(range);
    }

    /** The last byte of the span holding offset, or 0 when no span holds it. */
    public synchronized long endOf(long offset) {
        for (ByteRange range : ranges) {
            if (range.start <= offset && offset <= range.end) {
                return range.end;
            }
        }
        return 0;
    }
}
