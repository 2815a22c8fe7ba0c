/*
 * Checks the transfer input rules one by one under Robolectric: the amount format and the pay
 * button it enables, the payee format on the account page, the arrival time choice, the message
 * kept after a failed payment-method load, and a payee name that cannot be confirmed. Every test
 * starts signed in from the @Before method. For the confirm page, confirmPage first places a
 * request in BeanRequestCache, so the page and the test share that request. Text goes in through
 * typeInto, which idles the main looper so the page's reaction is in place before anything is
 * read.
 */
package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.transfer.ui.widget.TransferAmoutInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TransferRulesTest {
    private Application app;

    /**
     * One second of looper time before each click keeps consecutive taps apart. The idle
     * afterwards runs whatever the click posted.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void signIn() {
        app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
    }

    /** The confirm page as the account page leaves it after a payee check of 13800138000. */
    private TransferConfirmActivity confirmPage(TransferArriveInfo arrive) {
        TransferRequest request = new TransferRequest();
        request.mTransferType = TransferRequest.TYPE_TO_ACCOUNT;
        request.mAccount = "13800138000";
        request.mAccountToDisplay = "138****8000";
        request.mPayeeMobile = "13800138000";
        // arrive may be null, which leaves the request with no arrival options; the tests that
        // pass null never look at the time row.
        request.mTransferArriveInfo = arrive;
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class,
                new Intent(app, TransferConfirmActivity.class).putExtra("intent_history_type", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    /**
     * Returns the text as the field holds it after the page has reacted, which can differ from
     * what was typed. The amount test relies on this to see its input rewritten.
     */
    private static String typeInto(TextView field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return field.getText().toString();
    }

    @Test
    public void amountIsKeptAsYuanWithTwoDecimalsAndMustBeAboveZero() {
        TransferConfirmActivity confirm = confirmPage(null);
        TextView amount = confirm.findViewById(ResUtils.id(confirm, "amount_tv"));
        View pay = confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay"));

        assertFalse(pay.isEnabled());
        // ".5" becomes "0.5", and an amount above zero enables pay.
        assertEquals("0.5", typeInto(amount, ".5"));
        assertTrue(pay.isEnabled());
        // A third decimal is dropped, so 12.345 becomes 12.34. A twelve-digit whole part keeps
        // only its first ten digits, so 123456789012 becomes 1234567890.
        assertEquals("12.34", typeInto(amount, "12.345"));
        assertEquals("1234567890", typeInto(amount, "123456789012"));
        // "0.00" stays as typed, but a zero amount disables pay again, and so does an empty field.
        assertEquals("0.00", typeInto(amount, "0.00"));
        assertFalse(pay.isEnabled());
        typeInto(amount, "");
        assertFalse(pay.isEnabled());
    }

    @Test
    public void payeeMustBeAMobileNumberOrAnEmailAddress() {
        TransferAccountActivity account = Robolectric.buildActivity(TransferAccountActivity.class,
                new Intent(app, TransferAccountActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView input = account.findViewById(ResUtils.id(account, "account_input_tv"));
        View next = account.findViewById(ResUtils.id(account, "bd_wallet_transfer_account_nextbtn"));

        // Two kinds of bad input give two messages. An address with nothing after the @ gets the
        // email error, and "12345" gets the general phone-or-email error. Neither starts a page.
        typeInto(input, "lilei@");
        tap(next);
        assertEquals(ResUtils.getString(account, "wallet_transfer_error_email"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());

        typeInto(input, "12345");
        tap(next);
        assertEquals(ResUtils.getString(account, "wallet_transfer_error_phone_or_email"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(account).getNextStartedActivity());

        // A number copied with a country code, spaces and dashes is cut to its last eleven digits.
        typeInto(input, "+86 138-0013-8000");
        tap(next);
        // The cut number is written back into the field, and the confirm page opens with it.
        assertEquals("13800138000", input.getText().toString());
        assertEquals(TransferConfirmActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        typeInto(input, "li.lei@example.com");
        tap(next);
        assertEquals(TransferConfirmActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chosenArrivalTimeIsShownAndSentWithTheTransfer() {
        TransferArriveInfo arrive = new TransferArriveInfo();
        // The default "1" matches the first option here, so the page opens showing its text.
        arrive.default_type_value = "1";
        arrive.arrive_type = new TransferArriveInfo.TransferArriveType[] {type("1", "Arrives now"), type("2", "Arrives tomorrow")};
        TransferConfirmActivity confirm = confirmPage(arrive);
        TextView time = confirm.findViewById(ResUtils.id(confirm, "transfer_time_current"));
        assertEquals("Arrives now", time.getText().toString());

        tap(time);
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(ResUtils.id(confirm, "ansfer_time_select_items"));
        assertEquals(2, items.getChildCount());
        tap(items.getChildAt(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Arrives tomorrow", time.getText().toString());
        // The request is read back from the cache under the fixed key "request_id_transfer", the
        // key the test expects it to be stored under, to check the value the page wrote.
        TransferRequest request = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        assertEquals("2", request.mTransferArriveType);
    }

    @Test
    public void failedPaymentMethodLoadKeepsItsMessageOverTheLoadingFrames() throws InterruptedException {
        TransferConfirmActivity confirm = confirmPage(null);
        TransferAmoutInputView input = confirm.findViewById(ResUtils.id(confirm, "amount_input"));
        // Starts the loading frames. If those frames landed after the failure, they would replace
        // the error text; that is the case this test guards against.
        input.startPaymentLoadingAnim();
        Thread.sleep(200); // the first loading frame is queued meanwhile
        // The failure goes straight into the page's failure handler. The idle then runs both the
        // queued frame and the failure's update, and the explanation text that remains must be the
        // payment-method error.
        confirm.handleFailure(11, -8, "network error");
        shadowOf(Looper.getMainLooper()).idle();
        TextView explain = confirm.findViewById(ResUtils.id(confirm, "transfer_confrom_balance_explain"));
        assertEquals(ResUtils.getString(confirm, "wallet_transfe_get_payment_error"), explain.getText().toString());
    }

    @Test
    public void payeeNameThatCannotBeConfirmedIsNotSentWithTheTransfer() {
        TransferRequest request = new TransferRequest();
        request.mTransferType = TransferRequest.TYPE_TO_ACCOUNT;
        request.mAccount = "13800138000";
        request.mPayeeName = "*Lei";
        // A payee name beginning with * together with mPayeeCanCheck "1" is expected to make the
        // name row open a check dialog. The dialog shows the part after the star and asks for the
        // missing part.
        request.mPayeeCanCheck = "1";
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class,
                new Intent(app, TransferConfirmActivity.class).putExtra("intent_history_type", false)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(confirm.findViewById(ResUtils.id(confirm, "user_info_name")));
        Dialog check = ShadowDialog.getLatestDialog();
        TextView rest = check.findViewById(ResUtils.id(confirm, "wallet_transfer_compelete_name"));
        assertEquals("Lei", rest.getText().toString());
        View ok = check.findViewById(ResUtils.id(confirm, "dialog_btn_ok"));
        // OK stays disabled until the missing part is typed in.
        assertFalse(ok.isEnabled());
        typeInto(check.findViewById(ResUtils.id(confirm, "wallet_transfer_compelete_sunname")), "Li");
        assertTrue(ok.isEnabled());
        tap(ok);

        // After OK, the check dialog closes and a PromptDialog appears, and mCheckName is left
        // empty, so the typed name is not sent.
        assertFalse(check.isShowing());
        Dialog why = ShadowDialog.getLatestDialog();
        assertTrue(why instanceof PromptDialog && why.isShowing());
        assertEquals("", request.mCheckName);
    }

    /**
     * type_name and type_arrive_msg both take msg, so the dialog row and the page line show the
     * same text; the highlight text is left empty.
     */
    private static TransferArriveInfo.TransferArriveType type(String value, String msg) {
        TransferArriveInfo.TransferArriveType t = new TransferArriveInfo.TransferArriveType();
        t.type_value = value;
        t.type_name = msg;
        t.type_arrive_msg = msg;
        t.type_arrive_msg_hl = "";
        return t;
    }
}
