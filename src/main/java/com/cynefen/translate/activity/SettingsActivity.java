/*
 * Settings screen for a Bluetooth device: it mirrors the connection state into the UI, writes
 * setting changes to the device through BluetoothManager.writeParam, and reads device settings
 * back from local broadcasts. Connection changes arrive from StateNotifier in connectListener,
 * which posts a message to the handler so that updateState runs on the handler's thread. initViews
 * also calls updateState once with the current state. bleReceiver parses a five-byte info payload
 * into volume, sleep time and light switch, and it stores a hex device address. Both registrations
 * made in initViews are removed again in onDestroy.
 */
package com.cynefen.translate.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.activity.translate.PrivacyPloicyActivity;
import com.cynefen.translate.activity.translate.UserAgreementActivity;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.observer.BluetoothStateListener;
import com.cynefen.translate.observer.StateNotifier;
import com.cynefen.translate.util.HexUtil;
import com.cynefen.translate.util.PrefsManager;
import com.cynefen.translate.widget.PowerOffDialog;
import com.cynefen.translate.widget.SwitchView;
import com.cynefen.translate.widget.bubbleseekbar.BubbleSeekBar;

public class SettingsActivity extends BaseActivity implements OnClickListener {
    /**
     * Message code used only between connectListener and the handler.
     */
    private static int MSG_CONNECT_STATE = 0x0011;
    private static final String TAG = "Esdk_SettingsActivity";
    View rootView;
    View myTranslaterView;
    TextView translaterStateView;
    BubbleSeekBar volumeSeekBar;
    BubbleSeekBar frontSeekBar;
    View deviceSleepView;
    SwitchView lightSwitch;
    SwitchView distanceSwitch;
    TextView firmwareUpdateView;
    ImageView backView;
    TextView sleepTimeView;
    FrameLayout userServiceView, userGuideView, findTranslaterView;
    TextView userAgreementView;
    TextView privacyPolicyView;
    View powerOffView;

    PowerOffDialog powerOffDialog;

    /**
     * Built while the activity is constructed, so it is tied to the main thread's looper, and
     * updateState changes views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECT_STATE){
                // state 2 means the device is connected
                if (msg.arg1 == 2) {
                    updateState(true);
                }else {
                    updateState(false);
                }
            }
        }
    };

    public static void start(Context context) {
        Intent i = new Intent(context, SettingsActivity.class);
        context.startActivity(i);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_settings_layout;
    }

    @Override
    public final void initViews() {
        rootView = findViewById(R.id.settings_root);
        myTranslaterView = findViewById(R.id.my_translater);
        translaterStateView = findViewById(R.id.my_translater_state);
        volumeSeekBar = findViewById(R.id.volume_seekbar);
        frontSeekBar = findViewById(R.id.front_seekbar);
        deviceSleepView = findViewById(R.id.device_sleep);
        lightSwitch = findViewById(R.id.sw_button);
        powerOffView = findViewById(R.id.power_off_settings);
        distanceSwitch = findViewById(R.id.distance_button);
        firmwareUpdateView = findViewById(R.id.firmware_update);
        backView = findViewById(R.id.iv_back);
        sleepTimeView = findViewById(R.id.device_sleep_time);
        userAgreementView = findViewById(R.id.user_agreement);
        privacyPolicyView = findViewById(R.id.privacy_policy);
        userServiceView = findViewById(R.id.iv_user_service);
        userGuideView = findViewById(R.id.iv_user_guide);
        findTranslaterView = findViewById(R.id.iv_find_transater);

        backView.setOnClickListener(this);
        deviceSleepView.setOnClickListener(this);
        myTranslaterView.setOnClickListener(this);
        firmwareUpdateView.setOnClickListener(this);
        sleepTimeView.setOnClickListener(this);
        userServiceView.setOnClickListener(this);
        userGuideView.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        findTranslaterView.setOnClickListener(this);

        // The observer and the receiver are registered before the initial updateState call, so a
        // state change arriving in between is still delivered as a handler message.
        StateNotifier.addObserver(connectListener);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.diasemi.bleremote.BLUETOOTH_INFO");
        filter.addAction("com.diasemi.bleremote.BLUETOOTH_ADDRESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(bleReceiver, filter);
        updateState(BluetoothManager.getInstance().isConnected());

        powerOffDialog = new PowerOffDialog(this);
        // Writes parameter 0x1D with value 0 to the device 200 ms after setup, through a new
        // Handler on the same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothManager.getInstance().writeParam(0x1D, 0x00);
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, not only in initViews, so the label shows the stored sleep
        // time whenever the screen returns to the front.
        String text = PrefsManager.getInt(PreferenceKeys.TimeKeys.timeSettingKey) + getResources().getString(R.string.eyouping_sleep_time);
        sleepTimeView.setText(text);
    }

    @Override
    public void onClick(View v) {
        // myTranslaterView is enabled and clickable only while disconnected, so in practice this
        // branch runs only then.
        if (v.getId() == R.id.my_translater) {
            BluetoothTipsActivity.start(context);
        } else if(v.getId() == R.id.device_sleep) {
            SleepSettingsActivity.start(context);
        } else if(v.getId() == R.id.firmware_update) {
            FirmwareUpdateActivity.start(context);
        } else if(v.getId() == R.id.iv_user_service){
            AfterSalesServiceActivity.start(context);
        } else if (v.getId() == R.id.iv_user_guide) {
            UseGuideSettingsActivity.start(context);
        } else if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.user_agreement) {
            UserAgreementActivity.start(context);
        } else if (v.getId() == R.id.privacy_policy) {
            PrivacyPloicyActivity.start(context);
        } else if (v.getId() == R.id.iv_find_transater) {
            TranslaterFindActivity.start(context);
        }
    }

    /**
     * Resets the enabled state, the values and the listeners of every device control for the given
     * connection flag. Each call replaces the previous listeners, so repeated calls from the
     * handler do not stack them.
     */
    public final void updateState(boolean connected) {
        // Default label when disconnected; when connected, the device name is used, or a generic
        // name if the device name is empty.
        String name = context.getResources().getString(R.string.eyouping_bluetooth_unconnect);
        if (connected) {
            name = BluetoothManager.getInstance().getDeviceName();
            if (TextUtils.isEmpty(name)) {
                name = context.getResources().getString(R.string.my_translater);
            }
        }
        translaterStateView.setText(name);
        // The whole screen dims to 30% opacity while disconnected.
        float alpha = connected ? 1.0f : 0.3f;
        rootView.setAlpha(alpha);
        myTranslaterView.setEnabled(!connected);
        myTranslaterView.setClickable(!connected);
        frontSeekBar.setEnabled(connected);
        frontSeekBar.setFocusable(connected);
        // Progress runs 0..4, restored from preferences; 3 is used when nothing is stored.
        volumeSeekBar.setProgress(PrefsManager.getIntOrDefault("volume_settings", 3));
        volumeSeekBar.setEnabled(connected);
        volumeSeekBar.setFocusable(connected);
        volumeSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                PrefsManager.setIntValue("volume_settings", progress);
                byte volume = 0x00;
                // Maps progress steps to device values in steps of 8; for example, progress 3
                // sends 24, and any other progress sends 16. bleReceiver reverses this by dividing
                // by 8.
                switch (progress) {
                    case 0:
                        volume = 0;
                        break;
                    case 1:
                        volume = 8;
                        break;
                    case 2:
                        volume = 16;
                        break;
                    case 3:
                        volume = 24;
                        break;
                    case 4:
                        volume = 32;
                        break;
                    default:
                        volume = 16;
                        break;
                }
                Log.d(TAG, "设置音量值为: " + volume);
                BluetoothManager.getInstance().writeParam(0x0C, volume);
            }
        });
        deviceSleepView.setEnabled(connected);
        deviceSleepView.setFocusable(connected);
        lightSwitch.setOpened(PrefsManager.getBoolean("light_sw"));
        lightSwitch.setEnabled(connected);
        lightSwitch.setFocusable(connected);
        // setEnable is a SwitchView method separate from View.setEnabled, and both are set.
        lightSwitch.setEnable(connected);
        // Saves the switch's current state and sends 1 or 0 as parameter 0x15.
        lightSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.setBoolean("light_sw", lightSwitch.isOpened());
                BluetoothManager.getInstance().writeParam(0x15, lightSwitch.isOpened() ? 1 : 0);
            }
        });
        distanceSwitch.setOpened(PrefsManager.getBoolean("distance_sw"));
        distanceSwitch.setEnabled(connected);
        distanceSwitch.setFocusable(connected);
        distanceSwitch.setEnable(connected);
        // The distance switch is hidden on every update, though its listener still saves its state
        // and writes parameter 0x17.
        distanceSwitch.setVisibility(View.GONE);
        distanceSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsManager.setBoolean("distance_sw", distanceSwitch.isOpened());
                BluetoothManager.getInstance().writeParam(0x17, distanceSwitch.isOpened() ? 1 : 0);
            }
        });

        // Power-off reacts only while connected; the dialog is created once in initViews and shown
        // only if it is not already visible.
        powerOffView.setClickable(connected);
        powerOffView.setEnabled(connected);
        powerOffView.setFocusable(connected);
        powerOffView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!powerOffDialog.isShowing()) {
                    powerOffDialog.show();
                }
            }
        });

        // Firmware update stays enabled regardless of the connection.
        firmwareUpdateView.setEnabled(true);
        firmwareUpdateView.setFocusable(true);

        findTranslaterView.setEnabled(connected);
        findTranslaterView.setClickable(connected);
        findTranslaterView.setFocusable(connected);
    }

    /**
     * Passes only the state int to the handler instead of changing views directly, so the view
     * updates happen on the handler's thread.
     */
    private BluetoothStateListener connectListener = new BluetoothStateListener() {
        @Override
        public void onStateChanged(int state) {
            Message message = handler.obtainMessage();
            message.what = MSG_CONNECT_STATE;
            message.arg1 = state;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from initViews; without this, later notifications would still
        // reach this activity's views after it is destroyed.
        StateNotifier.removeObserver(connectListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver);
    }

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the two actions added to the filter in initViews reach this receiver.
            if (action.equals("com.diasemi.bleremote.BLUETOOTH_INFO")) {
                byte[] data = intent.getByteArrayExtra("com.diasemi.bleremote.EXTRA_DATA");
                // 5 bytes: volume, sleep time, light switch, distance switch, ...
                if (data != null && data.length == 5) {
                    // Each field is a two-character slice of the hex text, parsed in base 16.
                    // Example: a first byte of 0x18 gives 24, so the seek bar shows progress 24 /
                    // 8 = 3, and that progress is saved.
                    String settings = HexUtil.toHexString(data);
                    Log.d(TAG, "收到广播 读取翻译机信息: " + settings);
                    String volume = settings.substring(0, 2);
                    int volumeValue = Integer.valueOf(volume, 16);
                    Log.d(TAG, "onReceive volume: " + volumeValue);
                    volumeSeekBar.setProgress(volumeValue / 8);
                    PrefsManager.setIntValue("volume_settings", volumeValue / 8);
                    String sleep = settings.substring(2, 4);
                    int sleepValue = Integer.valueOf(sleep, 16);
                    Log.d(TAG, "onReceive sleep: " + sleepValue);
                    // The sleep time is only shown here, not saved, so the next onResume replaces
                    // it with the stored preference value.
                    sleepTimeView.setText(sleepValue + getResources().getString(R.string.eyouping_sleep_time));
                    String light = settings.substring(4, 6);
                    int lightValue = Integer.valueOf(light, 16);
                    // The light counts as on only when the byte equals 1; any other value turns
                    // the switch off.
                    lightSwitch.setOpened(lightValue == 1 ? true : false);
                    PrefsManager.setBoolean("light_sw", lightValue == 1);
                    String distance = settings.substring(6, 8);
                    int distanceValue = Integer.valueOf(distance, 16);
                }
            } else if (action.equals("com.diasemi.bleremote.BLUETOOTH_ADDRESS")){
                byte[] data = intent.getByteArrayExtra("com.diasemi.bleremote.EXTRA_DATA");
                if (data != null) {
                    // The address bytes are stored as hex text under ble_address; any non-null
                    // array is accepted, whatever its length.
                    String address = HexUtil.toHexString(data);
                    Log.d(TAG, "获取MAC地址: " + address);
                    PrefsManager.setString("ble_address", address);
                }
            }
        }
    };
}
