/*
 * Verifies that deleting a favourite and moving one to another group, while signed in, both reach
 * the server. Two words are filed under one group and synced by a pull on the word book tab. Then
 * one is deleted and the other moved, and the test waits for the delword and mvwords requests.
 * After the local stores are wiped it pulls again, so the words can only come back from the
 * server. It then checks that the deleted word stays absent and the moved one sits in its new
 * group.
 */
package com.baidu.baidutranslate.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.sapi2.SapiAccountManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import server.StandInServer;

/** Words deleted or moved while signed in are deleted or moved on the server, so a later sync keeps the change. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteWordChangesTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        FunnyWordTabTest.clearStores(context);
        server = Support.startServer(context);
        Support.signIn("2002", "reader");
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Builds an unsaved en-to-zh favourite filed under the given group id and stamped with the
     * current time; no meaning fields are set, since only the key, languages and group matter
     * here.
     */
    private static Favorite2 word(String key, long group) {
        Favorite2 word = new Favorite2();
        word.setQueryKey(key);
        word.setLangFrom("en");
        word.setLangTo("zh");
        word.setFavoriteTime(System.currentTimeMillis());
        word.setFavoriteGroupId(group);
        return word;
    }

    private void pull() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment tab = FunnyWordTabTest.openTab(host);
        // Cleared after the tab has loaded and before the refresh, so the wait below, which polls
        // for a positive value, cannot end on the previous pull's value; this is what lets pull()
        // run twice in one test.
        Favorite2DaoExtend.clearFavoriteSyncTimestamp(context);
        ((SmartRefreshLayout) tab.getView().findViewById(R.id.pull_to_refresh_view)).autoRefresh();
        Support.settleUntil(() -> Favorite2DaoExtend.getFavoriteSyncTimestamp(context) > 0);
    }

    @Test
    public void aWordDeletedOrMovedIsGoneOrMovedWhenTheWordsAreSyncedAgain() throws Exception {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        FavoriteGroupDaoExtend.insert(context, "Work", false);
        Favorite2DaoExtend.insert(context, word("apple", travel));
        Favorite2DaoExtend.insert(context, word("pear", travel));
        pull();

        // Both words are looked up by key and language pair, the same triple the final assertions
        // use.
        Favorite2DaoExtend.delFavorite(context, Favorite2DaoExtend.getFavorite(context, "apple", "en", "zh"));
        Favorite2DaoExtend.updateFavGroup(context, Collections.singletonList(
                Favorite2DaoExtend.getFavorite(context, "pear", "en", "zh")), FavoriteGroupDaoExtend.getByName(context, "Work"));
        // Both requests must have reached the server before the local data is wiped, because the
        // second pull can restore only what the server holds.
        Support.settleUntil(() -> server.lastRequest("transapp/wordcollect", "delword") != null
                && server.lastRequest("transapp/wordcollect", "mvwords") != null);
        // the device's data is cleared, and its words come from the server again
        FunnyWordTabTest.clearStores(context);
        pull();

        // A null lookup shows the deletion survived the round trip, and the group name of the
        // moved word shows the move did.
        assertNull(Favorite2DaoExtend.getFavorite(context, "apple", "en", "zh"));
        assertEquals("Work", Favorite2DaoExtend.getFavorite(context, "pear", "en", "zh").getFavoriteGroup().getName());
    }
}
