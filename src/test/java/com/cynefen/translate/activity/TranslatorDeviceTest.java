/*
 * Exercises the translator app's device screens under Robolectric, entering through
 * BluetoothProvider from a plain activity, as the app's function grid does. setUp enables the
 * shadow adapter, grants both location permissions, binds a real BleService into the application
 * and creates one shadow device. openFromRoute saves "no_device" as the chosen device and opens
 * the chat list. scanAndConnect follows the chat list to the Bluetooth settings page, adds a scan
 * result and completes the GATT connection with a service that has a writable control
 * characteristic. Many tests run these helpers in that order, and BluetoothManager's singleton
 * connection and the address saved in PrefsManager carry state from step to step. tearDown
 * disconnects so the next test starts unconnected.
 */
package com.cynefen.translate.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.translate.bluetooth.BluetoothProvider;
import com.cynefen.translate.PreferenceKeys;
import com.cynefen.translate.R;
import com.cynefen.translate.bluetooth.FirmwareConfig;
import com.cynefen.translate.bluetooth.connect.BluetoothManager;
import com.cynefen.translate.bluetooth.service.BleService;
import com.cynefen.translate.bluetooth.service.BleUpdateService;
import com.cynefen.translate.dao.ChatMessageEntryDao;
import com.cynefen.translate.model.ChatMessageEntry;
import com.cynefen.translate.util.PrefsManager;
import com.cynefen.translate.util.TranslateRepository;
import com.cynefen.translate.widget.SwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import server.StandInServer;

/**
 * The translator device's screens, opened through the /bluetooth/main provider, with the device itself played by
 * Robolectric's Bluetooth shadows: scanning, connecting, the chat list following the device and the settings the
 * app writes to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp")
public class TranslatorDeviceTest {

    /**
     * The device's address. A successful connection is expected to save it as the chosen device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private Application app;
    private BluetoothDevice device;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Enabling the adapter and granting both location permissions up front lets the screens
        // scan without asking first. The permission test withdraws the coarse permission again to
        // exercise the asking path.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A real BleService is created and its binder registered for the service's component name,
        // so a bindService call from the screens connects to this instance.
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class), service.onBind(null));
        device = ShadowBluetoothDevice.newInstance(ADDRESS);
        shadowOf(device).setName("Translator");
    }

    @After
    public void tearDown() {
        // BluetoothManager is a singleton that outlives the test, so an open connection would leak
        // into the next test. Simulating the disconnect and idling lets the app's disconnect
        // handling run first.
        if (BluetoothManager.getInstance().isConnected()) {
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the chat list as the app's function grid does, from an activity, and returns it. */
    private TranChatListActivity openFromRoute() {
        BluetoothProvider provider = new BluetoothProvider();
        // The provider is initialised with the application and the looper idled, so whatever init
        // posts has run before the provider is used.
        provider.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        // "no_device" as the saved address makes the chat list open with its Bluetooth warning, as
        // the first test checks, rather than with a saved device.
        PrefsManager.setString(PreferenceKeys.DeviceKeys.deviceMacKey, "no_device");
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // enableBluetooth must start the chat list from the caller activity. The intent it starts
        // is then used to build the chat list as it was launched.
        provider.enableBluetooth(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TranChatListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TranChatListActivity.class, intent).setup().get();
    }

    /** Scans with the device in range and connects to it. */
    private SettingsBluetoothActivity scanAndConnect() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Intents without a component are skipped until the first explicit one, which must open
        // the Bluetooth settings page.
        while (intent.getComponent() == null) {
            // the chat list asks for its permissions first
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SettingsBluetoothActivity.class.getName(), intent.getComponent().getClassName());
        // The scan result must be added before the page is built, so the scan the page starts
        // finds the device; -40 is passed as the signal strength.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -40, 0));
        ActivityController<SettingsBluetoothActivity> controller = Robolectric.buildActivity(SettingsBluetoothActivity.class, intent);
        SettingsBluetoothActivity settings = controller.setup().get();
        // Three seconds of looper time let the scan deliver its result and the page begin
        // connecting, so the status shows the connecting text, not yet the connected one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rv_bluetooth_link_status).getVisibility());
        assertEquals("Connecting to the translator\u2026", text(settings, R.id.tv_connect_status));

        // The page's connect call produced this GATT. The service is added before the connection
        // change, so discovery that follows the connection can find it.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(deviceService());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * A primary service with one writable control characteristic, so the settings tests have a
     * target for the bytes they expect to be written.
     */
    private static BluetoothGattService deviceService() {
        BluetoothGattService service = new BluetoothGattService(BluetoothManager.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothManager.CONTROL_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return service;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Calls the app's GATT callback directly, as a notification from the device would. A new
     * characteristic with only the UUID is enough, because the value is passed as its own
     * argument. The idle then runs what the app posts in answer.
     */
    private void notifyFromDevice(java.util.UUID uuid, byte[] value) {
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRouteOpensTheChatWhichConnectsTheDeviceAndShowsASpokenSentence() {
        TranChatListActivity chat = openFromRoute();
        // Before a device is connected, the chat shows the Bluetooth warning and the default
        // language pair.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_bluetooth_waring).getVisibility());
        assertEquals("Chinese", text(chat, R.id.source_language));
        assertEquals("English", text(chat, R.id.target_language));

        SettingsBluetoothActivity settings = scanAndConnect();
        assertEquals("Translator connected", text(settings, R.id.tv_connect_status));
        // The connection replaces the "no_device" value written in openFromRoute with the device's
        // address.
        assertEquals(ADDRESS, PrefsManager.getStringOrDefault(PreferenceKeys.DeviceKeys.deviceMacKey, ""));
        // A further second lets the settings page start the chat list again and finish itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(TranChatListActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());

        assertEquals(View.GONE, chat.findViewById(R.id.fl_bluetooth_waring).getVisibility());
        RecyclerView list = chat.findViewById(R.id.chat_list);
        int before = list.getAdapter().getItemCount();
        // The first voice notification, {1, 1}, must add exactly one row. The second, {2, 1}, is
        // checked only through the row at position before, which must then show the failure text.
        notifyFromDevice(BluetoothManager.VOICE_UUID, new byte[]{1, 1});
        assertEquals(before + 1, list.getAdapter().getItemCount());
        notifyFromDevice(BluetoothManager.VOICE_UUID, new byte[]{2, 1});
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // before findViewHolderForAdapterPosition can return the row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(before);
        assertEquals("Could not translate. Tap to try again",
                ((TextView) row.itemView.findViewById(R.id.tv_error_message)).getText().toString());
    }

    @Test
    public void aDeviceRowTappedRightAfterRefreshIsIgnored() {
        openFromRoute();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // Two devices are in range, so the list holds two rows, and after the tap neither device
        // may have a GATT.
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -40, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -50, 0));
        SettingsBluetoothActivity settings = Robolectric.buildActivity(SettingsBluetoothActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        RecyclerView list = settings.findViewById(R.id.bluetooth_recycle_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The row is taken before refresh is clicked.
        View row = list.getChildAt(0).findViewById(R.id.lv_bluetooth);

        // The refresh click and the row click come with no looper time between them; the page must
        // ignore the row tap, so no GATT is opened for either device.
        settings.findViewById(R.id.bluetooth_refresh).performClick();
        row.performClick();
        assertTrue(shadowOf(device).getBluetoothGatts().isEmpty());
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
    }

    @Test
    public void grantingTheLocationPermissionStartsTheScan() {
        openFromRoute();
        // Only the coarse permission is withdrawn, so the page built with no intent has to ask for
        // it rather than scan straight away.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -40, 0));
        SettingsBluetoothActivity settings = Robolectric.buildActivity(SettingsBluetoothActivity.class).setup().get();
        // The grant is recorded before the result callback, so any check the page makes in answer
        // sees both permissions granted. 0 is PERMISSION_GRANTED for each entry.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        settings.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Connecting to the translator\u2026", text(settings, R.id.tv_connect_status));
    }

    @Test
    public void aScanFindingTheSavedDeviceAmongOthersConnectsOnlyToIt() {
        openFromRoute();
        // With this address saved as the chosen device, the scan must connect to it even though
        // the other device comes first in the results.
        PrefsManager.setString(PreferenceKeys.DeviceKeys.deviceMacKey, ADDRESS);
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(other, null, -40, 0));
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, null, -40, 0));
        Robolectric.buildActivity(SettingsBluetoothActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly one GATT for the saved device and none for the other.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertTrue(shadowOf(other).getBluetoothGatts().isEmpty());
    }

    @Test
    public void theLightSwitchKeepsTheTappedStateWhenTheConnectionChanges() {
        openFromRoute();
        scanAndConnect();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchView light = settings.findViewById(R.id.sw_button);
        // The expected state is the opposite of what the switch shows before the tap, so the check
        // holds whichever way the switch starts.
        boolean tapped = !light.isOpened();
        light.performClick();
        // The disconnect updates the state text, and that update must not put the switch back.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not connected", text(settings, R.id.my_translater_state));
        assertEquals(tapped, light.isOpened());
    }

    @Test
    public void aStoredSentenceWithoutTextShowsNoWordsOfAnotherSentence() {
        TranslateRepository.init(app);
        ChatMessageEntryDao dao = TranslateRepository.getTranslateDao().getChatMessageEntryDao();
        // One entry with empty texts is stored first, then twenty with text, so the list is taller
        // than the 400-pixel view. The empty entry's row, reached only by scrolling back up, can
        // then be bound into a view that showed another sentence.
        dao.insert(new ChatMessageEntry(null, 1, 1, 3, -1, "", "", "r0"));
        for (int i = 1; i <= 20; i++) {
            dao.insert(new ChatMessageEntry(null, 1 + i, 1, 3, -1, "\u4f60\u597d " + i, "Hello " + i, "r" + i));
        }
        TranChatListActivity chat = openFromRoute();
        RecyclerView list = chat.findViewById(R.id.chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        // Scrolls up in 100-pixel steps until the list reports it cannot go further, capped at 200
        // steps so the loop always ends; position 0 is then laid out.
        for (int i = 0; i < 200 && list.canScrollVertically(-1); i++) {
            list.scrollBy(0, -100);
        }
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Both texts must be empty rather than left over from another sentence shown earlier in
        // the same view.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_source)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_target)).getText().toString());
    }

    @Test
    public void settingsAreWrittenToTheConnectedDevice() {
        openFromRoute();
        scanAndConnect();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);

        SleepSettingsActivity sleep = Robolectric.buildActivity(SleepSettingsActivity.class).setup().get();
        // Choosing five minutes must write {22, 5} to the device, store 5 under the time setting
        // key and close the page.
        sleep.findViewById(R.id.tv_time5).performClick();
        assertArrayEquals(new byte[]{22, 5}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals(5, PrefsManager.getInt(PreferenceKeys.TimeKeys.timeSettingKey));
        assertTrue(sleep.isFinishing());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A new settings page must read the stored value back as "5 min" and show the device's
        // name as the translator state.
        assertEquals("5 min", text(settings, R.id.device_sleep_time));
        assertEquals("Translator", text(settings, R.id.my_translater_state));
        // After 200 ms of looper time, the latest write must be {0x1D, 0}, so the sleep-time write
        // is no longer the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertArrayEquals(new byte[]{0x1D, 0}, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void withoutADeviceTheSettingsScreenIsDimmedAndShowsItDisconnected() {
        openFromRoute();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertEquals("Not connected", text(settings, R.id.my_translater_state));
        // With no connection the root view is dimmed to alpha 0.3, yet the my-translator row stays
        // enabled, since the next tests tap it to reach the device search.
        assertEquals(0.3f, settings.findViewById(R.id.settings_root).getAlpha(), 0.001f);
        assertTrue(settings.findViewById(R.id.my_translater).isEnabled());
    }

    /** Opens the device settings screen as the chat list's settings button does and taps the row with the given id. */
    private Intent tapInSettings(int rowId) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(rowId).performClick();
        // Returns the intent the tapped row started, or null if it started none.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void withoutADeviceMyTranslatorLeadsThroughTheTipsToTheDeviceSearch() {
        openFromRoute();
        Intent tips = tapInSettings(R.id.my_translater);
        assertEquals(BluetoothTipsActivity.class.getName(), tips.getComponent().getClassName());
        BluetoothTipsActivity page = Robolectric.buildActivity(BluetoothTipsActivity.class, tips).setup().get();
        // From the tips page, the connect button must lead on to the Bluetooth settings page.
        page.findViewById(R.id.bluetooth_connect).performClick();
        assertEquals(SettingsBluetoothActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firmwareUpdateShowsItsProgressAndAsksToConfirm() {
        openFromRoute();
        FirmwareUpdateActivity page = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                tapInSettings(R.id.firmware_update)).setup().get();
        // Five seconds of looper time bring the progress to 100% with no device connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("100%", text(page, R.id.progress_value));

        // Confirm shows a dialog, and dismissing that dialog leaves the page open.
        page.findViewById(R.id.button_sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(page.isFinishing());
        // once at a hundred, back closes the page without asking
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theGuideAndAfterSalesPagesShowTheMakersWebPagesAndBackClosesThem() {
        openFromRoute();
        UseGuideSettingsActivity guide = Robolectric.buildActivity(UseGuideSettingsActivity.class,
                tapInSettings(R.id.iv_user_guide)).setup().get();
        WebView web = guide.findViewById(R.id.web_view);
        // The guide page must load its fixed guide address into the web view, and a back key press
        // must then finish it.
        assertEquals("https://shop.example/web/index.php?r=guide/index", shadowOf(web).getLastLoadedUrl());
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());

        Intent service = tapInSettings(R.id.iv_user_service);
        AfterSalesServiceActivity afterSales = Robolectric.buildActivity(AfterSalesServiceActivity.class, service).setup().get();
        assertEquals(View.VISIBLE, afterSales.findViewById(R.id.web_view).getVisibility());
        afterSales.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(afterSales.isFinishing());
    }

    @Test
    public void findMyTranslatorMakesTheConnectedDeviceSignal() {
        openFromRoute();
        scanAndConnect();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        Intent find = tapInSettings(R.id.iv_find_transater);
        assertEquals(TranslaterFindActivity.class.getName(), find.getComponent().getClassName());
        ActivityController<TranslaterFindActivity> page = Robolectric.buildActivity(TranslaterFindActivity.class, find).setup();
        // The wait is bounded by five seconds of wall time, because the signal starts on the
        // page's own thread, which runs on real time, not the looper's clock. Each round moves the
        // looper on 200 ms and sleeps 40 ms of real time.
        long end = System.currentTimeMillis() + 5000;
        // Element 0 is the first byte of the latest write; the loop stops once it reads 24.
        while (shadowOf(gatt).getLatestWrittenBytes()[0] != 24 && System.currentTimeMillis() < end) {
            // the page's own thread asks the main thread to signal every two seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertArrayEquals(new byte[]{24, 0}, shadowOf(gatt).getLatestWrittenBytes());
        page.get().findViewById(R.id.eyou_tv_back).performClick();
        assertTrue(page.get().isFinishing());
        // The page is destroyed as well as finished, so its lifecycle ends inside this test.
        page.destroy();
    }

    @Test
    public void aConnectedDeviceChecksItsFirmwareOnTheServerAndOpensTheUpdateWithTheDownloadedFile() throws Exception {
        // The local server starts before anything else and is stopped in finally, so a failing
        // assert does not leave it running.
        StandInServer server = StandInServer.start();
        try {
            // Writes the debug-domain flag and the server's base URL into the "translate"
            // preferences. commit() writes them at once, before anything reads them.
            app.getSharedPreferences("translate", 0).edit().putBoolean("persist_debug_http_domain", true)
                    .putString("persist_debug_http_domain_host", server.baseUrl()).commit();
            ActivityUtil.init(app); // the channel, as the app's start reads it
            openFromRoute();
            scanAndConnect();
            // the chat list built with the device connected starts the firmware check
            Robolectric.buildActivity(TranChatListActivity.class).setup();
            // Started services are taken one at a time until one for BleUpdateService appears; any
            // others are skipped.
            Intent check = shadowOf(app).getNextStartedService();
            while (check.getComponent() == null || !BleUpdateService.class.getName().equals(check.getComponent().getClassName())) {
                check = shadowOf(app).getNextStartedService();
            }
            // Robolectric records a startService call without running the service, so the service
            // is created and started here by hand with the found intent.
            Robolectric.buildService(BleUpdateService.class, check).create().startCommand(0, 1);
            Intent update = null;
            long end = System.currentTimeMillis() + 10000;
            // The download runs off the main thread. Each round sleeps in real time, idles the
            // looper to deliver results and checks the next started activity, until the firmware
            // update page appears or ten seconds pass.
            while (update == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null
                        && FirmwareUpdateActivity.class.getName().equals(next.getComponent().getClassName())) {
                    update = next;
                }
            }
            assertTrue(update != null);
            // The downloaded file must be saved under the firmware path with the version in its
            // name and must hold exactly the expected version text.
            File firmware = new File(FirmwareConfig.FirmwarePaths.path, "translator_fw_1.0.2.bin");
            assertEquals("TRANSLATOR-FW 1.0.2\n", new String(Files.readAllBytes(firmware.toPath()), "UTF-8"));
        } finally {
            server.stop();
        }
    }
}
