/*
 * Opens "My comments" in the page host against a local server started before each test and checks
 * what the list shows. Each test signs in, may add a comment through the server's comment add URL
 * or change how the server answers the list request, opens the page, and waits until the expected
 * text appears. The cases cover a listed comment with the user name, the title of a commented
 * home-feed article, the empty hint, the login started when signed out, a retry offered on a
 * failed load, and deleting a row through its confirm dialog. tearDown signs out, stops the server
 * and restores the three request hosts.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import java.io.InputStream;
import java.net.URL;

import server.StandInServer;

/** "My comments" of the Me tab, opened in the page host as the router opens "/function/comment". */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Taken before setUp runs, so tearDown can write the original static hosts back for the next
     * test.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    /**
     * Starts MyCommentFragment with no extras and builds the host from the intent Robolectric
     * recorded on the application.
     */
    private IOCFragmentActivity open() {
        IOCFragmentActivity.startPage(app, MyCommentFragment.class, null);
        return Robolectric.buildActivity(IOCFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signedInTheCommentsTheServerKeepsAreListed() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // Replaces the server's list answer with one comment, so both the comment's text and the
        // user name carried in the answer must appear among the list's texts.
        server.handle("transapp/comment/mytext", null, r -> StandInServer.Answer.json("{\"errno\":0,\"data\":{\"cpp\":20,"
                + "\"total\":1,\"user_name\":\"lily_baidu\",\"list\":[{\"cid\":\"7\",\"comments\":\"A very useful article\","
                + "\"likes\":\"3\",\"create_time\":\"1700000000\"}]}}"));
        IOCFragmentActivity page = open();
        ListView list = page.findViewById(R.id.listview);
        Support.settleUntil(() -> Support.texts(list).contains("A very useful article"));

        assertTrue(Support.texts(list).contains("A very useful article"));
        assertTrue(Support.texts(list).contains("lily_baidu"));
    }

    @Test
    public void aCommentOnAHomeFeedArticleShowsTheArticlesTitle() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // commented earlier on a card of the home feed
        try (InputStream in = new URL(server.baseUrl() + "transapp/comment/add?aid=9001&inputtype=1&text=Useful").openStream()) {
            in.readAllBytes();
        }
        ListView list = open().findViewById(R.id.listview);
        Support.settleUntil(() -> Support.texts(list).contains("Useful"));

        assertTrue(Support.texts(list).contains("Ten English words for the office"));
    }

    @Test
    public void withoutCommentsTheHintIsShownAndSignedOutTheLoginOpens() throws Exception {
        Support.signIn("1001", "lily_baidu");
        IOCFragmentActivity page = open();
        Support.settleUntil(() -> Support.texts(page.getWindow().getDecorView()).contains("You have not commented yet"));
        assertTrue(Support.texts(page.getWindow().getDecorView()).contains("You have not commented yet"));

        SapiAccountManager.getInstance().logout();
        IOCFragmentActivity signedOut = open();
        Intent login = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("fragment_name"));
    }

    @Test
    public void aFailedLoadOffersARetryInsteadOfSayingThereAreNoComments() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // A status of 500 for the list request must lead to a Retry text and not the empty hint,
        // so a failed load is not shown as having no comments.
        server.handle("transapp/comment/mytext", null, r -> StandInServer.Answer.status(500));
        IOCFragmentActivity page = open();
        View decor = page.getWindow().getDecorView();
        Support.settleUntil(() -> Support.texts(decor).contains("Retry"));

        assertTrue(Support.texts(decor).contains("Retry"));
        assertFalse(Support.texts(decor).contains("You have not commented yet"));
    }

    @Test
    public void aCommentIsDeletedByTheDeleteOfItsRow() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // Opening the stream sends the request and reads the response status, so closing it right
        // away is enough for the comment to be added.
        new URL(server.baseUrl() + "transapp/comment/add?aid=7&inputtype=1&text=Old+remark").openStream().close();
        IOCFragmentActivity page = open();
        ListView list = page.findViewById(R.id.listview);
        Support.settleUntil(() -> Support.texts(list).contains("Old remark"));
        // The first data row follows any header views, so its child index is the header count
        // while the list is scrolled to the top.
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertTrue(Support.texts(row).contains(app.getString(R.string.delete)));

        row.findViewById(R.id.delete_btn).performClick();
        // The row's delete button opens a confirm dialog, and the delete goes ahead only through
        // its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        Support.settleUntil(() -> !Support.texts(list).contains("Old remark"));

        assertFalse(Support.texts(list).contains("Old remark"));
        // With its only comment deleted, the page must switch to the empty hint.
        assertTrue(Support.texts(page.getWindow().getDecorView()).contains("You have not commented yet"));
    }
}
