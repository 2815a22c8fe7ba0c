// Stand-in for the AR engine SDK's input description (DuMix DuMixSource, not served): the camera texture,
// its size and the case to load, kept as given.
package com.baidu.ar;

import android.graphics.SurfaceTexture;

public class DuMixSource {

    private final SurfaceTexture sourceTexture;
    private final int sourceWidth;
    private final int sourceHeight;
    private String arKey;
    private int arType;
    private String resFilePath;
    private String filterConfigPath;
    private String filterResPath;
    private boolean frontCamera;

    public DuMixSource(SurfaceTexture sourceTexture, int width, int height) {
        this.sourceTexture = sourceTexture;
        this.sourceWidth = width;
        this.sourceHeight = height;
    }

    public void setArKey(String arKey) {
        this.arKey = arKey;
    }

    public void setArType(int arType) {
        this.arType = arType;
    }

    public void setResFilePath(String resFilePath) {
        this.resFilePath = resFilePath;
    }

    public void setFilterConfigPath(String filterConfigPath) {
        this.filterConfigPath = filterConfigPath;
    }

    public void setFilterResPath(String filterResPath) {
        this.filterResPath = filterResPath;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }
}
