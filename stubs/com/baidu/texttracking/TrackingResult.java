// Stand-in for the maker's text-tracking engine result: whether the tracked text is still in the frame.
package com.baidu.texttracking;

public class TrackingResult {

    private final boolean find;

    public TrackingResult(boolean find) {
        this.find = find;
    }

    public boolean isFind() {
        return find;
    }
}
