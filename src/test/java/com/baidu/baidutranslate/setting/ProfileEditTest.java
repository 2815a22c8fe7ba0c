/*
 * Drives the two profile edit pages the way their callers reach them. Each test navigates from a
 * plain caller activity by route and builds the page host from the intent that navigation started.
 * It then types into the page's input, taps commit and waits until the app has handled the
 * server's answer. setUp starts a new server through Support.startServer and clears the stored
 * display name; tearDown stops that server. The assertions read the request the server received,
 * the latest toast, the stored prefs and the result handed back to the caller.
 */
package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.fragment.ModifyInfoFragment;
import com.baidu.baidutranslate.setting.fragment.ModifyNickNameFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Profile editing as its callers open it: the routes /mine/info_edit and /mine/nickname_edit. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    /**
     * Robolectric's application, used for the server setup and every prefs lookup; JUnit makes a
     * new instance per test, so this is per test too.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Assigned in setUp and stopped in tearDown; tests ask it for the last request it saw for a
     * given path and action.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Starting from an empty shown username lets the nickname test prove that a refused name
        // stores nothing.
        TranslatePrefs.getInstance(app).setShowUsername("");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * PageNavigator starts the page for a result from a real activity, and Robolectric records
     * that start instead of launching it. The recorded request code must match the one passed in.
     * The host is then built from the same intent, so the page receives the caller's arguments.
     */
    private IOCFragmentActivity open(String route, Bundle args, int requestCode) {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageNavigator.navigate(caller, route, args, requestCode);
        // Pops the most recent start-for-result that Robolectric recorded on the caller.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(IOCFragmentActivity.class, started.intent).setup().get();
    }

    @Test
    public void theSignatureIsSentAndReturnedToTheCaller() throws Exception {
        Bundle args = new Bundle();
        // The page prefills its input from the "content" argument, so the input starts as Hello.
        args.putString("content", "Hello");
        IOCFragmentActivity page = open("/mine/info_edit", args, 1002);
        assertTrue(page.getCurrentPage() instanceof ModifyInfoFragment);
        EditText input = page.getCurrentPage().getView().findViewById(R.id.modify_info_input);
        assertEquals("Hello", input.getText().toString());

        input.setText("I learn English every day");
        page.getCurrentPage().getView().findViewById(R.id.commit_btn).performClick();
        // The save finishes off the main thread; the first toast marks that its answer was
        // handled, and settleUntil then drains what is left.
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The typed text reaches the server unchanged as the value parameter of the userinfo edit
        // action.
        assertEquals("I learn English every day", server.lastRequest("transapp/user/userinfo", "edit").param("value"));
        assertEquals("Profile saved", ShadowToast.getTextOfLatestToast());
        // On success the page gives RESULT_OK and the new text under extra_details back to the
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("I learn English every day", shadowOf(page).getResultIntent().getStringExtra("extra_details"));
    }

    @Test
    public void aNicknameTheServerTakesIsKeptAndARefusedOneIsNot() throws Exception {
        Bundle args = new Bundle();
        // The current nickname comes in under the nickName key and prefills the input.
        args.putString("nickName", "Lily");
        IOCFragmentActivity page = open("/mine/nickname_edit", args, 4001);
        assertTrue(page.getCurrentPage() instanceof ModifyNickNameFragment);
        EditText input = page.getCurrentPage().getView().findViewById(R.id.modify_nickname_input);
        assertEquals("Lily", input.getText().toString());

        // The test expects the server to refuse this name, so the page must show the refusal,
        // store nothing and stay open for another try.
        input.setText("20240101");
        page.getCurrentPage().getView().findViewById(R.id.commit_btn).performClick();
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This name is not allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(TextUtils.isEmpty(TranslatePrefs.getInstance(app).getShowUsername()));
        assertFalse(page.isFinishing());

        // The same open page is reused after the refusal; an accepted name is stored, returned
        // under extra_nickname and ends the page.
        input.setText("Lily Chen");
        page.getCurrentPage().getView().findViewById(R.id.commit_btn).performClick();
        // This waits on isFinishing instead of a toast, because the refusal toast is still the
        // latest one and would end a toast wait at once.
        Support.settleUntil(page::isFinishing);
        assertEquals("Lily Chen", TranslatePrefs.getInstance(app).getShowUsername());
        assertEquals("Lily Chen", shadowOf(page).getResultIntent().getStringExtra("extra_nickname"));
        assertTrue(page.isFinishing());
    }
}
