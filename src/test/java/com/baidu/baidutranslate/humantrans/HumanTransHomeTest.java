/*
 * Opens the human-translation home the way the function list does, checks what it shows, and
 * checks how voice translation depends on the balance. setUp signs a user in, resets the server
 * answers and keeps a bare FragmentActivity as the caller whose recorded intents openHome turns
 * into pages. The two voice tests differ only in the balance. 100 hundredths of a yuan falls short
 * of one minute at 1.5 yuan and stops at a recharge dialog, while 150 covers exactly one minute
 * and starts the call page.
 */
package com.baidu.baidutranslate.humantrans;

import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.pageView;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.texts;
import static com.baidu.baidutranslate.humantrans.HumanTransTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransFragment;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.humantrans.widget.ChargingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.HumanTransAnswers;

/** The human-translation home, opened as the function list opens it, and starting a voice translation from it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HumanTransHomeTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Rebuilt in setUp for each test; the home is launched from it, so its shadow holds the home's
     * intent.
     */
    private FragmentActivity caller;

    @After
    public void tearDown() {
        HumanTransTestSupport.closeAll();
    }

    @Before
    public void setUp() throws Exception {
        HumanTransTestSupport.startApp(context);
        HumanTransTestSupport.signIn("4001");
        HumanTransAnswers.reset();
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Opens the home from the function list. Until the privacy notice is agreed to (a setting the
     * process keeps), it comes first.
     */
    private IOCFragmentActivity openHome() {
        HumanTransLauncher.launchWithPageFrom(caller, "page_function");
        Dialog privacy = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog left from an earlier step, so it is tapped only
        // while it is still showing.
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.tv_agree).performClick();
        }
        // Whether or not the notice appeared, the home's intent is the next one the caller
        // recorded.
        return HumanTransTestSupport.open(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void theHomeShowsTheLanguagePairAndTheStarTranslators() {
        View home = pageView(openHome());

        assertEquals("Chinese", ((TextView) home.findViewById(R.id.human_trans_from_text)).getText().toString());
        assertEquals("English", ((TextView) home.findViewById(R.id.human_trans_to_text)).getText().toString());
        View stars = home.findViewById(R.id.star_translator_layout);
        // The star translators load from the server after the page opens, so they are awaited.
        waitFor(() -> texts(stars).contains("Lin Xia"));
    }

    @Test
    public void voiceTranslationShowsItsPriceAndStopsWhenTheBalanceIsShort() throws Exception {
        HumanTransAnswers.setBalance(100);
        IOCFragmentActivity page = openHome();
        pageView(page).findViewById(R.id.voice_translation_layout).performClick();

        // The price dialog appears only after a server answer, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargingDialog);
        Dialog charging = ShadowDialog.getLatestDialog();
        assertEquals("Voice translation costs 1.5 yuan per minute, from Chinese to English.",
                ((TextView) charging.findViewById(R.id.dialog_desc_text)).getText().toString());
        // The balance is checked only after this go-ahead in the price dialog.
        charging.findViewById(R.id.contact_btn).performClick();

        // 1 yuan left, 1.5 yuan a minute: the shortfall dialog offers a recharge, and no call starts.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TextButtonDialog);
        Dialog shortfall = ShadowDialog.getLatestDialog();
        assertTrue(texts(shortfall.getWindow().getDecorView()).contains("Recharge to start a human translation."));
        // null means the home started no page, so no call was opened.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void voiceTranslationOpensTheCallWhenTheBalanceCoversAMinute() throws Exception {
        // 150 hundredths is exactly the 1.5 yuan of one minute: an equal balance is enough.
        HumanTransAnswers.setBalance(150);
        shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO);
        IOCFragmentActivity page = openHome();
        pageView(page).findViewById(R.id.voice_translation_layout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChargingDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_btn).performClick();

        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait, because
        // getNextStartedActivity pops it and a second call would not return it.
        waitFor(() -> (started[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(HumanTransFragment.class.getName(), started[0].getStringExtra("fragment_name"));
        // -1 as the default tells a missing extra from a real one; the page passes the balance on
        // in hundredths, unchanged.
        assertEquals(150L, started[0].getLongExtra("balance", -1));
    }
}
