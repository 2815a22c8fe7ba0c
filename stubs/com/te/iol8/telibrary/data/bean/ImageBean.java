// Stand-in for the IOL8 chat SDK's ImageBean (the SDK's own classes are not available): a picture of
// a written order.
package com.te.iol8.telibrary.data.bean;

public class ImageBean {
    public String filePath;
    public String fileName;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
