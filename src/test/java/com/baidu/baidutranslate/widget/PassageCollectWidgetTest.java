/*
 * Exercises the collected-passages list opened from the Me tab and its pull-to-refresh sync with
 * the test server. setUp empties the passage table and its sync timestamp and signs in, and
 * tearDown logs out and stops the server. Each test inserts one passage through collectLocally and
 * opens the favourites page through openCollection. It then triggers the header refresh and checks
 * the list rows, the request sent as "collect_sync" and the stored sync timestamp.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.favorite.ui2.FavoriteFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.StandInServer;

/** The collected passages (Me tab, content favourites) and their sync with the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PassageCollectWidgetTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        // Both the table and the timestamp are cleared, so a timestamp of 0 afterwards means this
        // test stored no successful sync.
        PassageCollectDaoExtend.deleteAll(context);
        PassageCollectDaoExtend.clearPassageTimeStamp(context);
        // The sync runs for a signed-in account, which tearDown logs out again.
        Support.signIn("2001", "reader");
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void pullingTheListSyncsThePassagesBothWays() throws Exception {
        collectLocally();
        View passages = openCollection().findViewById(R.id.passage_root);
        ListView list = passages.findViewById(R.id.pass_collect_list);
        // Before any sync, only the passage written by collectLocally is listed.
        assertEquals(1, list.getAdapter().getCount());

        ((PullToRefreshView) passages.findViewById(R.id.pull_collect)).triggerHeaderRefresh();
        // Three rows are expected after the sync: the local passage plus two from the server's
        // answer, whose titles are checked below.
        Support.settleUntil(() -> list.getAdapter().getCount() == 3);

        StandInServer.Request sync = server.lastRequest("transapp/collectint", "collect_sync");
        // The "data" parameter holds a JSON string. Its data_add array must carry the local
        // passage's id, which shows that the local passage was uploaded.
        JSONObject sent = new JSONObject(sync.param("data"));
        assertEquals(2026121503L, sent.getJSONArray("data_add").getJSONObject(0).getLong("passage_id"));
        // A ListView creates its row views only during layout, so it is measured and laid out at
        // exactly 720 by 2560 before Support.texts reads the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        List<String> texts = Support.texts(list);
        assertTrue(texts.toString(), texts.contains("How to remember new words for longer"));
        assertTrue(texts.toString(), texts.contains("Ten words every traveller should know"));
        assertTrue(texts.toString(), texts.contains("Saved on this phone"));
        // A positive timestamp means the successful sync was stored.
        assertTrue(PassageCollectDaoExtend.getSyncTimestamp(context) > 0);
    }

    @Test
    public void aFailedSyncKeepsTheListAndSaysSo() throws Exception {
        // The handler is replaced, so every collect_sync request gets HTTP status 500.
        server.handle("transapp/collectint", "collect_sync", r -> StandInServer.Answer.status(500));
        collectLocally();
        View passages = openCollection().findViewById(R.id.passage_root);
        ListView list = passages.findViewById(R.id.pass_collect_list);
        PullToRefreshView pull = passages.findViewById(R.id.pull_collect);
        TextView header = pull.findViewById(R.id.pull_to_refresh_text);

        // The header says so for a second, then closes.
        String failed = context.getString(R.string.sync_failed);
        // The failure text shows only briefly, so each check ORs into shown[0]. Once the text has
        // been seen, the flag stays true even after the header text changes back.
        boolean[] shown = {false};
        pull.triggerHeaderRefresh();
        Support.settleUntil(() -> shown[0] |= failed.equals(header.getText().toString()));
        assertTrue(shown[0]);
        // After the failed sync, the local row is still listed and no timestamp is stored.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, PassageCollectDaoExtend.getSyncTimestamp(context));
    }

    @Test
    public void leavingThePageDropsTheSyncsAnswer() throws Exception {
        collectLocally();
        IOCFragmentActivity page = openCollection();
        View passages = page.findViewById(R.id.passage_root);

        ((PullToRefreshView) passages.findViewById(R.id.pull_collect)).triggerHeaderRefresh();
        // The page is left right after the refresh starts. The wait that follows only makes sure
        // the request has reached the server.
        page.onBackPressed();
        Support.settleUntil(() -> server.lastRequest("transapp/collectint", "collect_sync") != null);
        // The answer arrives after the page is gone. One stored passage and a zero timestamp show
        // that this answer was not applied.
        assertEquals(1, PassageCollectDaoExtend.getPassCollectDatas(context).size());
        assertEquals(0, PassageCollectDaoExtend.getSyncTimestamp(context));
    }

    private void collectLocally() {
        PassageCollect local = new PassageCollect();
        local.setPassageId(2026121503L);
        local.setType(2);
        local.setBody("Saved on this phone");
        local.setDetail("A passage collected before the sync.");
        PassageCollectDaoExtend.insert(context, local);
    }

    /** Opens the collection as the Me tab does: its entry goes through the module router. */
    private static IOCFragmentActivity openCollection() throws InterruptedException {
        // A bare FragmentActivity hosts the Me tab. The passage entry starts an activity, so the
        // recorded Intent is used to build that IOCFragmentActivity here.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View me = Support.openMeTab(host).getView();
        me.findViewById(R.id.mine_passage_favorite).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        // The calling test fails if the opened page is not FavoriteFragment.
        assertTrue(page.getCurrentPage() instanceof FavoriteFragment);
        return page;
    }
}
