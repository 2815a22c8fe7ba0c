// Stand-in (device maker's module, not in the first commit): results of a scan for the translator device.
package com.cynefen.translate.bluetooth.scan;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothScanCallback {

    void onDeviceFound(BluetoothDevice device);

    /** At the end of the scan, with the devices found (at least one). */
    void onScanFinished(List<BluetoothDevice> devices);

    void onNoDeviceFound();
}
