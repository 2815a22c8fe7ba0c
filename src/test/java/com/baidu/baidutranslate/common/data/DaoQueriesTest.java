/*
 * Exercises the query helpers over the common database under Robolectric, getting each DAO from
 * DaoFactory and using the *DaoExtend classes for the app's own queries. Every test starts with
 * the favourite group and download tables emptied and the session cache cleared. The setup leaves
 * favourites and collected passages alone, so tests that add them delete them at their end. Rows
 * are built with the group and download helpers at the bottom. The session is cleared again before
 * each read that must come from the stored rows rather than from cached entities.
 */
package com.baidu.baidutranslate.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.data.model.DownloadInfo;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The common database (translate_v5_common.db) as the pages reach it through DaoFactory. */
@RunWith(RobolectricTestRunner.class)
public class DaoQueriesTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void emptyTables() {
        DaoFactory.getFavoriteGroupDao(context).deleteAll();
        DaoFactory.getDownloadInfoDao(context).deleteAll();
        // Clearing the session drops its cached entities, so a test's first load cannot hand back
        // an object left by an earlier test.
        DaoFactory.getDaoSession(context).clear();
    }

    @Test
    public void groupsComeInTheirOrderWithoutDeletedOnes() {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        dao.insert(group("travel", 1, FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_NORMAL));
        dao.insert(group("words", 0, FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_NORMAL));
        // The deleted-type group has the highest order, and getGroups, getByName and
        // getGroupsExcepet must all leave it out.
        dao.insert(group("old", 2, FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_DELETED));

        List<FavoriteGroup> groups = FavoriteGroupDaoExtend.getGroups(context);
        // Three rows went in and the deleted one is dropped. The other two come back sorted by
        // group order ascending, so words (order 0) comes before travel (order 1).
        assertEquals(2, groups.size());
        assertEquals("words", groups.get(0).getName());
        assertEquals("travel", groups.get(1).getName());

        assertEquals("travel", FavoriteGroupDaoExtend.getByName(context, "travel").getName());
        assertNull(FavoriteGroupDaoExtend.getByName(context, "old"));
        long words = groups.get(0).getId();
        // Excepting words leaves only travel, because the deleted group is excluded as well: 3
        // rows, minus the deleted one, minus words, gives 1.
        assertEquals(1, FavoriteGroupDaoExtend.getGroupsExcepet(context, words).size());
    }

    @Test
    public void signingInStoresTheNewUidOnTheGroups() {
        FavoriteGroupDao dao = DaoFactory.getFavoriteGroupDao(context);
        // The group starts with uid 7 and server id 31, as if it had been synced under another
        // account.
        FavoriteGroup travel = group("travel", 1, FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_NORMAL);
        travel.setUid("7");
        travel.setServerId("31");
        dao.insert(travel);
        SapiAccount account = new SapiAccount();
        account.uid = "42";
        account.bduss = "session";
        // validate makes this the current account, which resetUid reads. The logout in finally
        // keeps a failing resetUid from leaving the account signed in for later tests.
        SapiAccountManager.getInstance().validate(account);
        try {
            FavoriteGroupDaoExtend.resetUid(context);
        } finally {
            SapiAccountManager.getInstance().logout();
        }

        // Clearing first makes load read the row that resetUid wrote, instead of returning the
        // cached travel object.
        DaoFactory.getDaoSession(context).clear();
        FavoriteGroup stored = dao.load(travel.getId());
        assertEquals("42", stored.getUid());
        // Besides the uid becoming 42, the server id is set to a blank string rather than left as
        // 31.
        assertEquals("", stored.getServerId());
    }

    @Test
    public void unfinishedDownloadsAreFoundAndReset() {
        DownloadInfoDao dao = DaoFactory.getDownloadInfoDao(context);
        // Download rows are keyed by URL, which is how dao.load finds them below.
        dao.insert(download("http://localhost/a.zip", 0));
        dao.insert(download("http://localhost/b.zip", 3));
        // With only states 0 and 3 stored, no download counts as in progress.
        assertFalse(DownloadInfoDaoExtend.isPaidDownloadingExist(context));

        // States 1 and 2 both count, so either of these rows alone would make the check true.
        dao.insert(download("http://localhost/c.zip", 1));
        dao.insert(download("http://localhost/d.zip", 2));
        assertTrue(DownloadInfoDaoExtend.isPaidDownloadingExist(context));

        // Moves every state-1 and state-2 row off those states: d goes from 2 to 0 while b keeps
        // its 3. The check is false afterwards, so c's 1 was changed too.
        DownloadInfoDaoExtend.changeDownloadingInfoState(context);
        assertFalse(DownloadInfoDaoExtend.isPaidDownloadingExist(context));
        assertEquals(Integer.valueOf(0), dao.load("http://localhost/d.zip").getState());
        assertEquals(Integer.valueOf(3), dao.load("http://localhost/b.zip").getState());

        // setDownloadInfoState addresses a single row by URL and writes the given state as it is.
        DownloadInfoDaoExtend.setDownloadInfoState(context, "http://localhost/a.zip", 1);
        assertEquals(Integer.valueOf(1), dao.load("http://localhost/a.zip").getState());
    }

    @Test
    public void aFavoriteLoadsWithItsGroupInOneQuery() {
        DaoFactory.getFavoriteGroupDao(context).insert(group("travel", 1, FavoriteGroupDaoExtend.FAVORITE_GROUP_TYPE_NORMAL));
        Favorite2 favorite = new Favorite2();
        favorite.setQueryKey("apple");
        // The foreign key is the travel group's id, which the deep load joins on.
        favorite.setFavoriteGroupId(FavoriteGroupDaoExtend.getByName(context, "travel").getId());
        Favorite2Dao dao = DaoFactory.getFavorite2Dao(context);
        long id = dao.insert(favorite);
        // Without this clear, loadDeep could return the cached favourite, and its group would not
        // prove the join.
        DaoFactory.getDaoSession(context).clear();

        assertEquals("travel", dao.loadDeep(id).getFavoriteGroup().getName());
        // In the deep query the joined group table is aliased T0, so this filters favourites by
        // their group's name.
        assertEquals("apple", dao.queryDeep("WHERE T0.NAME=?", "travel").get(0).getQueryKey());
        dao.deleteAll();
    }

    @Test
    public void updatingACollectedPassageSavesItsChanges() {
        PassageCollect passage = new PassageCollect();
        passage.setPassageId(20150312L);
        passage.setBody("old");
        PassageCollectDaoExtend.insert(context, passage);
        // The session is cleared after the insert so the list query reads the stored row.
        DaoFactory.getDaoSession(context).clear();

        PassageCollect changed = PassageCollectDaoExtend.getPassCollectDatas(context).get(0);
        changed.setBody("new");
        // Clearing before update makes it write a detached entity, like a page holding an object
        // from an earlier session would.
        DaoFactory.getDaoSession(context).clear();
        PassageCollectDaoExtend.update(context, changed);
        DaoFactory.getDaoSession(context).clear();
        assertEquals("new", PassageCollectDaoExtend.getPassCollectDatas(context).get(0).getBody());
        changed.setBody("newer");
        DaoFactory.getDaoSession(context).clear();
        // The PassageCollectDaoExtend in the data package is checked too and must save the change
        // the same way.
        com.baidu.baidutranslate.data.PassageCollectDaoExtend.update(context, changed);
        DaoFactory.getDaoSession(context).clear();
        assertEquals("newer", PassageCollectDaoExtend.getPassCollectDatas(context).get(0).getBody());
        PassageCollectDaoExtend.deleteAll(context);
    }

    /**
     * Builds an unsaved group with a fixed update time of 1; its id is only set by insert.
     */
    private static FavoriteGroup group(String name, int order, int type) {
        FavoriteGroup group = new FavoriteGroup();
        group.setName(name);
        group.setGroupOrder(order);
        group.setGroupType(type);
        group.setUpdateTime(1L);
        return group;
    }

    /**
     * Every download has done length 10 of total length 100, so rows differ only in URL and state.
     */
    private static DownloadInfo download(String url, int state) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setTotalLength(100L);
        info.setDoneLength(10L);
        info.setState(state);
        return info;
    }
}
