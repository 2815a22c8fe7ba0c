// Stand-in for the IOL8 chat SDK's MicroOrderFileListener (the SDK's own classes are not available): upload of a file for a written order.
package com.te.iol8.telibrary.listener;

import com.te.iol8.telibrary.data.bean.UploadFileEntity;

public interface MicroOrderFileListener {
    void successDo(String key, UploadFileEntity uploadFileEntity);

    void progress(String key, int percentage);

    void errorDo(String key, UploadFileEntity uploadFileEntity);

    void uploadError(String key);
}
