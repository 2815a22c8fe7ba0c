/*
 * Asks an update server for a firmware list, downloads matching firmware files and opens the
 * firmware update screen once a file arrives. Each start command posts a JSON request that is
 * XOR-transformed and then Base64-encoded. The reply is decoded in the reverse order and handed to
 * handleFirmwareList. That method starts one asynchronous download for each usable entry. host()
 * supplies the base address for both the list request and the file URLs.
 */
package com.cynefen.translate.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import android.util.Base64;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.util.ActivityUtil;
import com.cynefen.translate.activity.FirmwareUpdateActivity;
import com.cynefen.translate.bluetooth.FirmwareConfig;
import com.cynefen.translate.http.HttpCallback;
import com.cynefen.translate.http.HttpClient;
import com.cynefen.translate.util.XorDecoder;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙更新服务
 * 主要用于检查版本更新信息，下载新版本文件并通知UI更新提醒
 */

public class BleUpdateService extends Service {

    private static final String TAG = "Esdk_BleUpdateService";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "检查固件版本");
        String url = host() + "client/sync/jsonDetail.php";
        HashMap<String, String> params = new HashMap<>();
        String string = "{\"file\":\"inf_software\"}";
        // The request bytes go through XorDecoder first and Base64 second; NO_WRAP keeps the
        // encoded value on one line so it can be sent as a single form field.
        String base64 = Base64.encodeToString(XorDecoder.xorBytes(string.getBytes()), Base64.NO_WRAP);
        Log.d(TAG, "base64: " + base64);
        params.put("parm", base64);
        HttpClient.post(url, params, new HttpCallback.StringCallback() {
            @Override
            public void onResponse(String response) {
                // The reply is expected in the same encoding as the request, so it is
                // Base64-decoded first and then passed through the same XOR transform before JSON
                // parsing.
                byte[] bytes = Base64.decode(response, Base64.DEFAULT);
                String responseString = new String(XorDecoder.xorBytes(bytes));
                Log.d(TAG, "onResponse: " + responseString);
                handleFirmwareList(responseString);
            }

            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
            }
        });
        // Each start command sends a new request; nothing here stops a second start from fetching
        // and downloading again while an earlier request is still running.
        return super.onStartCommand(intent, flags, startId);
    }

    public final void handleFirmwareList(String response) {
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("content");
            for (int i = 0; i < array.length(); i++) {
                JSONObject firmware = array.getJSONObject(i);
                String type = firmware.getString("type");
                // Only entries whose type is the string "2" are downloaded; all others are skipped
                // without logging.
                if (type.equals("2")) {
                    String version = firmware.getString("version");
                    String code = firmware.getString("code");
                    String path = firmware.getString("path");
                    String filename = firmware.getString("filename");
                    // The name is used as a file name inside the firmware folder, so names with a
                    // directory part are skipped and the loop moves on to the next entry.
                    if (!isPlainFileName(filename)) {
                        Log.d(TAG, "文件名无效: " + filename);
                        continue;
                    }
                    // The URL is plain concatenation, so the server's path must carry its own
                    // separators; for example, path "fw/" and filename "a.bin" give host() +
                    // "fw/a.bin".
                    String downloadUrl = host() + path + filename;
                    Log.d(TAG, "下载地址: " + downloadUrl);

                    // Each matching entry starts its own download, so a list with two type-"2"
                    // entries produces two downloads and can open the update screen twice.
                    HttpClient.get(downloadUrl, new HttpCallback.FileCallback(FirmwareConfig.FirmwarePaths.path, filename) {
                        @Override
                        public void onResponse(File response) {
                            Log.d(TAG, "onResponse: " + response.getAbsolutePath());

                            Intent intent = new Intent(BleUpdateService.this, FirmwareUpdateActivity.class);
                            // NEW_TASK is needed because the activity is started from a Service
                            // context rather than from an activity; CLEAR_TOP reuses an existing
                            // instance by removing the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Log.d(TAG, "onFailure: " + e);
                        }
                    });
                }
            }

        } catch (JSONException e) {
            // A missing key or malformed JSON stops the rest of the list, but downloads already
            // started for earlier entries keep running.
            e.printStackTrace();
        }
    }

    /** The update server: the app's own debug server (its setting on, beta channel), else the maker's. */
    private String host() {
        TranslatePrefs prefs = TranslatePrefs.getInstance(this);
        // The debug host is joined directly to "firmware/", so its stored value must end with a
        // separator.
        return "beta".equals(ActivityUtil.getChannel()) && prefs.isDebugHttpDomain()
                ? prefs.getDebugHttpHost() + "firmware/" : "http://update.example/";
    }

    private static boolean isPlainFileName(String name) {
        // File.getName keeps only the part after the last separator, so "a/b.bin" gives "b.bin"
        // and is rejected, while "b.bin" passes.
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and is used only through start
        // commands.
        return null;
    }
}
