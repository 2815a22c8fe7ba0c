// Stand-in for the IOL8 chat SDK's ImageTranslateBean (the SDK's own classes are not available): one
// result of a machine picture translation.
package com.te.iol8.telibrary.data.bean;

public class ImageTranslateBean {
    private String translation;

    public String getTranslation() {
        return translation;
    }
}
