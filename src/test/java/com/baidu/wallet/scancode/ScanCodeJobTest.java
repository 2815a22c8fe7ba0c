package com.baidu.wallet.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeJobTest {

    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void payCodeIsShownAndNoPaymentIsReported() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        Intent open = new Intent(app, BaseWalletProxyActivity.class)
                .putExtra(BaseWalletProxyActivity.EXTRA_PLUGIN_CLASS, "com.baidu.scancode.WalletPlugin");
        BaseWalletProxyActivity proxy = Robolectric.buildActivity(BaseWalletProxyActivity.class, open).setup().get();
        Intent toCode = nextStarted(proxy);
        assertNotNull(toCode);
        assertEquals(ShowCodeActivity.class.getName(), toCode.getComponent().getClassName());

        ShowCodeActivity code = Robolectric.buildActivity(ShowCodeActivity.class, toCode).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView qr = code.findViewById(ResUtils.id(code, "qr_code_image"));
        ImageView bar = code.findViewById(ResUtils.id(code, "scan_code_image"));
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(bar.getDrawable() instanceof BitmapDrawable);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(code).getNextStartedActivity());
    }
}
