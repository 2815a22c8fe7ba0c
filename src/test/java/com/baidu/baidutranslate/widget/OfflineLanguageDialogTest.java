/*
 * Drives the home screen through one English-to-Chinese translation over a simulated LTE mobile
 * connection and checks whether the offline-pack dialog appears, depending on the stored count of
 * non-Wi-Fi English queries. setUp starts the test server, keeps the app's AppPreferences and
 * makes ConnectivityManager report a connected mobile network. Each test seeds the counter, runs
 * translate, and then inspects the dialogs and the counter. translate must wait until the result
 * web view has loaded the result page before it fires onPageFinished by hand, and it settles the
 * queued work only after that.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

/** An English-Chinese translation on mobile data suggests the offline pack, on every 51st query. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineLanguageDialogTest {

    /**
     * Started for each test in setUp and stopped in tearDown.
     */
    private StandInServer server;
    private AppPreferences settings;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        settings = AppPreferences.getInstance(app);
        // The shadow's active network is a connected TYPE_MOBILE network of LTE subtype, so code
        // under test that checks the active network sees mobile data rather than Wi-Fi.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFiftyFirstQueryOnMobileDataSuggestsThePack() throws Exception {
        // With 50 already stored, this translation is query number 51, the case that should show
        // the dialog.
        settings.setNonWifiEnQueryCount(50);
        MainActivity main = translate("hello world");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no offline pack dialog", dialog instanceof OfflineLanguageDialog && dialog.isShowing());
        // The text is matched exactly, so any change to the string resource breaks this assertion.
        assertEquals("You are translating over mobile data. Download the Chinese – English offline pack to translate offline",
                ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.no_loner_tips).getVisibility());

        // Tapping download must dismiss the dialog and start IOCFragmentActivity hosting
        // DownloadOfflineFragment, which is named by the "fragment_name" extra. The counter must
        // also be reset to 0.
        dialog.findViewById(R.id.download_now).performClick();
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(DownloadOfflineFragment.class.getName(), page.getStringExtra("fragment_name"));
        assertEquals(0, settings.getNonWifiEnQueryCount());
    }

    @Test
    public void belowFiftyQueriesOnlyCount() throws Exception {
        // Starting from 7, the one translation raises the count to 8 without reaching the
        // threshold.
        settings.setNonWifiEnQueryCount(7);
        translate("hello world");

        // Every dialog shown during the test is checked, not only the latest, so an offline dialog
        // followed by some other dialog still fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof OfflineLanguageDialog);
        }
        assertEquals(8, settings.getNonWifiEnQueryCount());
    }

    /** Translates the text on the home tab as HomeTranslateTest does; the result is handled once its page has loaded. */
    private MainActivity translate(String text) throws Exception {
        // setup() takes the activity to the resumed state. The looper idles let posted work run
        // before the input field is clicked and again before text is typed into the editable input
        // it opens.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText(text);
        main.findViewById(R.id.tv_home_input_translate).performClick();
        // A one-element array lets the lambda hand back the view it finds, because captured locals
        // must be effectively final.
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        // The whole decor view is searched again on each check, since the result web view may be
        // shown or given its page only after the query is answered.
        Support.settleUntil(() -> (page[0] = loadedResultPage(main.getWindow().getDecorView())) != null);
        // Robolectric's WebView runs no page content, so the client's onPageFinished is called
        // directly with the result page URL to let the app go on as if the page had loaded.
        shadowOf((WebView) page[0]).getWebViewClient().onPageFinished(page[0], "file:///android_asset/html/fanyi_content.html");
        Support.settle();
        return main;
    }

    /** The result panel's web view (not under a gone view) once it has been given the result page. */
    private static HomeTransResultWebView loadedResultPage(View view) {
        // A gone view and everything under it is skipped, so a result view inside a gone panel is
        // never returned.
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof HomeTransResultWebView) {
            // Only a result view whose last URL loaded through the shadow ends with
            // fanyi_content.html counts as loaded. Any other result view yields null.
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.endsWith("fanyi_content.html") ? (HomeTransResultWebView) view : null;
        }
        // The search is depth-first over children in index order, and the first match wins. The
        // loop condition ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HomeTransResultWebView found = loadedResultPage(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
