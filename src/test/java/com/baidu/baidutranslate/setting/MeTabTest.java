/*
 * Checks what the Me tab shows and what it opens, both signed out and signed in, with a server
 * started for each test. Most tests open the tab in a bare FragmentActivity through
 * Support.openMeTab; the last goes through MainActivity's bottom tabs. setUp and tearDown both
 * sign out, and setUp also blanks the shown user name. Pages that a tap starts are followed by
 * building IOCFragmentActivity or VideoUserCenterActivity from the recorded intent. tapFunction
 * finds a function row by its text, and loadedUrl reads the address the started web page loads.
 */
package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity;
import com.baidu.baidutranslate.login.LoginActivity;
import com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.sapi2.SapiAccountManager;
import com.cynefen.translate.activity.TranChatListActivity;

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
        // Signed out with no shown name is the baseline each test adjusts, so a name or session
        // from an earlier test cannot appear.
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

        // Signed out, the name field shows the login prompt, and the videos card and the message
        // entry are hidden.
        assertEquals("Log in / Sign up", ((TextView) root.findViewById(R.id.mine_passport_name)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.mine_card_videos).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.mine_message_notification).getVisibility());
        // Support.texts collects the texts shown in the list, so entries are matched by their
        // English labels; the list's string is used as the failure message.
        List<String> functions = Support.texts(root.findViewById(R.id.mine_function_list));
        assertTrue(functions.toString(), functions.contains("Skin center"));
        assertTrue(functions.toString(), functions.contains("Feedback"));
        assertTrue(functions.toString(), functions.contains("Travel mode"));
        List<String> activities = Support.texts(root.findViewById(R.id.mine_activities_list));
        assertTrue(activities.toString(), activities.contains("Spring reading challenge"));
        // lastRequest gives the latest request to that path, or null if there was none, so this
        // shows the tab asked the server for it while signed out.
        assertTrue(server.lastRequest("transapp/comment/my", null) != null);

        root.findViewById(R.id.mine_portrait).performClick();
        // Signed out, the portrait starts LoginActivity for a result with request code 1020, so
        // the tab receives the login's outcome.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1020, login.requestCode);
    }

    @Test
    public void signedInTheTabShowsTheNameTheServerKnowsAndTheAccountEntries() throws Exception {
        Support.signIn("1001", "lily_baidu");
        // The name shown comes from this preference, not from the account name passed to signIn.
        TranslatePrefs.getInstance(context).setShowUsername("Lily");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = Support.openMeTab(host).getView();

        assertEquals("Lily", ((TextView) root.findViewById(R.id.mine_passport_name)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_card_videos).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.mine_message_notification).getVisibility());
        // the server's signed-in user has 8 videos
        assertEquals("8", ((TextView) root.findViewById(R.id.mine_my_video_count)).getText().toString());
    }

    @Test
    public void myVideosOpensTheSignedInUsersOwnPage() throws Exception {
        Support.signIn("1001", "Tom");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Support.openMeTab(host).getView().findViewById(R.id.mine_card_videos).performClick();
        // The video page is started through the application context, so its intent is read from
        // the application's shadow and not from the host's.
        Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(VideoUserCenterActivity.class, started).setup().get();
        TextView button = page.findViewById(R.id.tv_user_to_follow);
        String edit = page.getString(R.string.discover_video_edit_user_info);
        // The button turns to the edit-profile label only once the user's data has loaded and the
        // page is recognized as the user's own.
        Support.settleUntil(() -> edit.contentEquals(button.getText()));

        assertEquals("Tom", ((TextView) page.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(edit, button.getText().toString());
        // discover_video_passed_count is formatted with 8, the video count the server reports for
        // the signed-in user.
        assertEquals(page.getString(R.string.discover_video_passed_count, 8),
                ((TextView) page.findViewById(R.id.tv_videos_passed_count)).getText().toString());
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

    /** Taps the function row that shows the text. */
    private static void tapFunction(Activity main, String text) {
        // Clicks every row whose texts contain the label, so duplicate rows would each be clicked,
        // and a missing label clicks nothing.
        ViewGroup rows = main.findViewById(R.id.mine_function_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Support.texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    /** The address the web page that the activity started loads. */
    private static String loadedUrl(Activity from) {
        // Takes the next started activity, so each call must follow exactly one start.
        Intent started = shadowOf(from).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        // The current page's fragment must contain a view with id webview, or the cast fails on
        // null.
        View web = page.getCurrentPage().getView().findViewById(R.id.webview);
        return shadowOf((WebView) web).getLastLoadedUrl();
    }

    @Test
    public void fromTheStartFreeDataTheSpellingContestAndTheTranslatorDeviceOpenTheirPages() throws Exception {
        Intent launch = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Waits until the start-up config response is saved before opening the Me tab; the check
        // that follows confirms the Translator device entry is then listed.
        Support.settleUntil(() -> !AppPreferences.getInstance(context).getUpdateResponseInfo().isEmpty());
        main.findViewById(R.id.tab_main_settings_item).performClick();
        Support.settle();
        assertTrue(Support.texts(main.findViewById(R.id.mine_function_list)).contains("Translator device"));

        tapFunction(main, "Free data");
        // Free data loads the server's web/bdcard address in the app's web page.
        assertEquals(server.baseUrl() + "web/bdcard", loadedUrl(main));
        tapFunction(main, "Translator device");
        // Translator device starts TranChatListActivity directly, not a web page.
        assertEquals(TranChatListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The spelling contest entry is on the favorite tab, not on the Me tab.
        main.findViewById(R.id.tab_main_favorite_item).performClick();
        Support.settle();
        main.findViewById(R.id.funny_word_goto_spell_party).performClick();
        assertEquals(server.baseUrl() + "web/spell", loadedUrl(main));
    }
}
