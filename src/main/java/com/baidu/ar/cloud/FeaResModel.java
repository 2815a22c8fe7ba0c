/*
 * Carries the three strings read from a reply's data object: AR key, AR type and image MD5. Any
 * key absent from the reply leaves its field null.
 */
package com.baidu.ar.cloud;

public class FeaResModel {

    private String arKey;

    private String arType;

    private String imageMD5;

    public String getArKey() {
        return arKey;
    }

    public void setArKey(String arKey) {
        this.arKey = arKey;
    }

    public String getArType() {
        return arType;
    }

    public void setArType(String arType) {
        this.arType = arType;
    }

    public String getImageMD5() {
        return imageMD5;
    }

    public void setImageMD5(String imageMD5) {
        this.imageMD5 = imageMD5;
    }
}
