package com.cynefen.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynefen.translate.Res;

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
        return Res.Layout2.eyouping_activity_bluetooth_tis;
    }

    @Override
    public void initViews() {
        connectButton = findViewById(Res.Id.bluetooth_connect);
        backButton = findViewById(Res.Id.iv_back);
        connectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }


    /**
     * The two ids are checked independently. Connect opens the Bluetooth settings screen and
     * leaves this page on the back stack.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == Res.Id.bluetooth_connect) {
            // context was set to this activity in BaseActivity.onCreate.
            SettingsBluetoothActivity.start(context);
        }

        if (v.getId() == Res.Id.iv_back) {
            finish();
        }

    }
}
