/*
 * Holds one segmentation frame: the mask bytes with their width and height, plus the preview
 * bytes, preview size and rotation angle that came with them.
 */
package com.baidu.ar.bgseg;

public class BgSegModel {
    private int width;
    private int height;
    /**
     * The same array passed to the constructor is kept, so later writes to it by the producer are
     * visible here; getOrientation returns the previewAngle that BgSegDetector passed in.
     */
    private byte[] result;
    private byte[] previewData;
    private int previewWidth;
    private int previewHeight;
    private int orientation;

    public BgSegModel(byte[] result, int maskWidth, int maskHeight, byte[] previewData, int previewWidth,
                      int previewHeight, int orientation) {
        this.result = result;
        this.width = maskWidth;
        this.height = maskHeight;
        this.previewData = previewData;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.orientation = orientation;
    }

    public byte[] getResult() {
        return result;
    }

    public byte[] getPreviewData() {
        return previewData;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }
}
