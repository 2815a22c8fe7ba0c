/*
 * Shows a scrolling list of translation exchanges driven by a Bluetooth device, and keeps a
 * battery/connection icon and the chosen language pair up to date. Device stage callbacks in
 * bleCallback move one ChatMessageEntry, held in currentMessage at currentPosition, through
 * numbered states. It is created in startRecording and completed in onTranslationFinished, which
 * stores it through TranslateRepository and clears currentMessage so the next round starts a new
 * row. Battery and charge values arrive as local broadcasts parsed in bleReceiver, while
 * connection changes arrive through StateNotifier and are moved onto uiHandler; both paths end in
 * updateBatteryIcon. initViews registers the listener, callback and receiver, and onDestroy
 * removes all three.
 */
package com.cynefen.translate.activity;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.translate.asr.result.RecognitionInfo;
import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.adapter.ChatAdapter;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.bluetooth.scan.BluetoothStateCallback;
import com.cynefen.translate.bluetooth.service.BleUpdateService;
import com.cynefen.translate.model.ChatMessageEntry;
import com.cynefen.translate.observer.BluetoothStateListener;
import com.cynefen.translate.observer.StateNotifier;
import com.cynefen.translate.util.HexUtil;
import com.cynefen.translate.util.PrefsManager;
import com.cynefen.translate.util.TranslateRepository;

import java.util.ArrayList;
import java.util.List;

public class TranChatListActivity extends BaseActivity implements View.OnClickListener, ChatAdapter.OnRetryListener {
    /**
     * Message code shared by batteryListener, which sends it, and uiHandler, which handles it;
     * both sides must use the same value.
     */
    private static int MSG_BATTERY_UPDATE = 16;
    ImageView backIcon;
    /**
     * 聊天列表
     */
    RecyclerView chatList;
    /**
     * 原始语言
     */
    TextView sourceLanguageView;
    /**
     * 目标语言
     */
    TextView targetLanguageView;
    /***
     * 蓝牙未连接提示部分
     */
    FrameLayout bluetoothWarning;
    Button typeAButton;
    Button typeBButton;
    /**
     * 电量图标
     */
    ImageView batteryIcon;
    /**
     * 语言转换图标
     */
    ImageView swapLanguageIcon;
    private ChatAdapter chatAdapter;

    /**
     * Requested once from initViews with request code 1.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * The entry being built for the current round, or null between rounds; while it is non-null,
     * startRecording reuses its row instead of adding one.
     */
    private ChatMessageEntry currentMessage;
    /**
     * Adapter index of currentMessage; set when the row is added, and lowered by one when
     * onTranslationFinished drops the oldest row.
     */
    private int currentPosition = 0;
    /**
     * 消息集合
     */
    private List<ChatMessageEntry> messages = new ArrayList<>();

    /**
     * Last battery percentage taken from a broadcast, always a multiple of 25 once set; it starts
     * at 100 until the device reports.
     */
    private int batteryLevel = 100;
    /**
     * Last charge flag taken from a broadcast; a report carrying a value other than 0 or 1 leaves
     * it unchanged.
     */
    private boolean charging = false;
    /**
     * Built without a Looper argument, so it handles messages on the thread that constructs the
     * activity; connection changes reported from any thread reach the views through it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_BATTERY_UPDATE) {
                int state = msg.arg1;
                // arg1 carries the raw state from StateNotifier and is compared with the platform
                // BluetoothProfile constants; any state other than connected shows the warning.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    bluetoothWarning.setVisibility(View.GONE);
                } else {
                    bluetoothWarning.setVisibility(View.VISIBLE);
                }
                // Redraws with the stored level and charge flag, because the icon also depends on
                // whether the device is connected.
                updateBatteryIcon(batteryLevel, charging);
            }
        }
    };
    /**
     * Only forwards the new state as arg1 of a message and leaves all view work to uiHandler, so
     * it can be called from any thread.
     */
    private BluetoothStateListener batteryListener = new BluetoothStateListener() {
        @Override
        public final void onStateChanged(int newState) {
            Message msg = uiHandler.obtainMessage();
            msg.what = MSG_BATTERY_UPDATE;
            msg.arg1 = newState;
            uiHandler.sendMessage(msg);
        }
    };
    /**
     * Each device stage is routed to one activity method: onStateChanged to startRecording,
     * onProgress to stopRecording, onError to startTranslating, and the two result variants to
     * onTranslationFinished and onTranslationUpdated.
     */
    private BluetoothStateCallback bleCallback = new BluetoothStateCallback() {
        @Override
        public final void onStateChanged(int playType) {
            startRecording(playType);
        }

        @Override
        public final void onProgress(int playType) {
            stopRecording(playType);
        }

        @Override
        public final void onError(int playType) {
            startTranslating(playType);
        }

        @Override
        public final void onStateChangedWithResult(int playType, RecognitionInfo info) {
            onTranslationFinished(playType, info);
        }

        @Override
        public final void onProgressWithResult(int playType, RecognitionInfo info) {
            onTranslationUpdated(playType, info);
        }
    };
    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.diasemi.bleremote.BLUETOOTH_BATTERY")) {
                byte[] data = intent.getByteArrayExtra("com.diasemi.bleremote.EXTRA_DATA");
                // Only a payload of exactly two bytes is read; anything else is ignored without
                // touching the stored level.
                if (data != null && data.length == 2) {
                    String batteryHex = HexUtil.bytesToHex(data).substring(0, 2);
                    // The first two hex characters are read as a number and multiplied by 25, so 0
                    // to 4 map onto 0 to 100; for example "03" gives 3 * 25 = 75.
                    batteryLevel = Integer.valueOf(batteryHex, 16) * 25;
                    Log.d("Esdk_TranChatList", "读取电量值为: " + batteryLevel + " | " + batteryHex);
                    updateBatteryIcon(batteryLevel, charging);
                    return;
                }
                return;
            }
            if (intent.getAction().equals("com.diasemi.bleremote.BLUETOOTH_INFO")) {
                byte[] data = intent.getByteArrayExtra("com.diasemi.bleremote.EXTRA_DATA");
                if (data != null) {
                    // Needs a hex string of at least 12 characters: characters 6-7 give the level
                    // (times 25, so "02" gives 50), character 9 the charge state and character 11
                    // the play type.
                    String hex = HexUtil.bytesToHex(data);
                    Log.d("Esdk_TranChatList", "onReceive: " + hex);
                    String batteryHex = hex.substring(6, 8);
                    batteryLevel = Integer.valueOf(batteryHex, 16) * 25;
                    Log.d("Esdk_TranChatList", "收到广播 读取翻译机电量: " + batteryLevel + " | " + batteryHex);
                    // Only the digits 0 and 1 change the charge flag; any other digit keeps the
                    // previous value.
                    int chargeState = Integer.valueOf(hex.substring(9, 10), 16);
                    if (chargeState == 0) {
                        charging = false;
                    } else if (chargeState == 1) {
                        charging = true;
                    }
                    updateBatteryIcon(batteryLevel, charging);
                    Log.d("Esdk_TranChatList", "收到广播 读取翻译机电量和状态: " + chargeState);
                    int playType = Integer.valueOf(hex.substring(11, 12), 16);
                    Log.d("Esdk_TranChatList", "播放模式: " + playType);
                    // The play type is saved to preferences under "play_type" rather than kept in
                    // this activity.
                    PrefsManager.setIntValue("play_type", playType);
                    return;
                }
                return;
            }
            if (intent.getAction().equals("com.diasemi.bleremote.BLUETOOTH_CHARGE")) {
                byte[] data = intent.getByteArrayExtra("com.diasemi.bleremote.EXTRA_DATA");
                if (data != null) {
                    String hex = HexUtil.bytesToHex(data);
                    Log.d("Esdk_TranChatList", "收到广播 读取充电状态: " + hex);
                    // Only the exact strings "00" and "01" change the flag; any other payload
                    // still redraws the icon with the old value.
                    if (hex.equals("00")) {
                        charging = false;
                    } else if (hex.equals("01")) {
                        charging = true;
                    }
                    updateBatteryIcon(batteryLevel, charging);
                    return;
                }
                return;
            }
            // This action is registered in initViews but gets no handling here.
            if (intent.getAction().equals("com.diasemi.bleremote.ACTION_GATT_CONNECTED")) {
            }
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.eyouping_activity_chat_list_layout;
    }

    @Override
    public final void initViews() {
        BluetoothManager.getInstance();
        // The Bluetooth settings screen opens only when the adapter is enabled, no device is
        // connected, and the device-address preference (read with default "no_device") is not
        // empty.
        if (BluetoothManager.isEnabled()) {
            if (!BluetoothManager.getInstance().isConnected()) {
                if (!TextUtils.isEmpty(PrefsManager.getStringOrDefault(PreferenceKeys.DeviceKeys.deviceMacKey, "no_device"))) {
                    SettingsBluetoothActivity.start(this);
                }
            }
        }
        backIcon=findViewById(R.id.iv_back);
        chatList = findViewById(R.id.chat_list);
        sourceLanguageView = findViewById(R.id.source_language);
        targetLanguageView = findViewById(R.id.target_language);
        bluetoothWarning = findViewById(R.id.fl_bluetooth_waring);
        typeAButton = findViewById(R.id.type_A);
        typeBButton = findViewById(R.id.type_B);
        batteryIcon = findViewById(R.id.iv_translate_settings);
        swapLanguageIcon = findViewById(R.id.sw_language);
        sourceLanguageView.setOnClickListener(this);
        targetLanguageView.setOnClickListener(this);
        bluetoothWarning.setOnClickListener(this);
        batteryIcon.setOnClickListener(this);
        swapLanguageIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        requestPermissions(permissions, 1);
        // Orientation 1 is RecyclerView.VERTICAL and the layout is not reversed, so the newest
        // entry is last and the scroll calls below target the last index.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        chatList.setLayoutManager(linearLayoutManager);
        List<ChatMessageEntry> allMessages = TranslateRepository.loadAll2();
        // Shows at most the newest 100 stored messages: with more, a tail view of the full list is
        // used; otherwise the list is loaded again and used whole. For example, 130 stored entries
        // give entries 30 to 129.
        List<ChatMessageEntry> subList = allMessages.size() > 100 ? allMessages.subList(allMessages.size() - 100, allMessages.size()) : TranslateRepository.loadAll2();
        messages = subList;
        ChatAdapter chatAdapter = new ChatAdapter(context, messages);
        this.chatAdapter = chatAdapter;
        chatAdapter.setOnRetryListener(this);
        // Starts at the newest message; an empty list is skipped, where size - 1 would be -1.
        if (messages.size() > 0) {
            linearLayoutManager.scrollToPosition(messages.size() - 1);
        }
        chatList.setAdapter(this.chatAdapter);
        // These registrations are undone in onDestroy, where the BluetoothManager callback is set
        // back to null.
        StateNotifier.addObserver(batteryListener);
        BluetoothManager.getInstance().setCallback(bleCallback);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.diasemi.bleremote.BLUETOOTH_INFO");
        intentFilter.addAction("com.diasemi.bleremote.BLUETOOTH_BATTERY");
        intentFilter.addAction("com.diasemi.bleremote.BLUETOOTH_CHARGE");
        intentFilter.addAction("com.diasemi.bleremote.ACTION_GATT_CONNECTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(bleReceiver, intentFilter);
        // The update service is started only if a device is already connected when the views are
        // built.
        if (BluetoothManager.getInstance().isConnected()) {
            Intent intent = new Intent(this, BleUpdateService.class);
            intent.setPackage(getPackageName());
            startService(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the warning and both language labels show values stored
        // while another screen, such as the language picker, was in front.
        boolean isConnected = BluetoothManager.getInstance().isConnected();
        bluetoothWarning.setVisibility(isConnected ? View.GONE : View.VISIBLE);
        String sourceStr = PrefsManager.getLanguageName(1);
        sourceLanguageView.setText(sourceStr);
        String targetStr = PrefsManager.getLanguageName(2);
        targetLanguageView.setText(targetStr);
    }

    /**
     * 更新电量图标
     */
    public final void updateBatteryIcon(int level, boolean isCharging) {
        // Picks one of four icons per charge state by 25-point bands: up to 25, 26-50, 51-75 and
        // 76-100. For example, level 75 uses the 75 icon. A level above 100 matches no band and
        // leaves the icon as it was; when disconnected, the unconnected icon is shown whatever the
        // level.
        if (BluetoothManager.getInstance().isConnected()) {
            if (!isCharging) {
                if (level <= 25) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_25);
                    return;
                }
                if (level > 25 && level <= 50) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_50);
                    return;
                }
                if (level > 50 && level <= 75) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_75);
                    return;
                }
                if (level > 75 && level <= 100) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_100);
                    return;
                }
            } else {
                if (level <= 25) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_charge_25);
                    return;
                }
                if (level > 25 && level <= 50) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_charge_50);
                    return;
                }
                if (level > 50 && level <= 75) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_charge_75);
                    return;
                }
                if (level > 75 && level <= 100) {
                    batteryIcon.setImageResource(R.drawable.eyouping_ic_connect_charge_100);
                    return;
                }
            }
        } else {
            batteryIcon.setImageResource(R.drawable.eyouping_ic_device_unconnected);
        }
    }

    @Override
    public void onClick(View view) {
        // Language index 1 is the source side and 2 the target side, the same indexes PrefsManager
        // reads in onResume and in the swap below.
        if (view.getId() == R.id.source_language) {
            SelectLanguageActivity.start(context, 1);
        } else if (view.getId() == R.id.target_language) {
            SelectLanguageActivity.start(context, 2);
        } else if (view.getId() == R.id.fl_bluetooth_waring) {
            BluetoothTipsActivity.start(context);
        } else if (view.getId() == R.id.iv_translate_settings) {
            SettingsActivity.start(context);
        } else if (view.getId() == R.id.sw_language) {
            // All four values are read before any write, so neither side reads back a value just
            // overwritten; both display names and language values are exchanged.
            String sourceName = PrefsManager.getLanguageName(1);
            String targetStr = PrefsManager.getLanguageName(2);
            String sourceStr = PrefsManager.getLanguageValue(1);
            String targetBaiduid = PrefsManager.getLanguageValue(2);
            sourceLanguageView.setText(targetStr);
            targetLanguageView.setText(sourceName);
            PrefsManager.setLanguageName(1, targetStr);
            PrefsManager.setLanguageName(2, sourceName);
            PrefsManager.setLanguageValue(1, targetBaiduid);
            PrefsManager.setLanguageValue(2, sourceStr);
        } else if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Begins a round; if an entry is still open, its row is reset to state 0 with the new play
     * type instead of adding a row.
     */
    public final void startRecording(int playType) {
        Log.d("Esdk_TranChatList", "开始录音:>>>>>>>>>>>>");
        if (currentMessage != null) {
            currentMessage.type = playType;
            currentMessage.state = 0;
            chatAdapter.updateMessage(currentPosition, currentMessage);
            // Keeps the newest row in view.
            chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
            return;
        }
        // With no open entry, a new row is appended; its index is the adapter list size, or the
        // repository count when the adapter list is empty.
        currentMessage = new ChatMessageEntry();
        currentMessage.type = playType;
        currentMessage.state = 0;
        List<ChatMessageEntry> currentList = chatAdapter.messages;
        if (currentList == null || currentList.size() == 0) {
            currentList = TranslateRepository.loadAll2();
        }
        if (currentList == null || currentList.size() <= 0) {
            currentPosition = 0;
        } else {
            currentPosition = currentList.size();
        }
        Log.d("Esdk_chatAdapter", "updateMessage position: " + currentPosition);
        // New entries always go at the end of the list, and currentPosition follows that row for
        // the later stage callbacks.
        chatAdapter.messages.add(currentPosition, currentMessage);
        chatAdapter.notifyItemInserted(currentPosition);
        chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }

    /**
     * Only updates the open row; with no currentMessage the call does nothing.
     */
    public final void stopRecording(int playType) {
        Log.d("Esdk_TranChatList", "停止录音: >>>>>>>>>>>>>");
        if (currentMessage != null) {
            currentMessage.type = playType;
            currentMessage.state = 0;
            chatAdapter.updateMessage(currentPosition, currentMessage);
        }
    }

    /**
     * Same pattern as stopRecording but moves the open row to state 2.
     */
    public final void startTranslating(int playType) {
        Log.d("Esdk_TranChatList", "开始翻译: >>>>>>>>>>>>>>>>>");
        if (currentMessage != null) {
            currentMessage.type = playType;
            currentMessage.state = 2;
            chatAdapter.updateMessage(currentPosition, currentMessage);
        }
    }

    /**
     * Completes the open round; does nothing when no round is open.
     */
    public final void onTranslationFinished(int playType, RecognitionInfo info) {
        Log.d("Esdk_TranChatList", "翻译完成 >>>>>>>>>>>>>>>>>>>>>");
        if (currentMessage != null) {
            List<ChatMessageEntry> allList = TranslateRepository.loadAll2();
            // The count is taken before this entry is inserted; with more than 100 stored, the
            // first stored entry is deleted from the database and the first adapter row is
            // removed.
            if (allList != null && allList.size() > 100) {
                TranslateRepository.deleteById(allList.get(0).getId());//大于100 删除第一条数据
                if (chatAdapter.messages.size() > 0) {
                    chatAdapter.messages.remove(0);//删除第一条数据
                    // The open row moved up one place, so currentPosition is lowered to keep
                    // pointing at it (for example 100 becomes 99); notifyDataSetChanged redraws
                    // all rows because every index shifted.
                    if (currentPosition > 0) {
                        currentPosition--;
                    }
                    chatAdapter.notifyDataSetChanged();
                }
            }
            currentMessage.type = playType;
            currentMessage.state = 3;
            // info must be non-null here; its recognition text, translation and record id fill the
            // entry before it is shown and saved.
            currentMessage.sourceText = info.asrResult;//原语言
            currentMessage.targetText = info.transResult;//目标语言
            currentMessage.playId = info.recordId;

            chatAdapter.updateMessage(currentPosition, currentMessage);
            TranslateRepository.getTranslateDao().getChatMessageEntryDao().insert(currentMessage);//插入数据库
            // Cleared after the insert, so the next startRecording adds a fresh row instead of
            // reusing this one.
            currentMessage = null;
            chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * Stores the error code from info with state 4 on the open row; the entry stays open and is
     * not saved to the database.
     */
    public final void onTranslationUpdated(int playType, RecognitionInfo info) {
        if (currentMessage != null) {
            currentMessage.type = playType;
            currentMessage.errorCode = info.errorCode;
            currentMessage.state = 4;
            chatAdapter.updateMessage(currentPosition, currentMessage);
        }
    }

    @Override
    public final void onRetry(int position) {
        // Looks the row up in the activity's messages list and resends that entry's playId through
        // BluetoothManager.
        ChatMessageEntry chatMessageEntry = messages.get(position);
        if (chatMessageEntry != null) {
            BluetoothManager.getInstance().send(chatMessageEntry.playId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in initViews, so no callback, listener or broadcast
        // reaches this activity's views after destruction.
        StateNotifier.removeObserver(batteryListener);
        BluetoothManager.getInstance().setCallback(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
