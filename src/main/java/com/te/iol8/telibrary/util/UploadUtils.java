/*
 * Prepares and starts file uploads. generateFileName builds a storage key from the uppercase MD5
 * of the current millisecond time joined with 'androidTrFile', plus the source file's extension.
 * uploadFile posts the file through OkHttpUtils.upFile with the upload token from IolConfig.
 */
package com.te.iol8.telibrary.util;

import android.text.TextUtils;

import com.te.iol8.telibrary.listener.OkFileCallBack;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.data.http.OkHttpUtils;

import java.util.HashMap;

/**
 * 文件上传
 */
public final class UploadUtils {
    /**
     * 计算文件名：md5(当前的时间戳 + "androidTrFile") + 原文件扩展名<br>
     */
    public static String generateFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        String timeStampSe = String.valueOf(System.currentTimeMillis());
        String fileKey = Md5Utils.md5Upper(timeStampSe + "androidTrFile");
        String extra = FileUtils.getFileExtension(filePath);
        // A path with no extension gives a key ending in a bare dot.
        return fileKey + "." + extra;
    }

    /**
     * 上传文件<br>
     */
    public static void uploadFile(String filePath, String fileName, OkFileCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", IolConfig.qiNiuToken);
        Logger.info("updateFile token is:" + IolConfig.qiNiuToken);
        // 'fileName' carries the local base name of the path, while 'key' carries the name the
        // caller passed in.
        params.put("fileName", FileUtils.getFileName(filePath));
        params.put("key", fileName);
        OkHttpUtils.getOkHttp().upFile(IolConfig.qiNiuUploadImageUrl, params, filePath, callBack);
    }
}
