// Stand-in for the maker's cloud storage SDK (BOS, com.baidubce): no cloud here; objects are kept in a
// local folder (java.io.tmpdir/bos) and upload progress is reported as the file is copied.
package com.baidubce.services.bos;

import com.baidubce.services.bos.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BosClient {

    private final File root = new File(System.getProperty("java.io.tmpdir"), "bos");

    public BosClient(BosClientConfiguration config) {
    }

    /** Every bucket exists in the local store. */
    public boolean doesBucketExist(String bucketName) {
        return true;
    }

    /** Copies the request's file to bucket/key in the local store, telling its progress callback. */
    public void putObject(PutObjectRequest request) throws IOException {
        File target = new File(new File(root, request.getBucketName()), request.getKey());
        File parent = target.getParentFile();
        if (!parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("cannot create " + parent);
        }
        long total = request.getFile().length();
        long done = 0;
        try (InputStream in = new FileInputStream(request.getFile());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, done, total);
                }
            }
        }
        if (total == 0 && request.getProgressCallback() != null) {
            request.getProgressCallback().onProgress(request, 0, 0);
        }
    }
}
