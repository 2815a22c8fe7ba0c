/*
 * Checks the skin centre from two directions: reached from the Me tab's function list, and opened
 * directly by route through openSkinCenter. setUp logs out and clears the stored skin so that
 * every test starts with no skin chosen. The tests click rows found by their texts, wait on
 * background work with Support.settleUntil, and read the stored skin back from TranslatePrefs as
 * JSON. Server requests and a forced 404 answer check that a skin is stored only after its picture
 * loads.
 */
package com.baidu.baidutranslate.skincenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.skincenter.model.SkinInfo;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

/** The skin centre, opened from the Me tab's function grid, and what choosing a skin leaves behind. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class SkinCenterTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The account logout and the cleared skin info make sure no state from an earlier test
        // selects a skin.
        server = Support.startServer(app);
        SapiAccountManager.getInstance().logout();
        TranslatePrefs.getInstance(app).clearSkinModeInfo();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static IOCFragmentActivity openSkinCenter() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        // Opens the page by its route path rather than by class; the started intent is read from
        // the application's shadow.
        PageNavigator.navigate(app, "/skin_center/home", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        RecyclerView list = host.findViewById(R.id.skin_center_classify_list);
        // The list gets its adapter only once loading finishes, so callers must wait before
        // reading rows.
        Support.settleUntil(() -> list.getAdapter() != null);
        return host;
    }

    /** The row of the list whose texts include the given one. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are scanned, so a row scrolled out of view is not found; the tall
        // screen qualifier keeps all rows on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Support.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every text in the list, so a missing or renamed row shows what
        // was there instead.
        throw new AssertionError(text + " not in " + Support.texts(list));
    }

    @Test
    public void theMeTabOpensTheSkinCentreWithItsSubjectsAndSkins() throws Exception {
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View tab = Support.openMeTab(me).getView();
        // The function list's id comes from the setting module's R, not this module's.
        RecyclerView functions = tab.findViewById(com.baidu.baidutranslate.setting.R.id.mine_function_list);
        row(functions, "Skin center").performClick();

        Intent started = shadowOf(me).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        RecyclerView skins = host.findViewById(R.id.skin_center_classify_list);
        Support.settleUntil(() -> skins.getAdapter() != null);
        assertTrue(host.getCurrentPage() instanceof SkinCenterFragment);
        List<String> texts = Support.texts(host.findViewById(R.id.skin_center_classify_list));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Classic", "Seasons", "Ocean", "Blossom")));
        // Both user-count texts must appear, written exactly as "960 users" and "1.2W users".
        assertTrue(texts.toString(), texts.contains("960 users") && texts.contains("1.2W users"));
    }

    @Test
    public void usingASkinDownloadsItsPictureAndStoresIt() throws Exception {
        IOCFragmentActivity host = openSkinCenter();
        RecyclerView list = host.findViewById(R.id.skin_center_classify_list);
        row(list, "Blossom").performClick();
        // Storing happens after the download finishes in the background, so the test waits until
        // the stored JSON is no longer empty.
        Support.settleUntil(() -> !TranslatePrefs.getInstance(app).getSkinModeInfo().isEmpty());

        SkinInfo stored = SkinInfo.fromJson(TranslatePrefs.getInstance(app).getSkinModeInfo());
        assertEquals("3", stored.getSkinId());
        // The stored picture URL starts with the server's own base URL, so the picture is fetched
        // from that server.
        assertEquals(server.baseUrl() + "web/skin/pink.png", stored.getMainPic());
        // A recorded request for the picture proves it was downloaded, not only named in the
        // stored JSON.
        assertTrue(server.lastRequest("web/skin/pink.png", null) != null);
    }

    @Test
    public void goingBackToTheDefaultSkinClearsTheStoredOne() throws Exception {
        // Pre-storing skin id 3 makes the Blossom row show "In use" when the page opens.
        TranslatePrefs.getInstance(app).setSkinModeInfo("{\"skinName\":\"Blossom\",\"skinId\":\"3\",\"mainPic\":\"x\"}");
        IOCFragmentActivity host = openSkinCenter();
        RecyclerView list = host.findViewById(R.id.skin_center_classify_list);
        assertTrue(Support.texts(row(list, "Blossom")).contains("In use"));

        row(list, "Default").performClick();
        Support.settle();
        // Going back to the default leaves an empty string in storage, not a default skin's JSON.
        assertEquals("", TranslatePrefs.getInstance(app).getSkinModeInfo());
    }

    @Test
    public void aSkinWhosePictureCannotBeLoadedIsNotApplied() throws Exception {
        // A 404 for the picture is expected to surface as the no-network toast.
        server.handle("web/skin/pink.png", null, r -> StandInServer.Answer.status(404));
        IOCFragmentActivity host = openSkinCenter();
        RecyclerView list = host.findViewById(R.id.skin_center_classify_list);
        row(list, "Blossom").performClick();
        // The toast is the sign that the failed download has finished; only after it can the empty
        // storage be checked.
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("", TranslatePrefs.getInstance(app).getSkinModeInfo());
        assertEquals("No network. Check your connection.", ShadowToast.getTextOfLatestToast());
    }
}
