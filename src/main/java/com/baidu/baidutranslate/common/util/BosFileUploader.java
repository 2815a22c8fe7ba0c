/*
 * Uploads a readable file to a fixed BOS bucket on a new background thread and reports the result
 * through an optional UploadCallback. uploadFile builds the object key and stores the callback in
 * the shared static callbacks map under that key. It then starts an UploadThread and returns the
 * key at once. The thread builds the request and the client, and UploadProgressCallback finds the
 * callback by the same key to forward progress and to report success once progress reaches total.
 * Each path that notifies a callback of success or failure then removes its entry, so later events
 * for that key find nothing.
 */
package com.baidu.baidutranslate.common.util;

import android.text.TextUtils;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.model.AbstractBceRequest;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.services.bos.callback.BosProgressCallback;
import com.baidubce.services.bos.model.ObjectMetadata;
import com.baidubce.services.bos.model.PutObjectRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将文件上传BOS空间
 */
public final class BosFileUploader {
    
    /**
     * Shared by the calling thread, which registers callbacks, and by the upload and progress
     * code, which read and remove them. The ConcurrentHashMap allows this without outside locking.
     * Keys are the object keys that uploadFile returns.
     */
    private static Map<String, UploadCallback> callbacks;
    
    static {
        callbacks = new ConcurrentHashMap<String, UploadCallback>();
    }

    /**
     * 异步上传文件到BOS空间
     *
     * @param filePrefix 所在文件夹前缀
     * @param file 需要上传的文件
     * @param callback 回调接口
     * 
     * @return 返回文件名
     */
    public static String uploadFile(String filePrefix, File file, UploadCallback callback) {
        // Returns an empty key and registers nothing when the prefix is empty or the file cannot
        // be read, so the callback is never invoked in that case.
        if (TextUtils.isEmpty(filePrefix) || !FileUtils.isFileReadable(file)) {
            return "";
        }
        
        // The key is the prefix followed by a random UUID string, for example "ugc/image/" plus 36
        // UUID characters, so repeated uploads of the same file get distinct keys.
        final String fileKey = filePrefix + UUID.randomUUID().toString();
        
        // ConcurrentHashMap rejects null values, so a null callback is not stored and every later
        // lookup for this key returns null.
        if (callback != null) {
            callbacks.put(fileKey, callback);
        }
        
        // The callback is stored before the thread starts, so the thread and the progress code can
        // find it from their first event.
        new UploadThread(filePrefix, file, fileKey).start();
        
        // Returned before the upload finishes; callers match it against the fileKey passed to the
        // callback methods.
        return fileKey;
    }
    
    /**
     * 上传线程
     */
    private static final class UploadThread extends Thread {
        
        /**
         * Only used to choose the content type; objectKey already starts with it.
         */
        private String prefix;
        
        private File file;
        
        /**
         * Serves both as the object name in the bucket and as the key into callbacks.
         */
        private String objectKey;
        
        UploadThread(String prefix, File file, String objectKey) {
            this.prefix = prefix;
            this.file = file;
            this.objectKey = objectKey;
        }
        
        @Override
        public final void run() {
            super.run();
            try {
                // 构造putobjectRequest
                PutObjectRequest request = new PutObjectRequest("fanyiapp",
                        objectKey, file);
                // 设置文件属性
                ObjectMetadata metadata = new ObjectMetadata();
                String fileType = "";
                // The content type is picked by exact match on the prefix: "ugc/audio/" gives
                // audio/mp3, "ugc/video/" gives video/mp4 and "ugc/image/" gives image/jpeg. Any
                // other prefix leaves it unset.
                if ("ugc/audio/".equals(prefix)) {
                    fileType = "audio/mp3";
                } else if ("ugc/video/".equals(prefix)) {
                    fileType = "video/mp4";
                } else if ("ugc/image/".equals(prefix)) {
                    fileType = "image/jpeg";
                }
                if (!TextUtils.isEmpty(fileType)) {
                    metadata.setContentType(fileType);
                }
                request.setObjectMetadata(metadata);
                
                // 设置回调进度接口
                request.setProgressCallback(new UploadProgressCallback(objectKey));
                
                // 构造bosclient
                BosClientConfiguration config = new BosClientConfiguration();
                config.setCredentials(new DefaultBceCredentials("YOUR_BOS_ACCESS_KEY",
                        "YOUR_BOS_SECRET_KEY"));
                config.setEndpoint("https://bj.bcebos.com");
                // A new client is built for every upload thread from the credentials and endpoint
                // set on the configuration above.
                BosClient client = new BosClient(config);
                
                // 校验bucket是否存在
                boolean isExist = client.doesBucketExist("fanyiapp");
                // The bucket check is a separate request made before the upload. If it reports no
                // bucket, the upload is skipped and the caller gets onFailure instead.
                if (isExist) {
                    client.putObject(request);
                } else {
                    UploadCallback callback = callbacks.get(objectKey);
                    if (callback != null) {
                        callback.onFailure(objectKey);
                        callbacks.remove(objectKey);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String key = objectKey;
                String exception = e.getMessage();
                // Any exception from building the request, the bucket check or the upload ends
                // here and is reported as onFailure with the same key. The entry is then removed
                // so no later progress event reaches the callback.
                UploadCallback callback = callbacks.get(key);
                if (callback != null) {
                    callback.onFailure(key);
                    callbacks.remove(key);
                }
            }
        }
    }
    
    /**
     * 文件上传进度接口
     */
    private static final class UploadProgressCallback extends BosProgressCallback {
        private String fileKey;
        
        UploadProgressCallback(String fileKey) {
            this.fileKey = fileKey;
        }
        
        @Override
        public void onProgress(AbstractBceRequest abstractBceRequest, long progress, long total) {
            // The request is cast to PutObjectRequest before it goes to the base class, so this
            // callback only fits put requests like the one built in UploadThread.
            super.onProgress((PutObjectRequest)abstractBceRequest, progress, total);
            UploadCallback callback = callbacks.get(fileKey);
            if (callback != null) {
                callback.onProgress(fileKey, progress, total);
            }
            // Success is inferred from progress reaching total, for example 1048576 of 1048576
            // bytes, not from putObject returning. The callback is read again here after the
            // onProgress call above.
            if (progress == total) {
                callback = callbacks.get(fileKey);
                if (callback != null) {
                    callback.onSuccess(fileKey);
                    Iterator<String> iter = callbacks.keySet().iterator();
                    while(iter.hasNext()){
                        iter.next();

                    }
                    // After removal, any further progress event for this key finds no callback and
                    // does nothing.
                    callbacks.remove(fileKey);
                }
            }
        }
    }
    
    /**
     * 上传回调接口
     */
    public interface UploadCallback {

        /**
         * 上传成功回调
         * 
         * @param fileKey 文件名
         */
        void onSuccess(String fileKey);

        /**
         * 上传进度回调
         * 
         * @param fileKey 文件名
         * @param progress 已上传大小
         * @param total 总文件大小
         */
        void onProgress(String fileKey, long progress, long total);
        
        /**
         * 上传失败回调
         * 
         * @param fileKey 文件名
         */
        void onFailure(String fileKey);
    }
}
