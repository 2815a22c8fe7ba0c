/*
 * Robolectric tests of the human-translation personal centre and the pages it opens, run with a
 * paused main looper so queued main-thread work runs only when waitFor or an explicit idle
 * advances it. Each test signs in user 5001, clears the server's scripted state through
 * HumanTransAnswers, and uses a bare caller activity to start pages. A page is opened by taking
 * the intent the previous page started and handing it to the support class's open, which records
 * it for tearDown to close. Data reaches the pages over HTTP from the local server that startApp
 * wires into the app's URLs, and tests read or preset that server's state (balance, favourites)
 * through HumanTransAnswers.
 */
package com.baidu.baidutranslate.humantrans;

import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.pageView;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.texts;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.humantrans.data.HumanTransHistoryData;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransHistoryFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.humantrans.widget.HistoryMoreDialog;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.SimpleCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.HumanTransAnswers;
import server.StandInServer;
import server.StandInServer;

/** The personal centre of human translation, opened from the home's user icon, and the pages it leads to. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HumanTransUserCentreTest {

    /**
     * Application context, used for the app's preferences and SDK set-up and for API calls made
     * outside any page.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private FragmentActivity caller;
    private StandInServer server;

    /**
     * Only pages opened through the support class are closed here; the caller activity is built
     * directly and is not in that list.
     */
    @After
    public void tearDown() {
        HumanTransTestSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        // The server is created once per process and reused, so answers left by an earlier test
        // are cleared by the reset below, not by a new server.
        server = HumanTransTestSupport.startApp(context);
        HumanTransTestSupport.signIn("5001");
        HumanTransAnswers.reset();
        // The caller only launches pages; each intent it starts is taken with
        // getNextStartedActivity, which also removes it from the queue.
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Goes launcher, then home, then centre: agrees to the privacy dialog only when one is
     * showing, opens the home page, and clicks its user icon. Views are looked up in the shown
     * page rather than the host activity.
     */
    private IOCFragmentActivity openUserCentre() {
        HumanTransLauncher.launchWithPageFrom(caller, "page_function");
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        IOCFragmentActivity home = HumanTransTestSupport.open(shadowOf(caller).getNextStartedActivity());
        pageView(home).findViewById(R.id.human_trans_main_user_icon).performClick();
        return HumanTransTestSupport.open(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void theCentreShowsTheBalanceAndItsRecords() throws Exception {
        // Amounts are kept in hundredths: 1250 is shown as 12.5 on the centre and in the records.
        HumanTransAnswers.setBalance(1250);
        IOCFragmentActivity centre = openUserCentre();
        TextView balance = pageView(centre).findViewById(R.id.user_balance_text);
        waitFor(() -> "12.5".contentEquals(balance.getText()));

        pageView(centre).findViewById(R.id.ly_user_balance).performClick();
        IOCFragmentActivity records = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        ListView list = pageView(records).findViewById(R.id.listview_remain);
        // Waits for the credit row first, because the records arrive from a background request;
        // the month header and balance rows are checked only after it.
        waitFor(() -> rows(list).contains("+12.5 yuan"));
        assertTrue(rows(list).contains("This month"));
        assertTrue(rows(list).contains("Balance 12.5 yuan"));
    }

    @Test
    public void aFavouriteTranslatorIsListedAndCanBeRemoved() {
        // As the chat page's star button keeps a translator.
        boolean[] kept = new boolean[1];
        // The translator is saved through the API before the centre opens, so the centre's first
        // fetch already counts one; a one-element array lets the callback set a flag the lambda
        // can read.
        TranslateApi.addTranslator(context, "tr1001", "Lin Xia", "", "1", "2", "Chinese - English",
                new SimpleCallback<String>() {
                    @Override
                    protected void onSuccess(String response) {
                        kept[0] = true;
                    }
                });
        waitFor(() -> kept[0]);

        IOCFragmentActivity centre = openUserCentre();
        TextView count = pageView(centre).findViewById(R.id.user_translator_favorite_count_text);
        waitFor(() -> "1".contentEquals(count.getText()));

        pageView(centre).findViewById(R.id.user_translator_favorite_count_layout).performClick();
        IOCFragmentActivity favourites = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        ListView list = pageView(favourites).findViewById(R.id.translator_favorite_list);
        waitFor(() -> rows(list).contains("Lin Xia"));
        // The pair saved as "Chinese - English" is expected to show without the spaces.
        assertTrue(rows(list).contains("Chinese-English"));

        // A fresh row view is built from the adapter; clicking its star must both empty the list
        // and remove the id from the server's favourites.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.star_btn).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertFalse(HumanTransAnswers.favouriteIds().contains("tr1001"));
    }

    @Test
    public void theCouponsOpenFromTheCentre() {
        IOCFragmentActivity centre = openUserCentre();
        pageView(centre).findViewById(R.id.user_translator_coupon_count_layout).performClick();
        IOCFragmentActivity coupons = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        WebView web = pageView(coupons).findViewById(R.id.web_view);
        // Only the path is compared, so the server's host and port and any query string do not
        // matter.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("/pro/static/human-translation/page/appCoupon.html", Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());
    }

    @Test
    public void aRechargeGoesToTheCashierAndIsNotPaid() throws Exception {
        // The same single server as the field, since server() returns the instance started in
        // setUp.
        StandInServer server = HumanTransTestSupport.server();
        IOCFragmentActivity centre = openUserCentre();
        pageView(centre).findViewById(R.id.user_charge_btn).performClick();
        IOCFragmentActivity recharge = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        WebView web = pageView(recharge).findViewById(R.id.web_view);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("/pro/apprecharge", Uri.parse(shadowOf(web).getLastLoadedUrl()).getPath());

        // The recharge page's choice of 10 yuan, as its script hands it to the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdtranslate://humantrans_charge?info=" + Uri.encode("{\"oriPrice\":\"1000\"}"));
        // The app sends the recharge request in the background; the JSON from the page must reach
        // the server unchanged as rechargeInfo.
        waitFor(() -> server.lastRequest("pro/app/genrechargeid", null) != null);
        assertEquals("{\"oriPrice\":\"1000\"}", server.lastRequest("pro/app/genrechargeid", null).param("rechargeInfo"));
        // About two seconds of both looper and real time (40 rounds of 50 ms) so that any late
        // reply from the cashier is handled before the checks.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The cashier leaves it unpaid: the page stays for another try and the balance is unchanged.
        assertFalse(recharge.isFinishing());
        // Still 0 as reset leaves it: an unpaid recharge must not credit the balance.
        assertEquals(0, HumanTransAnswers.balance());
    }

    @Test
    public void theOrderHistoryListsEveryOrderNewestFirst() throws Exception {
        // 20 hundredths covers the first order but not the second, so T100001 ends up being
        // translated and T100002 awaits payment.
        HumanTransAnswers.setBalance(20);
        order(); // paid from the balance
        order(); // the balance no longer covers it
        IOCFragmentActivity centre = openUserCentre();
        ListView latest = pageView(centre).findViewById(R.id.user_history_app_list);
        // Waits on the centre's short list before opening the full history, so the orders are
        // known to exist on the server.
        waitFor(() -> rows(latest).contains("T100002"));
        pageView(centre).findViewById(R.id.user_history_app_view_all).performClick();
        IOCFragmentActivity history = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        ListView list = pageView(history).findViewById(R.id.history_list);
        waitFor(() -> rows(list).contains("T100002"));
        // Row 0 must be the newest order (T100002) and row 1 the older one, which checks the
        // newest-first order.
        List<String> newest = texts(list.getAdapter().getView(0, null, list));
        List<String> oldest = texts(list.getAdapter().getView(1, null, list));
        assertTrue(newest.contains("T100002"));
        assertTrue(newest.contains("Awaiting payment"));
        assertTrue(newest.contains("0.2 yuan"));
        assertTrue(oldest.contains("T100001"));
        assertTrue(oldest.contains("Being translated"));
    }

    @Test
    public void aChatInTheHistoryShowsItsCostDetailFromTheMoreMenu() {
        // Starts a chat with no translator chosen and id 1000; the title waits until the server
        // assigns one.
        HumanTransFragment.start((Context) caller, (HumanTranslator) null, 1000L);
        View chat = pageView(HumanTransTestSupport.open(shadowOf(caller).getNextStartedActivity()));
        waitFor(() -> "Lin Xia".contentEquals(((TextView) chat.findViewById(R.id.title_text)).getText()));
        ((EditText) chat.findViewById(R.id.trans_input_edit)).setText("Hello.");
        chat.findViewById(R.id.send_btn).performClick();
        ListView conversation = chat.findViewById(R.id.conversation_listview);
        // The server's echo of the sent text shows the message went through, which makes the chat
        // appear in the centre's history.
        waitFor(() -> rows(conversation).contains("Received: Hello."));

        IOCFragmentActivity centre = openUserCentre();
        ListView latest = pageView(centre).findViewById(R.id.user_history_app_list);
        waitFor(() -> latest.getAdapter() != null && latest.getAdapter().getCount() == 1);
        // Clicks the first row as the list would, with position 0 and id 0.
        latest.performItemClick(latest.getAdapter().getView(0, null, latest), 0, 0);
        IOCFragmentActivity history = HumanTransTestSupport.open(shadowOf(centre).getNextStartedActivity());
        assertEquals("Lin Xia", ((TextView) pageView(history).findViewById(R.id.tv_history_title)).getText().toString());

        pageView(history).findViewById(R.id.iv_history_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof HistoryMoreDialog);
        more.findViewById(R.id.tv_cost_detail).performClick();
        // The menu closes itself before it starts the cost-detail page.
        assertFalse(more.isShowing());
        View detail = pageView(HumanTransTestSupport.open(shadowOf(history).getNextStartedActivity()));
        TextView amount = detail.findViewById(R.id.tv_cost_amount);
        // Expects the yuan sign followed by 0.1 once the cost detail has loaded.
        waitFor(() -> "\u00a50.1".contentEquals(amount.getText()));
    }

    @Test
    public void aChatWhoseDownloadedLogIsEmptyShowsNoHistory() {
        // Overrides this test's answers: the log lookup points to a file route on the same server,
        // and that route returns 200 with an empty body.
        server.handle("iol8/conversation/pullImLogUrlByFlowId", null, r -> StandInServer.Answer.json(
                "{\"result\":\"1\",\"data\":{\"downloadUrl\":\"" + server.baseUrl() + "iol8/files/empty-log\"}}"));
        server.handle("iol8/files/empty-log", null, r -> new StandInServer.Answer(200, "text/plain", new byte[0]));
        HumanTransHistoryData chat = new HumanTransHistoryData();
        // The content carries the flow id the page looks up.
        chat.setContent("9001"); // a flow with no messages on this device
        HumanTransHistoryFragment.start(caller, chat);
        View page = pageView(HumanTransTestSupport.open(shadowOf(caller).getNextStartedActivity()));
        // The page stops loading and shows that there is no history.
        waitFor(() -> page.findViewById(R.id.list_human_trans_history).getVisibility() == View.GONE);
    }

    /** A written order of one text, as the order page sends it. */
    private void order() {
        // Text order from language 1 to language 2, with balance set to "0".
        Map<String, String> params = new HashMap<>();
        params.put("translateType", "text");
        params.put("srcLang", "1");
        params.put("tarLang", "2");
        params.put("balance", "0");
        params.put("email", "user@example.com");
        boolean[] sent = new boolean[1];
        // Sends one file id; waits until the server confirms, so orders are created in call order
        // and get rising numbers.
        TranslateApi.createTransOrder(context, Collections.singletonList("f1"), params, new SimpleCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                sent[0] = true;
            }
        });
        waitFor(() -> sent[0]);
    }

    /**
     * Flattens the visible texts of every row into one list; a missing adapter gives an empty
     * list, so waitFor conditions stay false instead of throwing.
     */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.addAll(texts(adapter.getView(i, null, list)));
        }
        return out;
    }
}
