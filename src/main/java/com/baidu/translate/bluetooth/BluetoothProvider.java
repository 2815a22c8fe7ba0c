/*
 * Provides the bluetooth feature behind the "/bluetooth/main" router path. init readies the
 * translation repository with the application context, then binds BleService with the
 * BluetoothManager singleton acting as the service connection. enableBluetooth only opens the chat
 * list screen.
 */
package com.baidu.translate.bluetooth;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.common.provider.IBluetoothProvider;
import com.cynefen.translate.activity.TranChatListActivity;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.bluetooth.service.BleService;
import com.cynefen.translate.util.TranslateRepository;

@Route(path = "/bluetooth/main")
public class BluetoothProvider implements IBluetoothProvider {
    @Override
    public void init(Context context) {
        TranslateRepository.init(context.getApplicationContext());
        BluetoothManager bluetoothManager = BluetoothManager.getInstance();
        Context applicationContext = context.getApplicationContext();
        TranslateRepository.init(applicationContext);
        // BIND_AUTO_CREATE creates the service if it is not running, and binding through the
        // application context ties the connection to the app rather than to the caller's activity.
        applicationContext.bindService(new Intent(applicationContext, BleService.class), bluetoothManager, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void enableBluetooth(Context context) {
        context.startActivity(new Intent(context, TranChatListActivity.class));
    }
}
