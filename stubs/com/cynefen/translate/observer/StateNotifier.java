// Stand-in (device maker's module, not in the first commit): tells the registered listeners each Bluetooth
// state change.
package com.cynefen.translate.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StateNotifier {

    private static final List<BluetoothStateListener> LISTENERS = new CopyOnWriteArrayList<BluetoothStateListener>();

    private StateNotifier() {
    }

    public static void addObserver(BluetoothStateListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeObserver(BluetoothStateListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyState(int state) {
        for (BluetoothStateListener listener : LISTENERS) {
            listener.onStateChanged(state);
        }
    }
}
