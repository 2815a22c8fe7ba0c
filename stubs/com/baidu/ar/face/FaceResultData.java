// Stand-in for the AR engine SDK's face result (DuMix FaceResultData, not served): whether a face is tracked.
package com.baidu.ar.face;

public class FaceResultData {

    private boolean tracked;

    public boolean isTracked() {
        return tracked;
    }
}
