/*
 * Opens the message list and voice contribution pages in the page host and checks what they show
 * against a local server started before each test. Each page is started with
 * IOCFragmentActivity.startPage and then built from the intent Robolectric recorded. Signed in
 * with no data, each shows its empty hint; after a follow-reading post is sent to the server's
 * comment add URL, the voice page lists it with its length; signed out, each page starts the login
 * page instead. tearDown signs out, stops the server and restores the three request hosts.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import server.StandInServer;

/**
 * The Me tab's message list and voice contributions, opened in the page host as the router opens
 * "/function/message_notification" and "/function/voice_contribution".
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesAndVoicesTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Taken when the test object is built, before setUp runs, so tearDown can put the static hosts
     * back for later tests.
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
     * The start is only recorded, so the next started intent is taken from the application shadow
     * and built into a running host. No extras bundle is passed.
     */
    private IOCFragmentActivity open(Class<? extends PageFragment> page) {
        IOCFragmentActivity.startPage(app, page, null);
        return Robolectric.buildActivity(IOCFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void signedInWithNothingOnTheServerBothPagesSaySo() throws Exception {
        Support.signIn("1001", "lily_baidu");
        View messages = open(NotificationFragment.class).getWindow().getDecorView();
        // The page fills in after its request answers, so the test waits until the hint appears
        // and then asserts it, which gives a clear failure if the wait ends without it.
        Support.settleUntil(() -> Support.texts(messages).contains("No messages yet"));
        assertTrue(Support.texts(messages).contains("No messages yet"));

        View voices = open(VoiceContributionFragment.class).getWindow().getDecorView();
        Support.settleUntil(() -> Support.texts(voices).contains("You have not contributed any recordings yet"));
        assertTrue(Support.texts(voices).contains("You have not contributed any recordings yet"));
    }

    @Test
    public void aFollowReadingPostShowsItsLengthInSeconds() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // a reading of one second published earlier from the follow-reading page, which sends milliseconds
        try (InputStream in = new URL(server.baseUrl() + "transapp/comment/add?aid=101&inputtype=4"
                + "&audiourl=http://localhost/r.mp3&audiotime=1000&score=80").openStream()) {
            // Reading the whole body makes sure the server has handled the add request before the
            // page asks for the list.
            in.readAllBytes();
        }
        View voices = open(VoiceContributionFragment.class).getWindow().getDecorView();
        // Waits for the post's sentence text, which shows that the list holds the new entry before
        // its length is checked.
        Support.settleUntil(() -> Support.texts(voices).contains("The early bird catches the worm."));

        // audiotime is sent in milliseconds, so 1000 must show as 1", one second with a double
        // quote as the seconds mark. The assertion message prints every text found if it fails.
        assertTrue(Support.texts(voices).toString(), Support.texts(voices).contains("1\""));
    }

    @Test
    public void signedOutBothPagesOpenTheLogin() {
        IOCFragmentActivity messages = open(NotificationFragment.class);
        // The login page is recognized by the fragment_name extra of the intent the page starts,
        // which must hold LoginFragment's class name.
        assertEquals(LoginFragment.class.getName(), shadowOf(messages).getNextStartedActivity().getStringExtra("fragment_name"));

        IOCFragmentActivity voices = open(VoiceContributionFragment.class);
        assertEquals(LoginFragment.class.getName(), shadowOf(voices).getNextStartedActivity().getStringExtra("fragment_name"));
    }
}
