/*
 * Collects discovered Bluetooth devices keyed by hardware address, so each address appears only
 * once. getSortedDevices returns a new list ordered by address without regard to letter case.
 */
package com.cynefen.translate.bluetooth.store;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BluetoothLeDeviceStore class store discover devices.
 */

public final class BluetoothLeDeviceStore {

    /**
     * This is a plain HashMap with no locking, so adding and reading must happen on one thread or
     * under the caller's own synchronization.
     */
    private final Map<String, BluetoothDevice> devices =
            new HashMap<String, BluetoothDevice>();

    /**
     * Add device
     */
    public final void addDevice(BluetoothDevice device) {
        // If device is null, return.
        if (device == null) {
            return;
        }
        if (devices.containsKey(device.getAddress())) {
            // The looked-up value is discarded, so the first device object stored for an address
            // is kept and later duplicates are ignored.
            devices.get(device.getAddress());
        } else {
            devices.put(device.getAddress(), device);
        }

    }

    /**
     * Clear device.
     */
    public final void clearDevices() {
        devices.clear();
    }

    /**
     * Get sorted devices.
     *
     * @return sorted devices.
     */
    public final List<BluetoothDevice> getSortedDevices() {
        // The values are copied into a new list, so sorting and later changes by the caller never
        // touch the map.
        final ArrayList<BluetoothDevice> result =
                new ArrayList<BluetoothDevice>(devices.values());
        Collections.sort(result,
                new Comparator<BluetoothDevice>() {
                    @Override
                    public final int compare(final BluetoothDevice a,
                                             final BluetoothDevice b) {
                        String s1 = a.getAddress();
                        String s2 = b.getAddress();
                        // Addresses are compared without regard to case, so "0a:…" and "0A:…" sort
                        // the same way; for example, "0A:…" comes before "1B:…".
                        return s1.compareToIgnoreCase(s2);
                    }
                }
        );
        return result;
    }

    @Override
    public final String toString() {
        // Each call rebuilds and sorts the list.
        return "BluetoothLeDeviceStore{" + "DeviceList="
                + getSortedDevices() + "}";
    }
}
