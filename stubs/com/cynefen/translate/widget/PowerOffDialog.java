// Stand-in (device maker's module, not in the first commit): asks whether to switch the translator off and, if so,
// sends the power-off command to it.
package com.cynefen.translate.widget;

import android.content.Context;

import com.cynefen.translate.bluetooth.connect.BluetoothManager;

public class PowerOffDialog extends ConfirmDialog {

    /** Device command that switches it off. */
    public static final int COMMAND_POWER_OFF = 0x1A;

    public PowerOffDialog(Context context) {
        super(context);
        setOnConfirmListener(() -> BluetoothManager.getInstance().writeParam(COMMAND_POWER_OFF, 1));
    }
}
