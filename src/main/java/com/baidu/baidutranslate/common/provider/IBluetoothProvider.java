/*
 * ARouter provider contract through which another module can request that Bluetooth be enabled.
 */
package com.baidu.baidutranslate.common.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 蓝牙service服务
 */

public interface IBluetoothProvider extends IProvider {
    void enableBluetooth(Context context);
}
