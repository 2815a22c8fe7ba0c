// Stand-in for the maker's cloud storage SDK (BOS, com.baidubce): no cloud here; objects are kept in a
// local folder (java.io.tmpdir/bos) and upload progress is reported as the file is copied.
package com.baidubce.services.bos.model;

public class ObjectMetadata {
    private String contentType;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
