/*
 * Offers four sleep intervals as tappable views. A tap stores the chosen PreferenceKeys constant
 * in preferences and writes it to the device through the shared BluetoothManager as parameter 22.
 * The screen then closes, so each visit saves at most one choice, and the back view closes it
 * without saving.
 */
package com.cynefen.translate.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.util.PrefsManager;

public class SleepSettingsActivity extends BaseActivity implements View.OnClickListener {

    TextView threeMinuteView;
    TextView fiveMinuteView;
    TextView tenMinuteView;
    TextView fifteenMinuteView;
    ImageView backView;

    public static void start(Context context) {
        Intent starter = new Intent(context, SleepSettingsActivity.class);
        context.startActivity(starter);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_sleep_settings;
    }

    @Override
    public final void initViews() {
        threeMinuteView = findViewById(R.id.tv_time3);
        fiveMinuteView = findViewById(R.id.tv_time5);
        tenMinuteView = findViewById(R.id.tv_time10);
        fifteenMinuteView = findViewById(R.id.tv_time15);
        backView = findViewById(R.id.iv_back);

        threeMinuteView.setOnClickListener(this);
        fiveMinuteView.setOnClickListener(this);
        tenMinuteView.setOnClickListener(this);
        fifteenMinuteView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each view maps to one TimeKeys constant. The interval values themselves live in
        // PreferenceKeys, not here.
        if (view.getId() == R.id.tv_time3) {
            saveSleepTime(PreferenceKeys.TimeKeys.intervalSmall);

        } else if (view.getId() == R.id.tv_time5) {
            saveSleepTime(PreferenceKeys.TimeKeys.intervalMedium);

        } else if (view.getId() == R.id.tv_time10) {
            saveSleepTime(PreferenceKeys.TimeKeys.intervalLarge);

        } else if (view.getId() == R.id.tv_time15) {
            saveSleepTime(PreferenceKeys.TimeKeys.intervalMax);

        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void saveSleepTime(int time) {
        // The choice is stored locally before being sent to the device, and finish follows both
        // steps.
        PrefsManager.setInt(PreferenceKeys.TimeKeys.timeSettingKey, time);
        // 22: device parameter for the sleep interval
        BluetoothManager.getInstance().writeParam(22, time);
        finish();
    }
}
