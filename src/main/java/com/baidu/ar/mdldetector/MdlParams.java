/*
 * Detector params that add the camera frame size and require subclasses to list the models to
 * load. MdlDetector reads the frame width and height for every frame and for sizing its thread
 * pool.
 */
package com.baidu.ar.mdldetector;

import com.baidu.ar.core.builders.DetectorBuilder;
import com.baidu.ar.core.builders.DetectorParams;

import java.util.ArrayList;

public abstract class MdlParams extends DetectorParams {

    private String secretKey = null;

    /**
     * Defaults to 0 until set. With 0, the thread pool buffer size computes to 0.
     */
    private int mFrameWidth;

    private int mFrameHeight;

    public MdlParams(DetectorBuilder.Type type) {
        super(type);
    }


    public int getFrameWidth() {
        return mFrameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        mFrameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        mFrameHeight = frameHeight;
    }


    /**
     * An empty list makes MdlDetector skip setup.
     */
    protected abstract ArrayList<MdlParamItem> getMdlParamsItems();
}
