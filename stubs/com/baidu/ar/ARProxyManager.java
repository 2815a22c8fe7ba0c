// Stand-in for the AR engine SDK's ability proxies (DuMix ARProxyManager, not served): the face ability only.
package com.baidu.ar;

import com.baidu.ar.face.FaceArProxy;

public class ARProxyManager {

    private final FaceArProxy faceAr = new FaceArProxy();

    public FaceArProxy getFaceAR() {
        return faceAr;
    }
}
