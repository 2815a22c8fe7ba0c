/*
 * Plain holder for three strings describing a feature resource: an AR code URL, a feature URL and
 * an MD5 value. All start null and are set without validation.
 */
package com.baidu.ar.recg.fea;

public class FeaResModel {
    private String mArCodeUrl;
    private String mFeaUrl;
    private String mMD5;

    public String getArCodeUrl() {
        return mArCodeUrl;
    }

    public void setArCodeUrl(String arCodeUrl) {
        mArCodeUrl = arCodeUrl;
    }

    public String getFeaUrl() {
        return mFeaUrl;
    }

    public void setFeaUrl(String feaUrl) {
        mFeaUrl = feaUrl;
    }

    public String getMD5() {
        return mMD5;
    }

    public void setMD5(String md5) {
        mMD5 = md5;
    }
}
