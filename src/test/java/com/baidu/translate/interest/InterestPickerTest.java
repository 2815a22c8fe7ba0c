/*
 * Exercises the interest picker through the profile stored under "user_portrait_info" in
 * InterestPrefs, which the page writes on Save and the provider found through ARouter at
 * "/welcome/interest/provider" reads. The first test opens the page from the Me tab, clicks
 * through it by visible text, and checks the saved JSON, the provider's summary and the report the
 * server receives; the second writes the stored JSON directly and checks what the provider makes
 * of it.
 */
package com.baidu.translate.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.feed.IInterestProvider;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.welcome.R;
import com.baidu.translate.interest.data.InterestPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InterestPickerTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void forgetChoices() {
        // Runs before each test so no earlier choice decides what the page or the provider shows.
        InterestPrefs.getInstance(app).putString("user_portrait_info", "");
    }

    @Test
    public void pickingWhoAndLikesSavesTheProfileTheProviderDescribes() throws Exception {
        StandInServer server = Support.startServer(app);
        // from the Me tab's profile line
        FragmentActivity me = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Support.openMeTab(me).getView().findViewById(R.id.mine_profile_info_text).performClick();
        // The picker page is built from the intent the Me tab's click started, so it runs with the
        // extras the app itself passes.
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(me).getNextStartedActivity()).setup().get();
        ViewGroup root = (ViewGroup) host.findViewById(android.R.id.content);
        settle();

        click(root, "Edit my profile");
        click(root, "College student");
        click(root, "Undergraduate");
        TextView like = find(root, "Films and TV");
        like.performClick();
        click(root, "Save");
        assertTrue(host.isFinishing());

        JSONObject saved = new JSONObject(InterestPrefs.getInstance(app).getString("user_portrait_info"));
        // The three picks are stored as one code under each of key1, key2 and key3, each in a
        // list.
        assertEquals("{\"key1\":[\"1104\"],\"key2\":[\"2401\"],\"key3\":[\"3102\"]}", saved.toString());
        JSONObject summary = provider().getInterestConfig(app);
        assertEquals("Undergraduate", summary.getString("name"));
        assertEquals(R.drawable.welcome_interest_dot_colledge, summary.getInt("drawable"));

        // The report may arrive after Save returns, so the loop settles until a matching request
        // appears or 100 rounds pass; its param must equal the saved JSON.
        for (int i = 0; i < 100 && server.lastRequest("transapp/fanyitj/pvstat", "userPortrait") == null; i++) {
            Support.settle();
        }
        assertEquals(saved.toString(), server.lastRequest("transapp/fanyitj/pvstat", "userPortrait").param("param"));
        server.stop();
    }

    @Test
    public void theSummaryFollowsTheFirstChoiceAndNeedsASavedProfile() throws Exception {
        IInterestProvider provider = provider();
        // With nothing stored, the provider returns no summary.
        assertNull(provider.getInterestConfig(app));

        save("{\"key1\":[\"1105\"]}");
        JSONObject worker = provider.getInterestConfig(app);
        assertEquals(R.drawable.welcome_interest_dot_worker, worker.getInt("drawable"));
        // A key1 code alone sets the drawable but no name.
        assertEquals(false, worker.has("name"));

        save("{\"key1\":[\"1102\"],\"key2\":[\"2201\"]}");
        // With both key1 and key2 set, the drawable still follows key1.
        assertEquals(R.drawable.welcome_interest_dot_pupil, provider.getInterestConfig(app).getInt("drawable"));

        save("{\"key1\":[\"#\"],\"key3\":[]}");
        // "#" and an empty list give an empty summary, while getPortraitInfo still returns the
        // stored JSON unchanged.
        assertEquals("{}", provider.getInterestConfig(app).toString());
        assertEquals("{\"key1\":[\"#\"],\"key3\":[]}", provider.getPortraitInfo().toString());

        save("not json");
        // Text that is not JSON makes both calls return null.
        assertNull(provider.getInterestConfig(app));
        assertNull(provider.getPortraitInfo());
    }

    private void save(String json) {
        InterestPrefs.getInstance(app).putString("user_portrait_info", json);
    }

    private IInterestProvider provider() {
        Object provider = ARouter.getInstance().build("/welcome/interest/provider").navigation();
        assertNotNull(provider);
        return (IInterestProvider) provider;
    }

    private static void click(View root, String text) {
        find(root, text).performClick();
        settle();
    }

    private static void settle() {
        // Advances the main looper by two seconds of clock time, so delayed posts run before the
        // next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Searches depth first from the last child to the first, so among several visible views with
     * the same text the one added latest wins; only the TextView's own visibility is checked, not
     * its parents'. Returns null when nothing matches, and click() then fails with a
     * NullPointerException.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.getVisibility() == View.VISIBLE) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
