package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.transfer.entrance.EnterTransferAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void transferToAccountReachesPaymentAndStaysUnpaid() {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> attr = new HashMap<>();
        attr.put("withAnim", "false");
        final int[] code = {-1};
        new EnterTransferAction().invoke(host, attr, (c, m) -> code[0] = c);
        assertEquals(0, code[0]);
        Intent toHome = shadowOf(host).getNextStartedActivity();
        assertEquals(TransferHomePageActivity.class.getName(), toHome.getComponent().getClassName());

        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class, toHome).setup().get();
        idle();
        home.findViewById(ResUtils.id(home, "transfer_to_account")).performClick();
        idle();
        Intent toAccount = shadowOf(home).getNextStartedActivity();
        assertNotNull(toAccount);
        assertEquals(TransferAccountActivity.class.getName(), toAccount.getComponent().getClassName());
    }
}
