// Stand-in (device maker's module, not in the first commit): the service the app binds to keep the translator
// device's Bluetooth connection; its binder hands the service (a Context) to BluetoothManager.
package com.cynefen.translate.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class BleService extends Service {

    public final class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
