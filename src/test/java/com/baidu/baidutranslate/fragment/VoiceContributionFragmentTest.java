/*
 * Opens the voice contributions page while signed in, and checks the first data row against the
 * single recording that the local server returns from transapp/comment/myaudio. setUp starts the
 * server, signs in and registers that answer; tearDown logs out and stops the server. The
 * recording has 3 likes, an official reply, an article body and status 0. The row is expected to
 * show each of these along with the selected marker.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** "My voice contributions" (Me > recordings) with one recording that was picked and answered. */
@RunWith(RobolectricTestRunner.class)
public class VoiceContributionFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        Support.signIn("1001", "lily_baidu");
        // The single list item supplies every value the row checks read back: user_name, likes 3,
        // the reply text, and ainfo.body as the article title.
        server.handle("transapp/comment/myaudio", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"user_name\":\"lily_baidu\",\"total\":1,\"list\":[{\"cid\":\"a1\","
                        + "\"audio_url\":\"http://localhost/a1.mp3\",\"audio_time\":12,\"likes\":3,\"status\":0,"
                        + "\"create_time\":1700000000,\"reply\":\"Lovely reading!\",\"reply_time\":1700000100,"
                        + "\"ainfo\":{\"passage_id\":7,\"body\":\"Daily English\",\"type\":2}}]}}"));
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void aPickedRecordingShowsItsLikesReplyAndArticle() throws Exception {
        IOCFragmentActivity.startPage(app, VoiceContributionFragment.class, null);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list_voice_contribution);
        // Waits until the adapter holds more items than its headers, that is, until at least one
        // recording row is present.
        Support.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());

        // The first data row sits right after the headers, so its adapter position equals the
        // header count.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("lily_baidu", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_upvote_count)).getText().toString());
        assertEquals("Lovely reading!", ((TextView) row.findViewById(R.id.tv_offical_reply_content)).getText().toString());
        assertEquals("Daily English", ((TextView) row.findViewById(R.id.tv_artical_title)).getText().toString());
        // The recording's status 0 is expected to show the selected marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_selected).getVisibility());
    }
}
