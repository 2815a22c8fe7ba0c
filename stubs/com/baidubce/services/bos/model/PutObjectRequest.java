// Stand-in for the maker's cloud storage SDK (BOS, com.baidubce): no cloud here; objects are kept in a
// local folder (java.io.tmpdir/bos) and upload progress is reported as the file is copied.
package com.baidubce.services.bos.model;

import com.baidubce.model.AbstractBceRequest;
import com.baidubce.services.bos.callback.BosProgressCallback;

import java.io.File;

public class PutObjectRequest extends AbstractBceRequest {
    private final String bucketName;
    private final String key;
    private final File file;
    private ObjectMetadata objectMetadata = new ObjectMetadata();
    private BosProgressCallback progressCallback;

    public PutObjectRequest(String bucketName, String key, File file) {
        this.bucketName = bucketName;
        this.key = key;
        this.file = file;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getKey() {
        return key;
    }

    public File getFile() {
        return file;
    }

    public void setObjectMetadata(ObjectMetadata objectMetadata) {
        this.objectMetadata = objectMetadata;
    }

    public void setProgressCallback(BosProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    public BosProgressCallback getProgressCallback() {
        return progressCallback;
    }
}
