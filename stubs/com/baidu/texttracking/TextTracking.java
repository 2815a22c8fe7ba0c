// Stand-in for the maker's native text-tracking engine: a(frame) sets the reference frame, b(frame) tracks it; the text counts as found while a reference is set.
package com.baidu.texttracking;

public class TextTracking {

    private long reference;

    public void a(long frame) {
        reference = frame;
    }

    public TrackingResult b(long frame) {
        return new TrackingResult(reference != 0);
    }
}
