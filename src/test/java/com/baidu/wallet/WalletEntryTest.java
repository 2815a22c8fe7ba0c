/*
 * Starts MainActivity on a 360 × 640 dp screen with a server from Support running, lets start-up
 * settle and checks how it set up the wallet singleton. It then invokes EnterTransferAction for a
 * signed-out user and checks that a sign-in failure toast appears and no page opens.
 */
package com.baidu.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.offline.WalletListener;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.transfer.entrance.EnterTransferAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import server.StandInServer;

/** The wallet as the app's start-up sets it up: it signs in through the app's own sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletEntryTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSignedOutUserIsAskedToSignInBeforeTheTransferPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        Support.settle();
        // Start-up must have installed the app's WalletListener and the "bdfanyi" tpl before any
        // wallet action runs.
        assertTrue(BaiduWallet.getInstance().getWalletListener() instanceof WalletListener);
        assertEquals("bdfanyi", BaiduWallet.getInstance().getTpl());
        // Drains every activity start-up queued, so the final null check sees only what the
        // transfer action started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // pages the start-up itself opened
        }

        HashMap<String, String> attr = new HashMap<>();
        // Asks for the transfer page without its animation.
        attr.put("withAnim", "false");
        new EnterTransferAction().invoke(main, attr, null);
        // Runs the sign-in work the action posted to the main looper, so its toasts exist before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The sign-in stand-in has no sign-in page, so the app's login fails and the wallet stays closed.
        assertTrue(ShadowToast.showedToast("Sign-in failed"));
        assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
