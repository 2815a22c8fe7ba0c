// Stand-in for the IOL8 chat SDK's LogManager (the SDK's own classes are not available): answers the
// service's request for a chat log by uploading the log file and sending its address back.
package com.te.iol8.telibrary.core;

import com.te.iol8.telibrary.listener.OkFileCallBack;
import com.te.iol8.telibrary.util.UploadUtils;

import org.jivesoftware.smack.packet.Message;

import java.io.File;

public final class LogManager {
    private static LogManager instance;

    private LogManager() {
    }

    public static synchronized LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void uploadAndroidLog(final Message request, File file, String path) {
        final String key = UploadUtils.generateFileName(path);
        final String from = String.valueOf(request.getFrom());
        UploadUtils.uploadFile(path, key, new OkFileCallBack() {
            @Override
            public void success() {
                ConnectionManager.getInstance().sendMessage(from, IolConfig.qiNiuBaseUrl + key);
            }

            @Override
            public void progress(int progress) {
            }

            @Override
            public void fail() {
                ConnectionManager.getInstance().sendMessage(from, "UploadFailed");
            }
        });
    }
}
