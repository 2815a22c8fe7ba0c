/*
 * Drives the transfer confirm page under Robolectric and checks two things: picking the second
 * option in the arrival time dialog updates both the shown text and the request, and a pay result
 * with status 0 leads to the result page. The setup fills one shared TransferRequest and puts it
 * in BeanRequestCache under its request id, and each test builds the confirm page only after that,
 * so the page and the test work on the same object. Every tap first moves the main looper's clock
 * on by a second and then drains the looper, so each click counts as a separate tap and its posted
 * work is done before the asserts run.
 */
package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.transfer.datamodel.TransferAccountOrderResponse;
import com.baidu.wallet.transfer.ui.widget.TransferTimeSelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The confirm page of an account transfer: choosing when the money arrives, and the result page after payment. */
@RunWith(RobolectricTestRunner.class)
public class TransferArriveAndResultTest {
    /**
     * The same object the confirm page reaches through BeanRequestCache, so the tests can read
     * back what the page wrote into it, such as the chosen arrival type.
     */
    private TransferRequest request;

    /**
     * Moving the clock on by one second before the click puts at least that gap between this tap
     * and the one before it. The idle afterwards runs whatever the click posted, such as showing
     * or dismissing a dialog, before the caller asserts.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds one arrival option. When the option is chosen, type_value is what the first test
     * expects in mTransferArriveType, and type_arrive_msg is the text it expects on the page.
     */
    private static TransferArriveInfo.TransferArriveType type(String name, String value, String msg) {
        TransferArriveInfo.TransferArriveType t = new TransferArriveInfo.TransferArriveType();
        t.type_name = name;
        t.type_value = value;
        t.type_arrive_msg = msg;
        return t;
    }

    /** The request as the account page leaves it after the server's precheck, with its arrival times. */
    @Before
    public void accountChecked() {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        request = new TransferRequest();
        request.mTransferType = TransferRequest.TYPE_TO_ACCOUNT;
        request.mAccount = "13800138000";
        request.mTransferArriveInfo = new TransferArriveInfo();
        // The default value "0" matches the first option's value, which is why the page opens on
        // "Arrives at once".
        request.mTransferArriveInfo.default_type_value = "0";
        request.mTransferArriveInfo.arrive_type = new TransferArriveInfo.TransferArriveType[] {
                type("Now", "0", "Arrives at once"), type("Next day", "2", "Arrives tomorrow")};
        // This must happen before the page is built: the intent built in openConfirmPage carries
        // no request, so the cache is where the request is placed for the page.
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
    }

    private TransferConfirmActivity openConfirmPage() {
        Intent open = new Intent(ApplicationProvider.getApplicationContext(), TransferConfirmActivity.class)
                .putExtra("intent_history_type", false);
        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class, open).setup().get();
        // setup() runs create through resume. The idle then runs the work the page posted while
        // starting, so its views hold their final text before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    @Test
    public void choosingAnotherArrivalTimeShowsItOnTheConfirmPage() {
        TransferConfirmActivity confirm = openConfirmPage();
        TextView time = confirm.findViewById(ResUtils.id(confirm, "transfer_time_current"));
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("Arrives at once", time.getText().toString());

        tap(time);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TransferTimeSelectDialog);
        assertTrue(dialog.isShowing());
        LinearLayout rows = dialog.findViewById(ResUtils.id(confirm, "ansfer_time_select_items"));
        // There is one row per option, in array order, so index 1 is the "Next day" option with
        // value "2".
        assertEquals(2, rows.getChildCount());
        tap(rows.getChildAt(1));

        // The chosen row closes the dialog and writes the option's value into the cached request,
        // so the object made in the setup now holds "2".
        assertFalse(dialog.isShowing());
        assertEquals("Arrives tomorrow", time.getText().toString());
        assertEquals("2", request.mTransferArriveType);
    }

    @Test
    public void aPaidTransferOpensTheResultPageWhichOnlyItsButtonCloses() {
        request.mPayAmount = "10.00";
        TransferConfirmActivity confirm = openConfirmPage();
        TransferAccountOrderResponse order = new TransferAccountOrderResponse();
        order.jump_url = "transfer_type=2&payee=13800138000&total_amount=1000";
        order.redirect_sp_succpage_remain_time = "3";
        // Hands the order answer straight to the page's response handler, as the network layer
        // would deliver it, so no request leaves the test.
        confirm.handleResponse(7, order, "");
        shadowOf(Looper.getMainLooper()).idle();
        // The pay stand-in never pays; here the test itself answers as a completed payment would.
        confirm.onPayResult(0, "statecode=0&notify={order_no=T1001}");

        // The pay result carries status code 0 and a notify part. The test expects the notify part
        // to be passed on without its braces: "{order_no=T1001}" arrives as "order_no=T1001" under
        // PARAM_RESULT_NOTIFY.
        Intent toResult = shadowOf(confirm).getNextStartedActivity();
        assertEquals(TransferResultActivity.class.getName(), toResult.getComponent().getClassName());
        assertEquals("order_no=T1001", toResult.getStringExtra(TransferBaseActivity.PARAM_RESULT_NOTIFY));
        TransferResultActivity result = Robolectric.buildActivity(TransferResultActivity.class, toResult).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key must not finish the result page; only the confirm button tapped below may
        // close it.
        result.onBackPressed();
        assertFalse(result.isFinishing());
        tap(result.findViewById(ResUtils.id(result, "wallet_business_result_confirm")));
        assertTrue(result.isFinishing());
    }
}
