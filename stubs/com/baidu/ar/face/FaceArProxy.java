// Stand-in for the AR engine SDK's face ability proxy (DuMix, not served): no face tracker runs, so the
// listener it keeps gets no results.
package com.baidu.ar.face;

public class FaceArProxy {

    private FaceListener faceListener;

    public void setFaceListener(FaceListener faceListener) {
        this.faceListener = faceListener;
    }
}
