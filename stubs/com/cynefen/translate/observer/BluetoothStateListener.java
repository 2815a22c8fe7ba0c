// Stand-in (device maker's module, not in the first commit): hears the translator device's connection state
// (0 disconnected, 1 connecting, 2 connected) and the Bluetooth adapter's state (BluetoothAdapter.STATE_*).
package com.cynefen.translate.observer;

public interface BluetoothStateListener {

    void onStateChanged(int state);
}
