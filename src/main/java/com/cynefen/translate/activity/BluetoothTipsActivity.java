/*
 * Tips screen with two actions: the connect button opens the Bluetooth settings screen, and the
 * back icon finishes the activity. initViews wires both buttons to onClick, which dispatches on
 * the clicked view's id.
 */
package com.cynefen.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynefen.translate.R;

/**
 * 蓝牙提示页面
 */
public class BluetoothTipsActivity extends BaseActivity implements View.OnClickListener {

    TextView connectButton;
    ImageView backButton;

    /**
     * 启动活动
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BluetoothTipsActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.eyouping_activity_bluetooth_tis;
    }

    @Override
    public void initViews() {
        connectButton = findViewById(R.id.bluetooth_connect);
        backButton = findViewById(R.id.iv_back);
        connectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bluetooth_connect) {
            // Uses the context field set by BaseActivity.onCreate; this screen stays on the back
            // stack beneath the settings screen.
            SettingsBluetoothActivity.start(context);
        }

        if (v.getId() == R.id.iv_back) {
            finish();
        }

    }
}
