/*
 * Exercises the offline download page and OfflineListAdapter against a local server that is
 * started for each test. One test opens the page through DownloadOfflineFragment.launch and waits
 * for the free list to fill from the server's update response. Another binds one free pack in a
 * plain ListView, taps download with simulated Wi-Fi and mounted storage, and follows the row from
 * cancel button to downloaded mark. The rest bind one paid pack through bind() and read which
 * buttons the row shows for sign-in state, stored purchase status, expiry and renewal notice.
 * Setup signs out; teardown signs out, stops the server and restores the three API hosts.
 */
package com.baidu.baidutranslate.favorite.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.trans.offline.OfflineModelUtils;
import com.baidu.baidutranslate.util.OfflineDataUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * The offline pack list: the page lists the packs the server offers, a pack is downloaded and
 * unpacked from its row, and a paid pack can be downloaded only by a signed-in user the server says
 * has bought it (the payment stand-in never pays), otherwise it shows its purchase state.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePacksTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Field initializers run when each test instance is built, before setUp starts the server, so
     * these copies hold the static hosts as they were and tearDown writes them back.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Each test begins signed out, and the paid-pack tests sign in themselves where they need
        // an account.
        SapiAccountManager.getInstance().logout();
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    @Test
    public void theOfflinePageListsTheFreePacksTheServerOffersReadyToDownload() throws Exception {
        ActivityController<IOCFragmentActivity> page = openOfflinePage(app);
        ListView free = page.get().getCurrentPage().getView().findViewById(R.id.free_offline_listview);
        // The adapter is set and filled after the page opens, so the wait checks both that it
        // exists and that it holds at least one row.
        Support.settleUntil(() -> free.getAdapter() != null && free.getAdapter().getCount() > 0);

        // The page gets its pack list from an agent.php update request whose type parameter is
        // offline.
        assertEquals("offline", server.lastRequest("transapp/agent.php", "update").param("type"));
        // Building the row straight from the adapter avoids waiting for the ListView to lay it
        // out.
        View row = free.getAdapter().getView(0, null, free);
        assertEquals("English dictionary", ((TextView) row.findViewById(R.id.tv_download_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.offline_download_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.offline_purchase_btn).getVisibility());
    }

    /**
     * Launches the page as the app would, then builds the activity from the intent that launch
     * started; setup takes it through create, start and resume so its current page has a view.
     */
    private static ActivityController<IOCFragmentActivity> openOfflinePage(Application app) {
        DownloadOfflineFragment.launch(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
    }

    @Test
    public void aFreePackIsDownloadedAndUnpackedWhenItsDownloadButtonIsTapped() throws Exception {
        // on Wi-Fi, with a storage card that has room
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks of each kind for the external storage directory, so a free-space
        // check on that path finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OffLineData pack = new OffLineData();
        pack.setTitle("English dictionary");
        pack.setLang("dict_local");
        pack.setSize("10M");
        pack.setVer(1);
        // The url points at the local server, which serves the download and records it as a
        // request for web/offline/dict_local.zip, checked further down.
        pack.setUrl(server.baseUrl() + "web/offline/dict_local.zip");
        // the free list of the offline page, in a list of the page's size
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        OfflineListAdapter adapter = new OfflineListAdapter(host);
        List<String> finished = new ArrayList<>();
        // Listeners are keyed by row position; the one at position 0 records the pack's lang when
        // its download is reported finished.
        SparseArray<OfflineListAdapter.OnOfflineDownloadListener> listeners = new SparseArray<>();
        listeners.put(0, () -> finished.add(pack.getLang()));
        // false binds the list as the free list, while bind() passes true for the paid list; the
        // list is copied into a new ArrayList the adapter can hold.
        adapter.setData(new ArrayList<>(Collections.singletonList(pack)), false, listeners);
        list.setAdapter(adapter);
        // Rows exist only after the ListView has laid itself out, which happens during the settle
        // loop.
        Support.settleUntil(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("10M", ((TextView) row.findViewById(R.id.offline_size_text)).getText().toString());

        // The tap swaps the download button for a cancel button at once, before any bytes arrive.
        row.findViewById(R.id.offline_download_btn).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.offline_download_cancel_btn).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.offline_download_btn).getVisibility());
        // the list binds its row again (a layout pass) once the zip has arrived, before its finished message
        File zip = OfflineModelUtils.getModelFile(app, "dict_local", "");
        // Polls up to 300 times at 20 ms, about six seconds, and stops early once the model file
        // exists; if it never appears the loop just ends and the later waits and checks decide the
        // outcome.
        for (int i = 0; i < 300 && !zip.exists(); i++) {
            Thread.sleep(20);
        }
        // getView with no convertView inflates a new row, so its state comes from the adapter
        // alone and not from the row views bound earlier.
        row = adapter.getView(0, null, list);
        Support.settleUntil(() -> !finished.isEmpty());

        // Exactly one finish was reported, and it was for dict_local.
        assertEquals("[dict_local]", finished.toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.downloaded_text).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.offline_download_cancel_btn).getVisibility());
        assertTrue(server.lastRequest("web/offline/dict_local.zip", null) != null);
        assertTrue(TranslateHelper.isPackInstalled(app, "dict_local"));
        // the offline page, opened again, keeps the pack
        ListView free = openOfflinePage(app).get().getCurrentPage().getView().findViewById(R.id.free_offline_listview);
        Support.settleUntil(() -> free.getChildCount() > 0);
        assertEquals(View.VISIBLE, free.getChildAt(0).findViewById(R.id.downloaded_text).getVisibility());
        assertTrue(TranslateHelper.isPackInstalled(app, "dict_local"));
    }

    /**
     * Builds the chs_eng pack with a single product, id 10001, whose isfree flag is the argument;
     * the tests pass "0" for an ordinary paid product and "1" for one given free to chosen users.
     */
    private static OffLineData paidPack(String isFree) {
        OfflineSubData product = new OfflineSubData();
        product.setProdid("10001");
        product.setIsfree(isFree);
        product.setPrice("1800");
        product.setPayprice("1200");
        product.setDesc("￥12/year");
        product.setExpire(31536000L);
        OffLineData pack = new OffLineData();
        pack.setTitle("Chinese-English");
        pack.setLang("chs_eng");
        pack.setSize("52428800");
        pack.setVer(3);
        pack.setUrl("http://localhost/web/offline/chs_eng.zip");
        pack.setSubprod(new ArrayList<>(Collections.singletonList(product)));
        return pack;
    }

    /** Binds one pack in the subscription list, as the offline page binds its paid list. */
    private View bind(OffLineData pack, long renewNotice, String now) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OfflineListAdapter adapter = new OfflineListAdapter(host);
        SparseArray<OfflineListAdapter.OnOfflineDownloadListener> listeners = new SparseArray<>();
        // A no-op listener fills position 0, the position of the only pack.
        listeners.put(0, () -> { });
        adapter.setData(new ArrayList<>(Collections.singletonList(pack)), true, listeners);
        if (now != null) {
            adapter.setVipInfo(renewNotice, now);
        }
        return adapter.getView(0, null, new FrameLayout(host));
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void aPaidPackShowsItsPurchaseStateWhenSignedOutOrNotBought() {
        // Signed out, the row offers purchase and hides download.
        View signedOut = bind(paidPack("0"), 0, null);
        assertEquals(View.VISIBLE, visibility(signedOut, R.id.offline_purchase_btn));
        assertEquals(View.GONE, visibility(signedOut, R.id.offline_download_btn));

        // Signed in but with no stored status for chs_eng, the row still offers purchase and also
        // shows the price layout.
        Support.signIn("1401", "lily_baidu");
        View notBought = bind(paidPack("0"), 0, null);
        assertEquals(View.VISIBLE, visibility(notBought, R.id.offline_purchase_btn));
        assertEquals(View.GONE, visibility(notBought, R.id.offline_download_btn));
        assertEquals(View.VISIBLE, visibility(notBought, R.id.offline_price_layout));
    }

    @Test
    public void aBoughtPackCanBeDownloadedAndShowsWhenItExpires() {
        Support.signIn("1101", "lily_baidu");
        // A status of 1 for chs_eng, stored while this account is signed in, marks the pack
        // bought; the expiry is stored as a string of seconds.
        OfflineDataUtil.setOfflineStatus(app, "1", "chs_eng");
        OfflineDataUtil.saveExpire(app, "1893456000", "chs_eng");
        View row = bind(paidPack("0"), 0, null);

        assertEquals(View.VISIBLE, visibility(row, R.id.offline_download_btn));
        assertEquals(View.GONE, visibility(row, R.id.offline_purchase_btn));
        // Building the expected text with the app's own string resource and expiry formatter keeps
        // the check independent of the date format.
        assertEquals(app.getString(R.string.expiration_time, OfflineDataUtil.formatExpireTime("1893456000")),
                ((TextView) row.findViewById(R.id.expire_text)).getText().toString());
        // the purchase belongs to the account that bought it
        SapiAccountManager.getInstance().logout();
        Support.signIn("1102", "tom_baidu");
        // After switching accounts, the same pack shows the purchase button again, because nothing
        // was stored for the new account.
        assertEquals(View.VISIBLE, visibility(bind(paidPack("0"), 0, null), R.id.offline_purchase_btn));
    }

    @Test
    public void aPaidPackKeepsAllItsOffersForThePurchaseAfterItsRowIsShown() {
        OffLineData pack = paidPack("0");
        OfflineSubData month = new OfflineSubData();
        month.setProdid("10002");
        month.setIsfree("0");
        month.setPrice("300");
        month.setPayprice("-1");
        month.setDesc("￥3/month");
        // The added month offer has a payprice of -1, unlike the year offer, and is appended to
        // the pack's own list.
        pack.getSubprod().add(month);

        // The bound row is discarded; only the effect of binding on the pack's product list is
        // checked.
        bind(pack, 0, null);

        // the purchase dialog lists the pack's offers: the year and the month
        assertEquals(2, pack.getSubprod().size());
    }

    @Test
    public void aFreePackIsOpenToTheUsersWhoReceivedItOnly() {
        Support.signIn("1201", "lily_baidu");
        // With isfree set to 1, a signed-in user not yet marked as a recipient still sees
        // purchase.
        assertEquals(View.VISIBLE, visibility(bind(paidPack("1"), 0, null), R.id.offline_purchase_btn));

        // Marking chs_eng as received in the app preferences is what switches the row to download.
        com.baidu.baidutranslate.util.AppPreferences.getInstance(app).markOfflineFreeUser("chs_eng");
        assertEquals(View.VISIBLE, visibility(bind(paidPack("1"), 0, null), R.id.offline_download_btn));
    }

    @Test
    public void renewalIsOfferedOnlyWithinTheNoticeBeforeExpiry() {
        Support.signIn("1301", "lily_baidu");
        OfflineDataUtil.setOfflineStatus(app, "1", "chs_eng");
        // now and the stored expiry are both seconds, passed as strings.
        long now = 1_800_000_000L;
        // the server's notice is 7 days: 5 days before expiry renewal is offered, 90 days before it is not
        OfflineDataUtil.saveExpire(app, String.valueOf(now + 5 * 24 * 3600), "chs_eng");
        assertEquals(View.VISIBLE, visibility(bind(paidPack("0"), 604800, String.valueOf(now)), R.id.offline_renewal_btn));

        // 90 days is 7776000 seconds, well past the notice, so the renewal button is hidden.
        OfflineDataUtil.saveExpire(app, String.valueOf(now + 90L * 24 * 3600), "chs_eng");
        assertEquals(View.GONE, visibility(bind(paidPack("0"), 604800, String.valueOf(now)), R.id.offline_renewal_btn));
    }
}
