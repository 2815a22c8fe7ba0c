/*
 * Checks the favourites sync that a pull-to-refresh on the word book tab starts, with one saved
 * word filed in a named group and an account signed in. The test opens the tab through
 * FunnyWordTabTest.openTab and starts a refresh. It waits until the stored sync point turns
 * positive, then reads the last sync request the local server received. Setup clears every store,
 * starts the server and signs in before each test, and teardown logs out and stops the server, so
 * no account or server outlives a run.
 */
package com.baidu.baidutranslate.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Pulling the word book tab down while signed in syncs the saved words with the account. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSyncTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        FunnyWordTabTest.clearStores(context);
        server = Support.startServer(context);
        Support.signIn("2001", "reader");
        // The test's wait polls for a positive sync point, so any value an earlier test left is
        // cleared here first.
        Favorite2DaoExtend.clearFavoriteSyncTimestamp(context);
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void pullingTheTabSendsTheSavedWordsAndKeepsTheSyncPoint() throws Exception {
        // The group id is kept so the word can be filed under it and the group's child count
        // checked at the end.
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        Favorite2 apple = new Favorite2();
        apple.setQueryKey("apple");
        apple.setLangFrom("en");
        apple.setLangTo("zh");
        apple.setFanyi("苹果");
        apple.setSimpleMean("n. 苹果");
        apple.setFavoriteTime(System.currentTimeMillis());
        apple.setFavoriteGroupId(travel);
        Favorite2DaoExtend.insert(context, apple);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment tab = FunnyWordTabTest.openTab(host);
        SmartRefreshLayout pull = tab.getView().findViewById(R.id.pull_to_refresh_view);
        // autoRefresh starts the refresh in code, as a drag would, and the sync request under test
        // is sent from that refresh.
        pull.autoRefresh();
        Support.settleUntil(() -> Favorite2DaoExtend.getFavoriteSyncTimestamp(context) > 0);

        // The sync request carries its payload as a JSON string in the data parameter, and new
        // words sit under worddata.add with the group's name rather than its id.
        JSONObject sent = new JSONObject(server.lastRequest("transapp/wordcollect", "sync").param("data"));
        JSONArray words = sent.getJSONObject("worddata").getJSONArray("add");
        assertEquals(1, words.length());
        assertEquals("apple", words.getJSONObject(0).getString("src"));
        assertEquals("Travel", words.getJSONObject(0).getString("groupname"));
        // Once the sync has ended the refresh indicator must have stopped, and the word must still
        // count toward its group and appear on the shelf.
        assertFalse(pull.isRefreshing());
        assertEquals(1, FavoriteGroupDaoExtend.getGroupChildCount(context, travel));
        assertTrue(Support.texts(tab.getView().findViewById(R.id.funny_word_rencent_recite)).contains("Travel"));
    }
}
