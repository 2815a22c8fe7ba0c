/*
 * Holds the settings for one model: the file path, the input width and height, the foreground and
 * background thresholds, a mean and a scale for each colour channel, and a node name. MdlDetector
 * reads one of these per model through the getters and copies each value into the matching list
 * for MdlManager. The single constructor sets every value it takes, and the setters let callers
 * change them afterwards.
 */
package com.baidu.ar.mdldetector;

public class MdlParamItem {
    private String mPath;
    /**
     * The only constructor overwrites these defaults and the -1 defaults below, so they never
     * reach MdlDetector unchanged.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private float mFgThres = -1;
    private float mBgThres = -1;

    private float mRmean = -1f;
    private float mGmean = -1f;
    private float mBmean = -1f;
    private float mRscale = -1f;
    private float mGscale = -1f;
    private float mBscale = -1f;
    private String type = null;
    private String mNodeName=null;
    /**
     * Arguments follow the order MdlDetector uses for its lists: size, thresholds, then the means
     * and the scales in R, G, B order.
     */
    public MdlParamItem(String path,
                        int width,
                        int height,
                        float fgthres,
                        float bgthres,
                        float means,
                        float gmeans,
                        float bmeans,
                        float rscales,
                        float gscales,
                        float bscales,
                        String nodeName) {
        mPath = path;
        mWidth = width;
        mHeight = height;
        mFgThres = fgthres;
        mBgThres = bgthres;
        // The parameter named means holds the red-channel mean.
        mRmean=means;
        mGmean=gmeans;
        mBmean=bmeans;
        mRscale=rscales;
        mGscale=gscales;
        mBscale=bscales;
        mNodeName=nodeName;
    }

    public String getPath() {
        return mPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public float getFgThres() {
        return mFgThres;
    }

    public float getBgThres() {
        return mBgThres;
    }

    public float getRmean() {
        return mRmean;
    }

    public float getGmean() {
        return mGmean;
    }

    public float getBmean() {
        return mBmean;
    }

    public float getRscale() {
        return mRscale;
    }

    public float getGscale() {
        return mGscale;
    }

    public float getBscale() {
        return mBscale;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setFgThres(float fgThres) {
        mFgThres = fgThres;
    }

    public void setBgThres(float bgThres) {
        mBgThres = bgThres;
    }

    public void setRmean(float rmean) {
        mRmean = rmean;
    }

    public void setGmean(float gmean) {
        mGmean = gmean;
    }

    public void setBmean(float bmean) {
        mBmean = bmean;
    }

    public void setRscale(float rscale) {
        mRscale = rscale;
    }

    public void setGscale(float gscale) {
        mGscale = gscale;
    }

    public void setBscale(float bscale) {
        mBscale = bscale;
    }
    /**
     * The node name is passed to the manager as a plain string alongside the path.
     */
    public String getNodeName() {
        return mNodeName;
    }

    public void setNodeName(String nodeName) {
        this.mNodeName = nodeName;
    }

}
