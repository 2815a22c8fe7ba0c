/*
 * Checks that the message centre lists an official reply under the user's comment it answers.
 * setUp starts a local server, signs in, and makes the notice endpoint answer with one entry
 * holding a comment, a reply and article info. The test opens NotificationFragment in the page
 * host, waits until the list holds a row beyond its headers, and reads that row's text views.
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

/** The message centre (Me > messages) with an official reply to one of the user's comments. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        Support.signIn("1001", "lily_baidu");
        // The entry's oper_type, reply text and comment text are what the row is expected to show
        // as an official reply; the article info rides along with it.
        server.handle("transapp/comment/notice", null, r -> StandInServer.Answer.json(
                "{\"errno\":0,\"data\":{\"timestamp\":1700000000,\"list\":[{\"oper_type\":1,\"cid\":\"c1\","
                        + "\"comments\":\"Great article\",\"reply\":\"Thank you for reading!\",\"create_time\":1700000000,"
                        + "\"ainfo\":{\"passage_id\":7,\"body\":\"Daily English\",\"type\":2}}]}}"));
    }

    @After
    public void tearDown() {
        // Signing out keeps the signed-in account from carrying over into the next test.
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void anOfficialReplyIsListedUnderTheUsersComment() throws Exception {
        IOCFragmentActivity.startPage(app, NotificationFragment.class, null);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list_message_notification);
        // The adapter is set once the data arrives, and a list with headers counts them in its
        // adapter, so the wait needs a count above the header count.
        Support.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());

        // The row is built by asking the adapter for its view at the first position after the
        // headers, so no layout pass is needed to read it.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("Thank you for reading!", ((TextView) row.findViewById(R.id.tv_offical_reply_content)).getText().toString());
        assertEquals("Great article", ((TextView) row.findViewById(R.id.tv_origin_comment)).getText().toString());
        // The sender label is compared with the official-reply string resource, so the check
        // follows the current locale's text.
        assertEquals(app.getString(R.string.message_notification_official_reply),
                ((TextView) row.findViewById(R.id.tv_reply_from)).getText().toString());
    }
}
