/*
 * Covers the pay-code screen, which is reached by opening the scan-code plugin through the proxy
 * activity; the plugin starts ShowCodeActivity from a background step. Every test goes through
 * openPayCode, which initialises the wallet, logs in, waits for that start and builds the code
 * screen. The tests then check the rendered codes, their renewal over simulated time, and the
 * handling of a paid query result. They also check choosing the pay method in
 * O2oShowPayTypeActivity, whose result is fed back to the code screen with receiveResult. The last
 * test checks that a chosen card survives closing and reopening the screen, so the choice is kept
 * outside the activity.
 */
package com.baidu.wallet.scancode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.paysdk.ui.PayResultActivity;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OTransInfo;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.scancode.ui.O2oShowPayTypeActivity;
import com.baidu.wallet.scancode.ui.ShowCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanCodeJobTest {

    /**
     * Polls up to 200 rounds of 10 ms, about two seconds, draining the main looper each round so
     * that a start posted from the background is picked up. Null means nothing was started in
     * time.
     */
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

    /**
     * Runs the whole open path and returns the code screen after its posted setup work has run.
     * Tests that need bound cards seed PayDataCache before calling it.
     */
    private static ShowCodeActivity openPayCode() throws InterruptedException {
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
        return code;
    }

    @Test
    public void payCodeIsShownAndNoPaymentIsReported() throws Exception {
        ShowCodeActivity code = openPayCode();
        ImageView qr = code.findViewById(ResUtils.id(code, "qr_code_image"));
        ImageView bar = code.findViewById(ResUtils.id(code, "scan_code_image"));
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(bar.getDrawable() instanceof BitmapDrawable);

        // Ten simulated seconds of the screen running must not start any page, because no payment
        // is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void aPayCodeScreenLeftForAMomentKeepsRenewingItsCode() throws Exception {
        ShowCodeActivity code = openPayCode();
        Instrumentation screen = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming checks that renewal still happens after the screen comes back.
        screen.callActivityOnPause(code);
        screen.callActivityOnResume(code);
        ImageView qr = code.findViewById(ResUtils.id(code, "qr_code_image"));
        Drawable shown = qr.getDrawable();
        // After 61 simulated seconds the image view must hold a different drawable object; if it
        // held the same object, no renewal would have happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertNotSame(shown, qr.getDrawable());
    }

    @Test
    public void aPaymentTheServerReportsOpensThePaidResultWithItsAmount() throws Exception {
        ShowCodeActivity code = openPayCode();
        QueryPayResultResponse paid = new QueryPayResultResponse();
        paid.trans_status = 65215;
        paid.trans_info = new O2OTransInfo();
        paid.trans_info.pay_code = "2860001122334455";
        paid.pay_result = new QueryPayResultResponse.PayResult();
        paid.pay_result.cash_amount = "12.50";
        // The poll stand-in never reports a payment; the test answers as the wallet server would.
        code.handleResponse(53252, paid, "");

        // Handling the paid result starts PayResultActivity at once, without idling, and the
        // started page shows the cash amount 12.50.
        Intent toResult = shadowOf(code).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), toResult.getComponent().getClassName());
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, toResult).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView tip = result.findViewById(ResUtils.id(result, "payresult_maininfo_main_tip"));
        assertEquals(ResUtils.getString(result, "ebpay_pay_success"), tip.getText().toString());
        TextView cash = result.findViewById(ResUtils.id(result, "payresult_real_money_text"));
        // endsWith lets any currency prefix come before 12.50.
        assertTrue(cash.getText().toString().endsWith("12.50"));
        assertEquals(View.VISIBLE, result.findViewById(ResUtils.id(result, "pay_success_bt")).getVisibility());
    }

    @Test
    public void theBalanceRowOfThePayWayListKeepsPayingFromTheBalance() throws Exception {
        ShowCodeActivity code = openPayCode();
        // The change link opens the pay-way list for a result.
        code.findViewById(ResUtils.id(code, "bd_bank_info_change_text")).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(code).getNextStartedActivityForResult();
        O2oShowPayTypeActivity list = Robolectric.buildActivity(O2oShowPayTypeActivity.class, toList.intent).setup().get();
        ViewGroup rows = list.findViewById(ResUtils.id(list, "bd_wallet_payway_container"));
        // Row 0 is the balance row.
        TextView balance = rows.getChildAt(0).findViewById(ResUtils.id(list, "bd_bank_item_info"));
        assertEquals(ResUtils.getString(list, "wallet_base_balance"), balance.getText().toString());
        // the method in use is marked, with a 48dp square
        View marked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View mark = rows.getChildAt(i).findViewById(ResUtils.id(list, "bd_bank_item_selected"));
            if (mark != null && mark.isSelected()) {
                // Failing when a row has already been marked makes sure only one row is selected.
                assertNull(marked);
                marked = rows.getChildAt(i);
                assertEquals(View.VISIBLE, mark.getVisibility());
                // The row is measured at an exact width of 720 px with an unspecified height (spec
                // 0). The mark must then be 48 dp wide, for example Math.round(48 * 1.5) = 72 px
                // at density 1.5.
                marked.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
                assertEquals(Math.round(48 * list.getResources().getDisplayMetrics().density), mark.getMeasuredWidth());
            }
        }
        TextView inUse = code.findViewById(ResUtils.id(code, "bd_bank_info"));
        // The marked row must name the same method the code screen shows as in use.
        assertEquals(inUse.getText().toString(),
                ((TextView) marked.findViewById(ResUtils.id(list, "bd_bank_item_info"))).getText().toString());

        rows.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Robolectric only records the list's finish and result, so receiveResult hands them to
        // the code screen as if the list had returned.
        shadowOf(code).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView method = code.findViewById(ResUtils.id(code, "bd_bank_info"));
        assertEquals(balance.getText().toString(), method.getText().toString());
    }

    @Test
    public void aBoundCardChosenInThePayWayListStaysTheMethod() throws Exception {
        DirectPayContentResponse wallet = new DirectPayContentResponse();
        wallet.pay = new DirectPayContentResponse.DirectPay();
        wallet.pay.easypay = new PayData.EasyPay();
        wallet.pay.easypay.bind_card_arr = new CardData.BondCard[] {new CardData.BondCard(), new CardData.BondCard()};
        wallet.pay.easypay.bind_card_arr[0].bank_name = "Bank of Harbour";
        wallet.pay.easypay.bind_card_arr[0].account_no = "6222020200112233445";
        wallet.pay.easypay.bind_card_arr[1].bank_name = "River Bank";
        wallet.pay.easypay.bind_card_arr[1].account_no = "6217000010012345678";
        PayDataCache.getInstance().setPayResponse(wallet);
        ShowCodeActivity code = openPayCode();
        code.findViewById(ResUtils.id(code, "bd_bank_info_change_text")).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(code).getNextStartedActivityForResult();
        O2oShowPayTypeActivity list = Robolectric.buildActivity(O2oShowPayTypeActivity.class, toList.intent).setup().get();
        // rows: balance, then each card, each followed by a divider
        View river = ((ViewGroup) list.findViewById(ResUtils.id(list, "bd_wallet_payway_container"))).getChildAt(4);
        // Index 4 is the second card: the balance is at 0, a divider at 1, the first card at 2, a
        // divider at 3 and the second card at 4. The label is the bank name followed by the last
        // four digits of 6217000010012345678.
        TextView riverName = river.findViewById(ResUtils.id(list, "bd_bank_item_info"));
        assertEquals("River Bank (5678)", riverName.getText().toString());

        river.performClick();
        shadowOf(code).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        TextView method = code.findViewById(ResUtils.id(code, "bd_bank_info"));
        assertEquals("River Bank (5678)", method.getText().toString());

        // Finishing the screen and reopening it through openPayCode, which initialises and logs in
        // again, must keep the card chosen earlier.
        code.finish();
        ShowCodeActivity again = openPayCode();
        method = again.findViewById(ResUtils.id(again, "bd_bank_info"));
        assertEquals("River Bank (5678)", method.getText().toString());
    }
}
