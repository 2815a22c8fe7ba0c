/*
 * Tests the personal-centre pages against a local HTTP server that is started before and stopped
 * after every test. The debug host preferences point at that server. The card-detail tests open
 * BankCardDetailFragment through the proxy activity after putting a card and its position into the
 * card holder, then read the web view's last loaded address. One test follows that page through
 * the menu and the unbind dialog to the SMS page; the other fetches the address itself and checks
 * the section it names. The coupon test adds a detail fragment whose load fails and expects the
 * retry view.
 */
package com.baidu.wallet.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.android.pay.SafePay;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.wallet.api.BaiduWallet;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.personal.ui.BankCardDetailFragment;
import com.baidu.wallet.personal.ui.CouponDetailFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobTest {
    private Application app;
    private StandInServer server;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }

    /**
     * Searches the view tree depth-first, in pre-order, for the first ListView, including the root
     * itself. It returns null when the tree holds none, which the caller checks with
     * assertNotNull.
     */
    private static ListView firstList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void signIn() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        server = StandInServer.start();
        TranslatePrefs.getInstance(app).setDebugHttpDomain(true);
        TranslatePrefs.getInstance(app).setDebugHttpHost(server.baseUrl());
        BaiduWallet.getInstance().initWallet(null, app, "bdfanyi");
        AccountManager.getInstance(app).login("bduss-of-signed-in-user");
    }

    @After
    public void tearDown() {
        // Because @After runs even when the test fails, the server is always stopped.
        server.stop();
    }

    @Test
    public void unbindingACardAsksForTheSmsCodeWhichCannotBeSent() {
        CardData.BondCard card = new CardData.BondCard();
        card.account_no = "6222020200112233445";
        card.mobile = "13800138000";
        // The holder stores the card together with its list position, and position 2 reappears as
        // the address fragment #!/card_detail/2.
        com.baidu.wallet.personal.b.BondCardHolder.getInstance().setCard(card, 2);
        Intent open = new Intent(app, BaseWalletProxyActivity.class)
                .putExtra(BaseWalletProxyActivity.EXTRA_FRAGMENT_CLASS, BankCardDetailFragment.class.getName());
        BaseWalletProxyActivity detail = Robolectric.buildActivity(BaseWalletProxyActivity.class, open).setup().get();
        idle();
        WebView web = detail.findViewById(ResUtils.id(detail, "wallet_personal_bank_detail_webview"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "wallet/wap/0/wallet/0/cardlist/0?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("#!/card_detail/2"));
        Uri address = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(SafePay.getInstance().getpwProxy(), address.getQueryParameter("key"));
        assertEquals("0", address.getQueryParameter("titlebar"));

        BdActionBar bar = detail.findViewById(ResUtils.id(detail, "bdactionbar"));
        tap(bar.getRightImgZone2NotifyView());
        // The right image zone opens a popup menu. Its first list item leads to a prompt dialog,
        // and that dialog's positive button confirms the unbind.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = firstList(menu.getContentView());
        assertNotNull(items);
        items.performItemClick(null, 0, 0);
        idle();
        View unbind = ShadowDialog.getLatestDialog().findViewById(ResUtils.id(detail, "prompt_dialog_positive"));
        tap(unbind);

        Intent toSms = shadowOf(detail).getNextStartedActivity();
        assertEquals(WalletSmsActivity.class.getName(), toSms.getComponent().getClassName());
        WalletSmsActivity sms = Robolectric.buildActivity(WalletSmsActivity.class, toSms).setup().get();
        idle();
        TextView phone = sms.findViewById(ResUtils.id(sms, "ebpay_sms_moblie"));
        // The phone number 13800138000 keeps its first three and last four digits, with the middle
        // four masked: 138****8000.
        assertEquals("138****8000", phone.getText().toString());
        // Sending the code fails with the unavailable toast, yet the send button stays enabled for
        // another attempt.
        assertEquals(ResUtils.getString(sms, "wallet_sms_unavailable"), ShadowToast.getTextOfLatestToast());
        assertTrue(sms.findViewById(ResUtils.id(sms, "ebpay_sms_sendsms")).isEnabled());
    }

    @Test
    public void theCardDetailPageShowsTheBankDigitsAndPhoneOfTheBoundCardAtItsPosition() throws Exception {
        DirectPayContentResponse wallet = new DirectPayContentResponse();
        wallet.pay = new DirectPayContentResponse.DirectPay();
        wallet.pay.easypay = new PayData.EasyPay();
        CardData.BondCard[] cards = {new CardData.BondCard(), new CardData.BondCard()};
        wallet.pay.easypay.bind_card_arr = cards;
        cards[0].bank_name = "Bank of Harbour";
        cards[0].account_no = "6222020200112233445";
        cards[0].mobile = "13800138000";
        cards[1].bank_name = "River Bank";
        cards[1].account_no = "6217000010012345678";
        cards[1].mobile = "13900139000";
        PayDataCache.getInstance().setPayResponse(wallet);
        // The second card is held at position 1, so the address fragment names that card's
        // section.
        com.baidu.wallet.personal.b.BondCardHolder.getInstance().setCard(cards[1], 1);
        Intent open = new Intent(app, BaseWalletProxyActivity.class)
                .putExtra(BaseWalletProxyActivity.EXTRA_FRAGMENT_CLASS, BankCardDetailFragment.class.getName());
        BaseWalletProxyActivity detail = Robolectric.buildActivity(BaseWalletProxyActivity.class, open).setup().get();
        idle();
        WebView web = detail.findViewById(ResUtils.id(detail, "wallet_personal_bank_detail_webview"));
        Uri address = Uri.parse(shadowOf(web).getLastLoadedUrl());

        // the address's host is fixed when the page class loads, at the first test's server; the page shows the section
        // whose id is the address's fragment
        String page = new String(new URL(server.baseUrl() + address.getEncodedPath().substring(1) + "?"
                + address.getEncodedQuery()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // substring(1) drops the path's leading slash because the base address already ends in
        // one. The regex captures the text between the element whose id equals the fragment and
        // the next tag. Pattern.quote keeps characters such as ! and / in the fragment literal.
        Matcher card = Pattern.compile("id=\"" + Pattern.quote(address.getFragment()) + "\">([^<]*)<").matcher(page);
        assertTrue(card.find());
        // 5678 is the last four digits of 6217000010012345678, and the phone number appears
        // unmasked in this section.
        assertEquals("River Bank, card ending 5678, phone 13900139000", card.group(1));
    }

    @Test
    public void couponDetailThatCannotBeLoadedOffersARetry() {
        BaseWalletProxyActivity host = Robolectric.buildActivity(BaseWalletProxyActivity.class,
                new Intent(app, BaseWalletProxyActivity.class)).setup().get();
        CouponDetailFragment coupon = new CouponDetailFragment();
        coupon.setCardType(1);
        coupon.setCouponNum("1001");
        coupon.setTemplateNum("t-1");
        // commitNow attaches the fragment synchronously into the activity's root content
        // container, so its view exists before the looper is drained.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, coupon).commitNow();
        idle();
        View retry = coupon.getView().findViewById(ResUtils.id(host, "bd_wallet_empty_list"));
        // When the detail cannot be loaded, the empty-list view shows as the retry.
        assertEquals(View.VISIBLE, retry.getVisibility());
    }
}
