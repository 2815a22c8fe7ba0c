/*
 * Base for screens that follow a BLE remote's events. onCreate registers a local broadcast
 * receiver for the remote's actions and binds BleRemoteService. onDestroy unregisters, unbinds and
 * clears the service field. The receiver reads some extras but reacts to no event. The class
 * passes itself to bindService without implementing the ServiceConnection callbacks, so concrete
 * subclasses must supply them.
 */
package com.cynefen.translate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynefen.translate.bluetooth.service.BleRemoteService;

/**
 * Base activity that listens for BLE remote broadcasts and binds BleRemoteService.
 */

public abstract class BleRemoteBaseActivity extends BaseActivity implements ServiceConnection {

    /**
     * Reference to the bound service for subclasses; onDestroy sets it back to null after
     * unbinding.
     */
    protected BleRemoteService service;

    // Only reads the extras; no action is handled here.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Non-null for every delivery through this registration, because the filter only
            // matches intents carrying one of the listed actions; a switch on a null String would
            // throw NullPointerException.
            String action = intent.getAction();
            // Reads the device extra under its key; the result is discarded.
            intent.getParcelableExtra("com.diasemi.bleremote.EXTRA_DEVICE");
            // Each case matches one action added to the filter in onCreate; any other action falls
            // through to default.
            switch (action) {
                // The RSSI extra is read with 0 as the fallback when it is absent, and the value
                // is not kept.
                case "com.diasemi.bleremote.ACTION_SCAN_DEVICE":
                    // 扫描到了设备
                    intent.getIntExtra("com.diasemi.bleremote.EXTRA_RSSI", 0);
                    break;
                case "com.diasemi.bleremote.ACTION_GATT_CONNECTED":
                    // 设备已经连接了
                    break;
                case "com.diasemi.bleremote.ACTION_GATT_DISCONNECTED":
                    // 设备断开了
                    break;
                case "com.diasemi.bleremote.ACTION_GATT_DEVICE_READY":
                    // 可以读取、写入或启动通知
                    break;
                case "com.diasemi.bleremote.ACTION_HID_CONNECTION_TIMEOUT":
                    // HID连接失败
                    break;
                case "com.diasemi.bleremote.ACTION_GATT_SERVICES_DISCOVERED":
                    // GATT服务发现已经完成。
                    break;
                case "com.diasemi.bleremote.ACTION_CONTROL_INPUT":
                    // 用户遥控器的关键信息
                    break;
                case "com.diasemi.bleremote.ACTION_SPEECHREC_RESULT":
                    // 收到最新的录音文本信息
                    break;
                case "com.diasemi.bleremote.ACTION_PLAYBACK_STATE":
                    // 播放状态已更改
                    break;
                case "com.diasemi.bleremote.ACTION_CONFIG_UPDATE":
                    // 更新的配置设置和服务还原默认配置设置。
                    break;
                case "com.diasemi.bleremote.ACTION_BITRATE_REPORTED":
                    // 设备报告的语音编解码速率。
                    break;
                // Both Bluetooth state cases read EXTRA_DATA with a fallback of 0 when it is
                // missing.
                case "com.diasemi.bleremote.BLUETOOTH_ON":
                    // 蓝牙打开。
                    intent.getIntExtra("com.diasemi.bleremote.EXTRA_DATA", 0);
                    break;
                case "com.diasemi.bleremote.BLUETOOTH_OFF":
                    // 蓝牙关闭。
                    intent.getIntExtra("com.diasemi.bleremote.EXTRA_DATA", 0);
                    break;
                case "com.diasemi.bleremote.ACTION_NO_BLUETOOTH":
                    // 蓝牙不可用。
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LocalBroadcastManager only delivers intents sent through the same manager inside this
        // app's process, so the remote events must be broadcast locally for this receiver to see
        // them.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.diasemi.bleremote.ACTION_NO_BLUETOOTH");  // 蓝牙不可用。
        filter.addAction("com.diasemi.bleremote.ACTION_GATT_CONNECTED"); // 设备已经连接了
        filter.addAction("com.diasemi.bleremote.ACTION_GATT_DISCONNECTED"); // 设备断开了
        filter.addAction("com.diasemi.bleremote.ACTION_GATT_SERVICES_DISCOVERED"); // GATT服务发现已经完成。
        filter.addAction("com.diasemi.bleremote.ACTION_GATT_DEVICE_READY");  // 可以读取、写入或启动通知
        filter.addAction("com.diasemi.bleremote.ACTION_HID_CONNECTION_TIMEOUT"); // HID连接失败
        filter.addAction("com.diasemi.bleremote.ACTION_SCAN_DEVICE"); // 扫描到了设备
        filter.addAction("com.diasemi.bleremote.ACTION_BITRATE_REPORTED"); // 设备报告的语音编解码。
        filter.addAction("com.diasemi.bleremote.ACTION_CONTROL_INPUT");  // 用户遥控器的关键信息
        filter.addAction("com.diasemi.bleremote.ACTION_CONFIG_UPDATE"); // 更新的配置设置和服务还原默认配置设置。
        filter.addAction("com.diasemi.bleremote.ACTION_SPEECHREC_RESULT"); // 收到最新的录音文本信息
        filter.addAction("com.diasemi.bleremote.ACTION_PLAYBACK_STATE"); // 播放状态
        filter.addAction("com.diasemi.bleremote.BLUETOOTH_ON"); // 蓝牙状态
        filter.addAction("com.diasemi.bleremote.BLUETOOTH_OFF"); // 蓝牙状态
        // Registered here and removed only in onDestroy, so events keep arriving while the
        // activity is stopped in the background.
        manager.registerReceiver(receiver, filter);
        // BIND_AUTO_CREATE creates the service if it is not running. The result arrives later
        // through the ServiceConnection callbacks, and the binding lasts until unbindService in
        // onDestroy.
        bindService(new Intent(this, BleRemoteService.class), this, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BleRemoteBaseActivity", "onDestroy: ");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // this call relies on the bindService made in onCreate.
        unbindService(this);
        this.service = null;
    }


}
