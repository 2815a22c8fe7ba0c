/*
 * Shows a screen from its layout whose only wired action is a tap on the connect-device view,
 * which opens the Bluetooth settings screen.
 */
package com.cynefen.translate.activity;

import android.view.View;
import android.widget.TextView;

import com.cynefen.translate.R;

public class MyTranslaterActivity extends BaseActivity implements View.OnClickListener{

    TextView connectDeviceView;

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_acitivity_my_translater_layout;
    }

    @Override
    public final void initViews() {
        connectDeviceView = findViewById(R.id.my_connect_device);
        connectDeviceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are compared because the activity itself is the listener, and initViews registers it
        // on the connect-device view only.
        if (v.getId() == R.id.my_connect_device) {
            SettingsBluetoothActivity.start(context);
        }
    }
}
