/*
 * Exercises the payment SDK's screens for a signed-in user. Before building an activity, each test
 * seeds the shared singletons that screen reads: the cached wallet response, the pay request
 * cached under key_pay_request and the pay callback. Results come back through a one-element
 * status array that the callback writes; it starts at -1 so an untouched callback stays
 * distinguishable from any real code. The screen tests then tap views and assert on selection,
 * enablement, toasts or the reported code. The polymer-pay test instead goes through the order-map
 * entry point.
 */
package com.baidu.wallet.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.android.lbspay.BaiduLBSPay;
import com.baidu.android.lbspay.LBSPayBack;
import com.baidu.android.pay.PayCallBack;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.paysdk.ui.PayResultActivity;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.datamodel.UserData;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.QueryPassFreeResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.PassWordFreeActivity;
import com.baidu.wallet.paysdk.ui.SelectPayWayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PaySdkJobTest {
    private Application app;

    /**
     * Moves the clock one second and runs due tasks before clicking, then drains whatever the
     * click posted.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs before every test, so each test starts initialised and logged in. The pay caches are
     * not reset here, so each test seeds every entry it relies on.
     */
    @Before
    public void signIn() {
        app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
    }

    @Test
    public void polymerPayOfAnOrderIsNeverReportedPaid() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> order = new HashMap<>();
        order.put("orderNo", "HT20240101000001");
        order.put("totalAmount", "990");
        order.put("goodsName", "Human translation");
        // Starts at -1, so the assertion also fails if the callback never runs.
        final int[] status = {-1};
        BaiduLBSPay.getInstance().doPolymerPay(page, (code, desc) -> status[0] = code, order);
        shadowOf(Looper.getMainLooper()).idle();
        // An order map holding only a number, an amount of 990 and a goods name must end in
        // PAY_FAILED once the looper drains.
        assertEquals(LBSPayBack.PAY_FAILED, status[0]);
    }

    @Test
    public void payingTheOrderFromBalanceStopsAtThePasswordStep() {
        DirectPayContentResponse wallet = new DirectPayContentResponse();
        wallet.user = new UserData.UserModel();
        // The user has a mobile payment password and a balance of 5000 against an order total of
        // 1000. The balance row must therefore be enabled but not yet ticked when the page opens.
        wallet.user.has_mobile_pwd = "1";
        wallet.pay = new DirectPayContentResponse.DirectPay();
        wallet.pay.balance = new PayData.Balance();
        wallet.pay.balance.balance_amount = "5000";
        PayDataCache.getInstance().setPayResponse(wallet);
        PayRequest order = new PayRequest();
        order.mOrderNo = "T20240101000001";
        order.mTotalAmount = "1000";
        // The order reaches the cashier through the request cache, so it has to be in place before
        // the activity is built.
        BeanRequestCache.getInstance().addBeanRequestToCache("key_pay_request", order);
        final int[] status = {-1};
        PayCallBackManager.setPayCallBack(new PayCallBack() {
            @Override
            public void onPayResult(int code, String desc) {
                status[0] = code;
            }

            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }
        });

        SelectPayWayActivity select = Robolectric.buildActivity(SelectPayWayActivity.class,
                new Intent(app, SelectPayWayActivity.class).putExtra("from", 100)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View balance = select.findViewById(ResUtils.id(select, "balance_layout"));
        View balanceTick = select.findViewById(ResUtils.id(select, "balance_select"));
        assertTrue(balance.isEnabled());
        assertFalse(balanceTick.isSelected());
        tap(balance);
        assertTrue(balanceTick.isSelected());
        TextView needToPay = select.findViewById(ResUtils.id(select, "ebpay_need_pay_txt"));
        // The total of 1000 is expected to read as 10.00, which means the amount is given in
        // hundredths.
        assertTrue(needToPay.getText().toString().contains("10.00"));

        tap(select.findViewById(ResUtils.id(select, "ebpay_confirm")));
        // Confirming a balance payment stops at the password step, and the client is told
        // PAY_CANCEL rather than success.
        assertEquals(PayCallBack.PAY_CANCEL, status[0]);
    }

    @Test
    public void choosingABoundCardAtTheCashierLetsTheOrderBePaid() {
        DirectPayContentResponse wallet = new DirectPayContentResponse();
        wallet.user = new UserData.UserModel();
        wallet.pay = new DirectPayContentResponse.DirectPay();
        wallet.pay.easypay = new PayData.EasyPay();
        CardData.BondCard card = new CardData.BondCard();
        card.account_no = "6222000000001234";
        card.mobile = "13800000000";
        // One bound card and no balance: confirm starts disabled and becomes enabled only after
        // the card row, the first child of bankcard_layout, is tapped.
        wallet.pay.easypay.bind_card_arr = new CardData.BondCard[]{card};
        PayDataCache.getInstance().setPayResponse(wallet);
        PayRequest order = new PayRequest();
        order.mOrderNo = "T20240101000002";
        order.mTotalAmount = "1000";
        BeanRequestCache.getInstance().addBeanRequestToCache("key_pay_request", order);

        SelectPayWayActivity select = Robolectric.buildActivity(SelectPayWayActivity.class,
                new Intent(app, SelectPayWayActivity.class).putExtra("from", 100)).setup().get();
        View confirm = select.findViewById(ResUtils.id(select, "ebpay_confirm"));
        assertFalse(confirm.isEnabled());
        tap(((ViewGroup) select.findViewById(ResUtils.id(select, "bankcard_layout"))).getChildAt(0));
        assertTrue(confirm.isEnabled());
    }

    @Test
    public void savingThePasswordFreeSettingIsSentAndAnsweredUnavailable() {
        QueryPassFreeResponse settings = new QueryPassFreeResponse();
        settings.is_open = "0";
        // The setting starts off, with one credit entry of 50000. Tapping the switch must make the
        // save control in the bar visible.
        settings.passfree_credit_map = new QueryPassFreeResponse.CreditMap[]{new QueryPassFreeResponse.CreditMap()};
        settings.passfree_credit_map[0].credit = "50000";
        PassWordFreeActivity page = Robolectric.buildActivity(PassWordFreeActivity.class,
                new Intent(app, PassWordFreeActivity.class).putExtra("mQueryPassFreeResponse", settings)).setup().get();
        tap(page.findViewById(ResUtils.id(page, "bd_wallet_passfree_switch")));
        BdActionBar bar = page.findViewById(ResUtils.id(page, "bdactionbar"));
        View save = bar.getRightImgZone2NotifyView();
        assertEquals(View.VISIBLE, save.getVisibility());

        // a finger on the save text, delivered by the title bar's right zone that holds it
        float x = save.getLeft() + save.getWidth() / 2f;
        float y = save.getTop() + save.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN at t and an UP 50 ms later at the same point make a tap. The point is the save
        // view's centre in its parent's frame, and it is dispatched to the right zone, which is
        // that parent.
        bar.getRightZoneView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.getRightZoneView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Saving produces a request whose answer is shown as the service-unavailable toast.
        assertEquals(ResUtils.getString(page, "wallet_service_unavailable"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aResultPageOpenedWithoutAResultTellsTheClientItWasCancelled() {
        // An empty pay request and a null result content leave the result page with nothing to
        // show.
        BeanRequestCache.getInstance().addBeanRequestToCache("key_pay_request", new PayRequest());
        PayDataCache.getInstance().setPayReslutContent(null);
        final int[] status = {-1};
        PayCallBackManager.setPayCallBack(new PayCallBack() {
            @Override
            public void onPayResult(int code, String desc) {
                status[0] = code;
            }

            @Override
            public boolean isHideLoadingDialog() {
                return false;
            }
        });

        // Building the activity is enough; the callback must already have received PAY_CANCEL.
        Robolectric.buildActivity(PayResultActivity.class).setup();
        assertEquals(PayCallBack.PAY_CANCEL, status[0]);
    }
}
