package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.favorite.ui2.FavoriteFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import server.StandInServer;

/** The video tab of the content favourites (Me tab): the signed-in user's collected videos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoCollectWidgetTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        Support.signIn("2001", "reader");
    }

    @After
    public void tearDown() {
        // Logging out undoes the sign-in, so the account state does not carry over into later
        // tests.
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void theVideoTabListsTheCollectedVideos() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Support.openMeTab(host).getView().findViewById(R.id.mine_passage_favorite).performClick();
        // The favourites row starts a new activity rather than changing this screen, so the test
        // rebuilds that activity from the recorded intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        assertTrue(page.getCurrentPage() instanceof FavoriteFragment);

        RectRadioView tabs = page.findViewById(R.id.rect_radio_view);
        // Child 1 of the radio view is the video tab; tapping it must show the video root and hide
        // the passage root.
        tabs.getChildAt(1).performClick();
        View videos = page.findViewById(R.id.video_root);
        assertEquals(View.VISIBLE, videos.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.passage_root).getVisibility());
        ListView list = videos.findViewById(R.id.pass_collect_list);
        // The adapter is only set after the list request returns, so the test polls until it
        // appears.
        Support.settleUntil(() -> list.getAdapter() != null);

        // The first list request asks for page "1", and the test reads it under the parameter name
        // paegNo exactly as it is sent.
        assertEquals("1", server.lastRequest("transapp/funscreen/collect", "list").param("paegNo"));
        // Without a measure and layout, the ListView creates no row views and Support.texts would
        // find no text; 720 by 2560 pixels leaves room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2560);
        List<String> texts = Support.texts(list);
        assertTrue(texts.toString(), texts.indexOf("Video 4 of Movie lines") >= 0);
        // Index comparison fixes the order: "Video 2 of Tongue twisters" must come after "Video 4
        // of Movie lines".
        assertTrue(texts.toString(), texts.indexOf("Video 2 of Tongue twisters") > texts.indexOf("Video 4 of Movie lines"));
        assertTrue(texts.toString(), texts.contains("Lily"));
    }
}
