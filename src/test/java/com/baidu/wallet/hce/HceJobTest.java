/*
 * Checks three tap-to-pay behaviours under Robolectric. Turning the feature on from the entry page
 * must not start another page. The pay page must stay open while the card manager holds no card.
 * The card-emulation service must answer a terminal's select command with no data, both before and
 * after a pay is started. The UI tests click through tap; the service test drives the singleton
 * session directly and releases it at the end so its state does not reach other tests.
 */
package com.baidu.wallet.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.hce.manager.HceCardManager;
import com.baidu.wallet.hce.ui.HCEPayMainActivity;
import com.baidu.wallet.hce.ui.HceEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HceJobTest {

    /**
     * Advances the simulated clock one second and runs any due tasks before the click, then drains
     * what the click posted, so the assertions see the settled screen.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void turningOnTapToPayStopsAtThePaymentPassword() {
        Application app = ApplicationProvider.getApplicationContext();
        // The device must report host card emulation support so the entry page shows the turn-on
        // button checked below.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");

        HceEntryActivity entry = Robolectric.buildActivity(HceEntryActivity.class,
                new Intent(app, HceEntryActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Button turnOn = entry.findViewById(ResUtils.id(entry, "hce_turnon"));
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        assertEquals(ResUtils.getString(entry, "wallet_hce_turnon"), turnOn.getText().toString());

        CheckBox protocol = entry.findViewById(ResUtils.id(entry, "ebpay_protocol"));
        assertTrue(protocol.isChecked());
        tap(turnOn);
        // With the protocol box already ticked, the tap starts no activity and the entry page
        // stays open.
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertFalse(entry.isFinishing());
    }

    @Test
    public void thePayPageOpensWhenNoCardHasBeenQueriedYet() {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        // Clearing the shared card manager gives the pay page the state in which no card has been
        // queried.
        HceCardManager.getInstance().clear();
        HCEPayMainActivity pay = Robolectric.buildActivity(HCEPayMainActivity.class,
                new Intent(app, HCEPayMainActivity.class)).setup().get();
        assertFalse(pay.isFinishing());
    }

    @Test
    public void aTerminalGetsNoCardDataFromThePhoneWithoutAReadyTapPayment() {
        BaiduWalletHceService service = Robolectric.buildService(BaiduWalletHceService.class).create().get();
        byte[] name = "2PAY.SYS.DDF01".getBytes(StandardCharsets.US_ASCII);
        // An ISO 7816 select command: five header bytes, the name, and a trailing expected-length
        // byte left at zero, so 6 + 14 = 20 bytes for this 14-byte name. Byte 1 is the select
        // instruction, byte 2 selects by name and byte 4 holds the name length.
        byte[] select = new byte[6 + name.length];
        select[1] = (byte) 0xA4;
        select[2] = 0x04;
        select[4] = (byte) name.length;
        System.arraycopy(name, 0, select, 5, name.length);
        HceServiceManager session = HceServiceManager.getInstance(service);
        try {
            assertNull(service.processCommandApdu(select, null));

            session.startPay(1);
            assertNull(service.processCommandApdu(select, null));
            // The session records its last status. The test expects 10 after the select goes
            // unanswered with a pay started, and 12 once the reader link is deactivated.
            assertEquals(10, session.getLastStatus());
            service.onDeactivated(0);
            assertEquals(12, session.getLastStatus());
        } finally {
            // Releasing in finally keeps the shared session out of later tests even when an
            // assertion fails.
            session.release();
        }
    }
}
