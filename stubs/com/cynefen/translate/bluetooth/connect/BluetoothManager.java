// Stand-in (device maker's module, not in the first commit) for the translator device's Bluetooth manager: scans
// for the device over Bluetooth LE, connects with GATT, keeps the connection state, writes settings to the device
// and turns its notifications into the local broadcasts and callbacks the screens listen to. The speech engine of
// the device maker is not here: a finished recording is reported as not recognised.
package com.cynefen.translate.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.translate.asr.result.RecognitionInfo;
import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.bluetooth.scan.BluetoothScanCallback;
import com.cynefen.translate.bluetooth.scan.BluetoothStateCallback;
import com.cynefen.translate.bluetooth.service.BleService;
import com.cynefen.translate.observer.StateNotifier;
import com.cynefen.translate.util.PrefsManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BluetoothManager implements ServiceConnection {

    public static final UUID SERVICE_UUID = UUID.fromString("0000fe00-0000-1000-8000-00805f9b34fb");
    /** Written by the app: [command, value]. */
    public static final UUID CONTROL_UUID = UUID.fromString("0000fe01-0000-1000-8000-00805f9b34fb");
    /** Written by the app: the play id of a sentence to play again. */
    public static final UUID PLAY_UUID = UUID.fromString("0000fe02-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_UUID = UUID.fromString("0000fe03-0000-1000-8000-00805f9b34fb");
    public static final UUID INFO_UUID = UUID.fromString("0000fe04-0000-1000-8000-00805f9b34fb");
    public static final UUID CHARGE_UUID = UUID.fromString("0000fe05-0000-1000-8000-00805f9b34fb");
    public static final UUID ADDRESS_UUID = UUID.fromString("0000fe06-0000-1000-8000-00805f9b34fb");
    /** Sent by the device: [1, playType] recording started, [2, playType] recording stopped. */
    public static final UUID VOICE_UUID = UUID.fromString("0000fe07-0000-1000-8000-00805f9b34fb");

    public static final String EXTRA_DATA = "com.diasemi.bleremote.EXTRA_DATA";
    /** Error code of a recording that was not recognised. */
    public static final int ERROR_NOT_RECOGNIZED = -1;
    static final long SCAN_PERIOD = 3000;

    private static final BluetoothManager INSTANCE = new BluetoothManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
    private Context context;
    private BluetoothLeScanner scanner;
    private BluetoothScanCallback scanCallback;
    private BluetoothStateCallback stateCallback;
    private BluetoothGatt gatt;
    private volatile boolean connected;
    private String deviceName;

    private BluetoothManager() {
    }

    public static BluetoothManager getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return connected;
    }

    public String getDeviceName() {
        return connected ? deviceName : null;
    }

    public void setCallback(BluetoothStateCallback callback) {
        stateCallback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof BleService.LocalBinder) {
            Context app = ((BleService.LocalBinder) binder).getService().getApplicationContext();
            if (app != context) {
                context = app;
                context.registerReceiver(adapterReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_OFF) {
                connected = false;
            }
            StateNotifier.notifyState(state);
        }
    };

    /** Scans for SCAN_PERIOD ms, then reports the devices found. */
    public void startScan(BluetoothScanCallback callback) {
        stopScan();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            callback.onNoDeviceFound();
            return;
        }
        scanCallback = callback;
        found.clear();
        scanner.startScan(leScanCallback);
        handler.postDelayed(scanEnd, SCAN_PERIOD);
    }

    public void stopScan() {
        handler.removeCallbacks(scanEnd);
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
            scanner = null;
        }
        scanCallback = null;
    }

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (scanCallback != null && !found.contains(device)) {
                found.add(device);
                scanCallback.onDeviceFound(device);
            }
        }
    };

    private final Runnable scanEnd = new Runnable() {
        @Override
        public void run() {
            BluetoothScanCallback callback = scanCallback;
            stopScan();
            if (callback == null) {
                return;
            }
            if (found.isEmpty()) {
                callback.onNoDeviceFound();
            } else {
                callback.onScanFinished(new ArrayList<BluetoothDevice>(found));
            }
        }
    };

    public void connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (gatt != null) {
            gatt.close();
            gatt = null;
            connected = false;
        }
        if (adapter == null || context == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            StateNotifier.notifyState(BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        StateNotifier.notifyState(BluetoothProfile.STATE_CONNECTING);
        gatt = device(adapter, address).connectGatt(context, false, gattCallback);
    }

    /** The device of the last scan with this address, or the adapter's. */
    private BluetoothDevice device(BluetoothAdapter adapter, String address) {
        for (BluetoothDevice device : found) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return adapter.getRemoteDevice(address);
    }

    public void disconnect() {
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    /** Writes a setting to the device: command and value, one byte each. */
    public boolean writeParam(int command, int value) {
        return write(CONTROL_UUID, new byte[]{(byte) command, (byte) value});
    }

    /** Asks the device to play the sentence with this play id again. */
    public boolean send(String playId) {
        return playId != null && write(PLAY_UUID, playId.getBytes(Charset.forName("UTF-8")));
    }

    private boolean write(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        if (!connected || characteristic == null) {
            return false;
        }
        characteristic.setValue(value);
        return gatt.writeCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattService service = gatt == null ? null : gatt.getService(SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connected = true;
                deviceName = g.getDevice().getName();
                PrefsManager.getInstance(context);
                PrefsManager.setString(PreferenceKeys.DeviceKeys.deviceMacKey, g.getDevice().getAddress());
                g.discoverServices();
                broadcast("com.diasemi.bleremote.ACTION_GATT_CONNECTED", null);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                broadcast("com.diasemi.bleremote.ACTION_GATT_DISCONNECTED", null);
            }
            final int state = newState;
            handler.post(() -> StateNotifier.notifyState(state));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (service == null) {
                return;
            }
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    g.setCharacteristicNotification(c, true);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            final UUID uuid = c.getUuid();
            final byte[] data = value.clone();
            handler.post(() -> onNotified(uuid, data));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onCharacteristicChanged(g, c, c.getValue());
        }
    };

    void onNotified(UUID uuid, byte[] data) {
        if (BATTERY_UUID.equals(uuid)) {
            broadcast("com.diasemi.bleremote.BLUETOOTH_BATTERY", data);
        } else if (INFO_UUID.equals(uuid)) {
            broadcast("com.diasemi.bleremote.BLUETOOTH_INFO", data);
        } else if (CHARGE_UUID.equals(uuid)) {
            broadcast("com.diasemi.bleremote.BLUETOOTH_CHARGE", data);
        } else if (ADDRESS_UUID.equals(uuid)) {
            broadcast("com.diasemi.bleremote.BLUETOOTH_ADDRESS", data);
        } else if (VOICE_UUID.equals(uuid) && data.length >= 2 && stateCallback != null) {
            int playType = data[1];
            if (data[0] == 1) {
                stateCallback.onStateChanged(playType);
            } else if (data[0] == 2) {
                stateCallback.onProgress(playType);
                stateCallback.onError(playType);
                RecognitionInfo info = new RecognitionInfo();
                info.errorCode = ERROR_NOT_RECOGNIZED;
                info.errorMsg = "No speech recognizer for the device";
                stateCallback.onProgressWithResult(playType, info);
            }
        }
    }

    private void broadcast(String action, byte[] data) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
