/*
 * Checks the offer to download an offline pack when the user translates on the home page without a
 * network. The test removes the active network and starts MainActivity. It types a sentence, taps
 * translate, and waits for the result WebView. It then reports that page as finished and checks
 * that an OfflineDownloadHintDialog is showing with the zh-en pack in its title. Tapping the
 * remind text must close the dialog and set the remind-download preference.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Translating on the home page with no network and no offline pack: the offer to download the pack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfflineDownloadHintTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutANetworkTheHomePageOffersTheOfflinePack() throws Exception {
        // With no active network info, the app sees itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the input row opens the editable field that the next lines fill in.
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("good morning friend");
        main.findViewById(R.id.tv_home_input_translate).performClick();
        // The one-element array lets the polling lambda store the WebView it finds, since a lambda
        // cannot assign a local variable.
        WebView[] page = new WebView[1];
        Support.settleUntil(() -> (page[0] = PronounceChoiceDialogTest.resultPage(main.getWindow().getDecorView())) != null);
        // the result page has loaded
        shadowOf(page[0]).getWebViewClient().onPageFinished(page[0], shadowOf(page[0]).getLastLoadedUrl());
        // Idling after onPageFinished lets the dialog that the page-finished handling posts be
        // shown.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof OfflineDownloadHintDialog && offer.isShowing());
        // The expected title is built from the same string resources, so it holds in any locale.
        assertEquals(app.getString(R.string.trans_download_offline, app.getString(R.string.trans_offline_zh_en)),
                ((TextView) offer.findViewById(R.id.title_text)).getText().toString());
        // The remind text closes the offer and sets the remind-download preference, and both are
        // checked next.
        offer.findViewById(R.id.wifi_remind_text).performClick();
        assertFalse(offer.isShowing());
        assertTrue(AppPreferences.getInstance(app).isRemindDownloadOffline());
    }
}
