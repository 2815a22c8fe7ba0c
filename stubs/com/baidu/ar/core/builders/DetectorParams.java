// Stand-in for the AR engine SDK's detector parameter base (DuMix AR SDK, not served): the detector type.
package com.baidu.ar.core.builders;

public class DetectorParams {

    private DetectorBuilder.Type mType;

    public DetectorParams(DetectorBuilder.Type type) {
        mType = type;
    }

    public DetectorBuilder.Type getType() {
        return mType;
    }

    public void setType(DetectorBuilder.Type type) {
        mType = type;
    }
}
