/*
 * Walks the two transfer journeys end to end under Robolectric: through the home, payee and
 * confirm pages, reaching the home page via the entrance action in the first journey and directly
 * in the second. Each next activity is built from the intent the previous one started, so every
 * page is opened as it would be launched. The pages are driven through their real views, and the
 * main looper is idled after each step so posted work settles. In both journeys the pay button
 * only raises the pay-unavailable toast and starts no activity. A third test places a history card
 * request in BeanRequestCache and checks that the confirm info page shows the same card number
 * after it is recreated.
 */
package com.baidu.wallet.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.transfer.entrance.EnterTransferAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    /**
     * Runs every task already due on the main looper without moving its clock, so delayed work
     * stays pending until a tap moves the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one, as the wallet ignores double taps. */
    private static void tap(View v) {
        // The second of looper time comes before the click, so the gap since the previous tap is
        // at least that long. The idle after the click runs what it posted, such as starting the
        // next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    @Test
    public void transferToAccountReachesPaymentAndStaysUnpaid() {
        Application app = ApplicationProvider.getApplicationContext();
        // There is no @Before in this class, so each test sets up the wallet and a signed-in
        // account itself before building any wallet page.
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> attr = new HashMap<>();
        attr.put("withAnim", "false");
        // A one-element array lets the lambda store the result code. -1 shows that the callback
        // never ran; the test expects 0 once the entrance action has been invoked.
        final int[] code = {-1};
        // The attribute map sets withAnim to "false"; the action is expected to start the home
        // page from the host activity.
        new EnterTransferAction().invoke(host, attr, (c, m) -> code[0] = c);
        assertEquals(0, code[0]);
        // getNextStartedActivity removes and returns the intent the host started, which is then
        // used to build the home page just as it was launched.
        Intent toHome = shadowOf(host).getNextStartedActivity();
        assertEquals(TransferHomePageActivity.class.getName(), toHome.getComponent().getClassName());

        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class, toHome).setup().get();
        idle();
        tap(home.findViewById(ResUtils.id(home, "transfer_to_account")));
        Intent toAccount = shadowOf(home).getNextStartedActivity();
        assertNotNull(toAccount);
        assertEquals(TransferAccountActivity.class.getName(), toAccount.getComponent().getClassName());

        TransferAccountActivity account = Robolectric.buildActivity(TransferAccountActivity.class, toAccount).setup().get();
        idle();
        ((TextView) account.findViewById(ResUtils.id(account, "account_input_tv"))).setText("13800138000");
        View next = account.findViewById(ResUtils.id(account, "bd_wallet_transfer_account_nextbtn"));
        assertTrue(next.isEnabled());
        tap(next);
        Intent toConfirm = shadowOf(account).getNextStartedActivity();
        assertEquals(TransferConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

        TransferConfirmActivity confirm = Robolectric.buildActivity(TransferConfirmActivity.class, toConfirm).setup().get();
        idle();
        ((TextView) confirm.findViewById(ResUtils.id(confirm, "amount_tv"))).setText("10.00");
        idle();
        View pay = confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay"));
        assertTrue(pay.isEnabled());
        tap(pay);
        // The journey ends here. The latest toast must be the pay-unavailable string, and the
        // confirm page must have started nothing.
        assertEquals(ResUtils.getString(confirm, "wallet_pay_unavailable"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void transferToBankCardReachesPaymentAndStaysUnpaid() {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        // This journey opens the home page directly, not through the entrance action, so its
        // intent carries no extras.
        TransferHomePageActivity home = Robolectric.buildActivity(TransferHomePageActivity.class,
                new Intent(app, TransferHomePageActivity.class)).setup().get();
        idle();
        tap(home.findViewById(ResUtils.id(home, "transfer_to_card")));
        Intent toCard = shadowOf(home).getNextStartedActivity();
        assertEquals(TransferBankCardActivity.class.getName(), toCard.getComponent().getClassName());

        // The controller is kept so the card page can be paused and resumed after the bank picker
        // has finished.
        ActivityController<TransferBankCardActivity> cardPage = Robolectric.buildActivity(TransferBankCardActivity.class, toCard).setup();
        TransferBankCardActivity card = cardPage.get();
        idle();
        View name = card.findViewById(ResUtils.id(card, "name_input"));
        ((TextView) name.findViewById(ResUtils.id(card, "normal_input_edit"))).setText("Li Lei");
        View number = card.findViewById(ResUtils.id(card, "card_input"));
        ((TextView) number.findViewById(ResUtils.id(card, "card_input_edit"))).setText("6222020200112233445");
        idle();
        tap(card.findViewById(ResUtils.id(card, "bank_layout")));
        Intent toBanks = shadowOf(card).getNextStartedActivity();
        assertEquals(BankSearchActivity.class.getName(), toBanks.getComponent().getClassName());
        BankSearchActivity banks = Robolectric.buildActivity(BankSearchActivity.class, toBanks).setup().get();
        idle();
        ListView list = banks.findViewById(ResUtils.id(banks, "bank_listview"));
        // A ListView creates no children until it is measured and laid out. The exact 720 by 1280
        // size gives it room for rows, so getChildAt below returns a real row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // each bank once among the popular ones and once under its letter
        StringBuilder shown = new StringBuilder();
        // getView with a null convertView builds each adapter row fresh, so every row is read, not
        // only those on screen. A row whose title layout is visible adds its section title in
        // brackets before the bank name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(ResUtils.id(banks, "bank_item_title_layout")).getVisibility() == View.VISIBLE) {
                shown.append('[').append(((TextView) row.findViewById(ResUtils.id(banks, "item_title"))).getText()).append("] ");
            }
            shown.append(((TextView) row.findViewById(ResUtils.id(banks, "bank_name"))).getText()).append("; ");
        }
        // Eleven rows are expected: four under the popular title, then seven in letter groups.
        // Only the first row of each group shows a title; for example, the Bank of Communications
        // row follows Bank of China under a single [B].
        assertEquals("[Popular banks] Agricultural Bank of China; Bank of China; China Construction Bank; "
                + "Industrial and Commercial Bank of China; [A] Agricultural Bank of China; [B] Bank of China; "
                + "Bank of Communications; [C] China Construction Bank; China Merchants Bank; "
                + "[I] Industrial and Commercial Bank of China; [P] Postal Savings Bank of China; ", shown.toString());
        // getChildAt counts header views as well, so the header count is added to reach the first
        // bank row, the first popular bank.
        View firstBank = list.getChildAt(list.getHeaderViewsCount());
        tap(firstBank.findViewById(ResUtils.id(banks, "bank_item_layout")));
        assertTrue(banks.isFinishing());
        // Pausing and resuming the card page plays the return from the picker, so the page can
        // take up the chosen bank before the amount is entered.
        cardPage.pause().resume();
        idle();
        View amount = card.findViewById(ResUtils.id(card, "bankcard_amount_input"));
        ((TextView) amount.findViewById(ResUtils.id(card, "amount_tv"))).setText("20.00");
        idle();
        View next = card.findViewById(ResUtils.id(card, "wallet_transfer_nextbtn"));
        assertTrue(next.isEnabled());
        tap(next);
        Intent toConfirm = shadowOf(card).getNextStartedActivity();
        // A card transfer leads to TransferConfirmInfoActivity, whereas an account transfer leads
        // to TransferConfirmActivity.
        assertEquals(TransferConfirmInfoActivity.class.getName(), toConfirm.getComponent().getClassName());

        TransferConfirmInfoActivity confirm = Robolectric.buildActivity(TransferConfirmInfoActivity.class, toConfirm).setup().get();
        idle();
        tap(confirm.findViewById(ResUtils.id(confirm, "ll_goto_pay")));
        assertEquals(ResUtils.getString(confirm, "wallet_pay_unavailable"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void aHistoryCardKeepsItsMaskedNumberWhenTheConfirmPageIsRecreated() {
        Application app = ApplicationProvider.getApplicationContext();
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
        TransferRequest request = new TransferRequest();
        request.mTransferType = TransferRequest.TYPE_TO_CARD;
        request.mPayeeName = "Li Lei";
        request.mAccount = "6222020200112233445";
        // The request holds both the full card number and a masked form for display. The page must
        // show a text containing the last four digits.
        request.mAccountToDisplay = "6222********3445";
        BeanRequestCache.getInstance().addBeanRequestToCache(request.getRequestId(), request);
        ActivityController<TransferConfirmInfoActivity> page = Robolectric.buildActivity(TransferConfirmInfoActivity.class,
                new Intent(app, TransferConfirmInfoActivity.class).putExtra("intent_history_type", true)).setup();
        idle();
        TextView cardNo = page.get().findViewById(ResUtils.id(app, "confirm_info_payee_card_no"));
        String shown = cardNo.getText().toString();
        assertTrue(shown.contains("3445"));

        // recreate() destroys the activity and builds a new instance from saved state, so the view
        // must be looked up again through page.get().
        page.recreate();
        idle();
        cardNo = page.get().findViewById(ResUtils.id(app, "confirm_info_payee_card_no"));
        // The recreated page must show exactly the text the first instance showed, not merely some
        // text that ends in the same four digits.
        assertEquals(shown, cardNo.getText().toString());
    }
}
