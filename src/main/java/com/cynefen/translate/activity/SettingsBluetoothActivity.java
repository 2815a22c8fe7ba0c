/*
 * Guides the user from Bluetooth setup to a connected device, showing one of four panels (enable
 * guide, scanning, device list, link status) at a time. When the adapter is off, onResume shows
 * the guide. Otherwise it checks location permission and starts a scan through the shared
 * BluetoothManager. The scan result either connects automatically (the saved MAC or a lone device)
 * or fills the list for a manual pick. Connection and adapter states arrive through StateNotifier.
 * stateListener posts them to handler, which switches the panels on the main thread. initViews
 * registers the listener, and onDestroy stops the scan and removes it.
 */
package com.cynefen.translate.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.adapter.BluetoothDeviceAdapter;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.bluetooth.scan.BluetoothScanCallback;
import com.cynefen.translate.observer.BluetoothStateListener;
import com.cynefen.translate.observer.StateNotifier;
import com.cynefen.translate.util.PrefsManager;
import com.cynefen.translate.widget.CustomStatusView;

import java.util.List;

public class SettingsBluetoothActivity extends BaseActivity implements View.OnClickListener,
        BluetoothDeviceAdapter.OnDeviceClickListener, CustomStatusView.SuccessCallback {
    /**
     * Message code that stateListener sets and handler checks, so handler reacts only to the state
     * messages this activity posts.
     */
    private static int MSG_BLUETOOTH_STATE = 0x12;
    /**
     * Shared singleton fetched in initViews. The scan callback and onDeviceClick both connect
     * through it by MAC address.
     */
    public BluetoothManager bluetoothManager;
    // Permission required for Bluetooth on Android
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private TextView skipView;
    private TextView settingsView;
    private TextView refreshView;
    private RelativeLayout guideLayout;
    private LinearLayout scanLayout;
    private LinearLayout deviceListLayout;
    private RecyclerView deviceRecyclerView;
    private LinearLayout linkStatusLayout;
    private TextView connectStatusView;
    private CustomStatusView loadStatusView;
    /**
     * Created in initViews and dismissed at the end of each finished scan, but only when it is
     * showing.
     */
    private ProgressDialog progressDialog;
    private BluetoothDeviceAdapter deviceAdapter;


    /**
     * Plain intent with no extras, because the activity reads everything it needs from
     * BluetoothManager and preferences.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingsBluetoothActivity.class);
        context.startActivity(starter);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_bluetooth;
    }

    @Override
    public final void initViews() {
        skipView = findViewById(R.id.bluetooth_skip);
        settingsView = findViewById(R.id.bluetooth_settings);
        guideLayout = findViewById(R.id.rv_bluetooth_guide);

        scanLayout = findViewById(R.id.rv_bluetooth_scan);

        deviceListLayout = findViewById(R.id.rv_bluetooth_list);
        deviceRecyclerView = findViewById(R.id.bluetooth_recycle_view);

        linkStatusLayout = findViewById(R.id.rv_bluetooth_link_status);
        refreshView = findViewById(R.id.bluetooth_refresh);
        loadStatusView = findViewById(R.id.eyou_load_view);
        connectStatusView = findViewById(R.id.tv_connect_status);

        skipView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        loadStatusView.setSuccessCallback(this);


        // Paired with removeObserver in onDestroy. Without that removal, the notifier would keep
        // calling into a destroyed activity.
        StateNotifier.addObserver(stateListener);
        bluetoothManager = BluetoothManager.getInstance();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("扫描中......");

        //初始化适配器列表
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        deviceRecyclerView.setLayoutManager(layoutManager);
        // The adapter reports row taps back to this activity, which connects in onDeviceClick.
        deviceAdapter = new BluetoothDeviceAdapter(this.context);
        deviceRecyclerView.setAdapter(deviceAdapter);
        deviceAdapter.setOnDeviceClickListener(this);
    }

    /**
     * Runs every time the activity comes to the front, for example after the enable-Bluetooth
     * dialog closes, so a scan starts once Bluetooth has been switched on.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (BluetoothManager.isEnabled()) {
            setGuideVisible(false);
            setScanVisible(true);

            // Check if the Bluetooth scan permission is obtained
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// >= 6.0
                // From API 23 location is a runtime grant. When coarse location is missing, the
                // scan waits for onRequestPermissionsResult with request code 1000.
                if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 1000);
                } else {
                    startScan();
                }
            } else {
                startScan();
            }
        } else {
            setGuideVisible(true);
        }
    }

    /**
     * Start scanning
     */
    private void startScan() {
        Log.d("Esdk_SettingsBluetooth", "startScan: ");
        // Leaves only the scan panel visible. The result comes back later through the callback,
        // not from this call.
        setGuideVisible(false);
        setDeviceListVisible(false);
        setLinkStatusVisible(false);
        setScanVisible(true);

        bluetoothManager.startScan(new BluetoothScanCallback() {
            @Override
            public final void onDeviceFound(BluetoothDevice device) {
                Log.d("Esdk_SettingsBluetooth", "onDeviceFound: " + device.getAddress());
            }

            @Override
            public final void onScanFinished(List<BluetoothDevice> devices) {
                Log.d("Esdk_SettingsBluetooth", "onScanFinish: ");
                setGuideVisible(false);
                // With more than one device, it looks for the MAC saved in preferences. If it is
                // found, it connects and the list stays hidden; if not, the list is shown for a
                // manual pick. For example, devices [A, B] with B's address saved connects B. With
                // a single device, it connects to it directly without checking the saved MAC.
                if (devices.size() > 1) {
                    BluetoothDevice device;
                    boolean isConnectedDevice = false;
                    // The default "no_device" is used when nothing is saved, so the loop finds no
                    // match and the list is shown.
                    final String deviceMac = PrefsManager.getStringOrDefault(PreferenceKeys.DeviceKeys.deviceMacKey, "no_device");
                    for (final BluetoothDevice newDevice :
                            devices) {
                        if (newDevice.getAddress().equals(deviceMac)) {
                            device = newDevice;
                            bluetoothManager.connect(device.getAddress());
                            isConnectedDevice = true;
                            break;
                        }
                    }
                    if (isConnectedDevice) {
                        Log.d("Esdk_SettingsBluetooth", "isConnectedDevice: " + deviceMac);
                    }

                    if (!isConnectedDevice) {
                        setDeviceListVisible(true);
                        updateDeviceList(devices);
                    }
                } else {
                    final BluetoothDevice device = devices.get(0);
                    bluetoothManager.connect(device.getAddress());
                }

                // Closes the scanning dialog however the result was handled, including after an
                // automatic connect.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public final void onNoDeviceFound() {
                // Nothing changes on screen here, so the scan panel stays up until the user
                // refreshes.
                Log.d("Esdk_SettingsBluetooth", "onScanTimeout: ");
            }
        });
    }

    /**
     * Refresh device list display
     *
     * @param devices
     */
    public final void updateDeviceList(List<BluetoothDevice> devices) {
        // Hands the whole found list to the adapter for display.
        deviceAdapter.setDevices(devices);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bluetooth_skip) {
            openChatList();
        } else if (view.getId() == R.id.bluetooth_settings) {
            // Opens the system enable-Bluetooth dialog. Request code 10001 is not read back here;
            // onResume picks up the new adapter state when the user returns.
            final Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            ((Activity) context).startActivityForResult(intent, 10001);
        } else if (view.getId() == R.id.bluetooth_refresh) {
            // Empties the list before rescanning so entries from the previous scan are not shown.
            deviceAdapter.clearDevices();
            startScan();
        }
    }

    public final void setGuideVisible(boolean isVisible) {
        guideLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setScanVisible(boolean isVisible) {
        scanLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public final void setDeviceListVisible(boolean isVisible) {
        deviceListLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setLinkStatusVisible(boolean isVisible) {
        linkStatusLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setConnectStatusText(int resId) {
        connectStatusView.setText(resId);
    }

    // status: 2 = connected, 0 = disconnected, 1 = connecting
    private void updateLoadStatus(int status) {

        // Values other than 0, 1 and 2 leave the status view unchanged.
        if (status == 2) {
            loadStatusView.showSuccess();
        } else if (status == 0) {
            loadStatusView.showFailure();
        } else if (status == 1) {
            loadStatusView.showLoading();
        }
    }

    @Override
    public final void onStatusViewClosed() {
        openChatList();
    }


    @Override
    public final void onDeviceClick(BluetoothDevice device) {
        // Manual pick from the list. A null device is ignored.
        if (device != null) {
            bluetoothManager.connect(device.getAddress());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            Log.d("Esdk_SettingsBluetooth", "onRequestPermissionsResult: startScan");
            // Scans only when coarse location is now granted. A denial leaves the scan panel
            // showing with no scan running.
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startScan();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, the chat list is opened anyway, so back always lands
        // the user there.
        super.onBackPressed();
        openChatList();
    }

    private void openChatList() {
        Intent intent = new Intent(context, TranChatListActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing TranChatListActivity in
        // the task are cleared. This activity then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan so its callback does not update this activity's views after
        // destroy.
        BluetoothManager.getInstance().stopScan();
        StateNotifier.removeObserver(stateListener);
    }

    /**
     * A Handler built with no Looper argument binds to the thread that creates it, here the main
     * thread during activity construction, so the panel updates below run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_BLUETOOTH_STATE) {
                final int state = msg.arg1;
                Log.d("Esdk_SettingsBluetooth", "onBluetoothStateChange current state : " + state);

                // 0, 1 and 2 are connection states. The two BluetoothAdapter constants are adapter
                // power states, and both return the user to the guide panel.
                switch (state) {
                    case 2: // connected
                        setGuideVisible(false);
                        setScanVisible(false);
                        setDeviceListVisible(false);
                        setLinkStatusVisible(true);
                        setConnectStatusText(R.string.eyouping_ble_connect_success);
                        updateLoadStatus(2);
                        break;

                    case 0: // disconnected
                        setGuideVisible(false);
                        setScanVisible(false);
                        setDeviceListVisible(false);
                        setLinkStatusVisible(true);
                        setConnectStatusText(R.string.eyouping_ble_connect_failure);
                        updateLoadStatus(0);
                        break;

                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_ON:
                        setGuideVisible(true);
                        setScanVisible(false);
                        setDeviceListVisible(false);
                        setLinkStatusVisible(false);
                        break;

                    case 1: // connecting
                        setGuideVisible(false);
                        setScanVisible(false);
                        setDeviceListVisible(false);
                        setLinkStatusVisible(true);
                        setConnectStatusText(R.string.eyouping_bluetooth_connecting);
                        updateLoadStatus(1);
                        break;
                }
            }
        }
    };
    private BluetoothStateListener stateListener = new BluetoothStateListener() {
        @Override
        public final void onStateChanged(int state) {
            // Only wraps the state in arg1 and sends it to handler, so views are changed on the
            // main thread whatever thread calls onStateChanged.
            final Message msg = handler.obtainMessage();
            msg.what = MSG_BLUETOOTH_STATE;
            msg.arg1 = state;
            handler.sendMessage(msg);
        }
    };
}
