package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.login.LoginActivity;
import com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import server.StandInServer;

/** The Me tab as the main screen opens it: the fragment of route /mine/home in the tab container. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        SapiAccountManager.getInstance().logout();
        TranslatePrefs.getInstance(context).setShowUsername("");
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    @Test
    public void signedOutTheTabOffersLoginTheFunctionsAndTheActivities() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = Support.openMeTab(host).getView();

        assertEquals("Log in / Sign up", ((TextView) root.findViewById(R.id.mine_passport_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.mine_card_videos).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_message_notification).getVisibility());
        List<String> functions = Support.texts(root.findViewById(R.id.mine_function_list));
        assertTrue(functions.toString(), functions.contains("Skin center"));
        assertTrue(functions.toString(), functions.contains("Feedback"));
        assertTrue(functions.toString(), functions.contains("Travel mode"));
        List<String> activities = Support.texts(root.findViewById(R.id.mine_activities_list));
        assertTrue(activities.toString(), activities.contains("Spring reading challenge"));
        assertTrue(server.lastRequest("transapp/comment/my", null) != null);

        root.findViewById(R.id.mine_portrait).performClick();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1020, login.requestCode);
    }

    @Test
    public void signedInTheTabShowsTheNameTheServerKnowsAndTheAccountEntries() throws Exception {
        Support.signIn("1001", "lily_baidu");
        TranslatePrefs.getInstance(context).setShowUsername("Lily");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = Support.openMeTab(host).getView();

        assertEquals("Lily", ((TextView) root.findViewById(R.id.mine_passport_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_card_videos).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_message_notification).getVisibility());
        assertEquals("0", ((TextView) root.findViewById(R.id.mine_my_video_count)).getText().toString());
    }

    @Test
    public void theSettingsButtonOpensTheSettingsPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = Support.openMeTab(host).getView();

        root.findViewById(R.id.mine_setting).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), started.getComponent().getClassName());
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        assertTrue(page.getCurrentPage() instanceof FunctionSettingsFragment);
    }
}
