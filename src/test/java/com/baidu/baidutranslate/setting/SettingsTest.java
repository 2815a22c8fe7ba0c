package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment;
import com.baidu.baidutranslate.setting.fragment.PronounceEnOrUkFragment;
import com.baidu.baidutranslate.setting.fragment.SystemPermissionSettingFragment;
import com.baidu.baidutranslate.setting.fragment.TransNoteSettingFragment;
import com.baidu.baidutranslate.setting.fragment.VoiceSpeedFragment;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The settings page and its sub-pages, opened in the page host as the settings page opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        SapiAccountManager.getInstance().logout();
        SettingPreferences.getInstance(context).setAutoSpeak(false);
        SettingPreferences.getInstance(context).setClipboardAccess(true);
        TranslatePrefs.getInstance(context).setEnPronounce("dict_en");
        TranslatePrefs.getInstance(context).setVoiceSpeed(3);
        SettingPreferences.getInstance(context).setShowPhoneticAnnotation("0");
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    private static ActivityController<IOCFragmentActivity> open(Class<? extends PageFragment> page) {
        Context context = ApplicationProvider.getApplicationContext();
        IOCFragmentActivity.startPage(context, page, null);
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
    }

    private static View view(ActivityController<IOCFragmentActivity> host, int id) {
        return host.get().getCurrentPage().getView().findViewById(id);
    }

    @Test
    public void theAutoSpeakSwitchIsKeptAcrossVisits() throws Exception {
        ActivityController<IOCFragmentActivity> first = open(FunctionSettingsFragment.class);
        assertFalse(((CheckBox) view(first, R.id.cb_net_auto_sound)).isChecked());

        view(first, R.id.ly_net_auto_network).performClick();
        assertTrue(SettingPreferences.getInstance(context).isAutoSpeak());
        first.pause().stop().destroy();

        ActivityController<IOCFragmentActivity> second = open(FunctionSettingsFragment.class);
        assertTrue(((CheckBox) view(second, R.id.cb_net_auto_sound)).isChecked());
    }

    @Test
    public void signedOutTheAccountRowAndLogoutAreHiddenSignedInTheyShow() throws Exception {
        ActivityController<IOCFragmentActivity> out = open(FunctionSettingsFragment.class);
        assertEquals(View.GONE, view(out, R.id.ly_passport_manage).getVisibility());
        assertEquals(View.GONE, view(out, R.id.logout_btn).getVisibility());

        Support.signIn("1001", "lily_baidu");
        ActivityController<IOCFragmentActivity> in = open(FunctionSettingsFragment.class);
        assertEquals(View.VISIBLE, view(in, R.id.ly_passport_manage).getVisibility());
        assertEquals(View.VISIBLE, view(in, R.id.logout_btn).getVisibility());
    }

    @Test
    public void choosingBritishPronunciationIsStoredAndShownOnTheSettingsPage() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        assertEquals("American", ((TextView) view(settings, R.id.setting_text_pronounce)).getText().toString());

        view(settings, R.id.ly_en_pronounce).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> choice = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(choice.get().getCurrentPage() instanceof PronounceEnOrUkFragment);
        view(choice, R.id.pronouce_layout_uk).performClick();
        assertEquals("dict_uk", TranslatePrefs.getInstance(context).getEnPronounce());
        assertTrue(choice.get().isFinishing());

        settings.pause().resume();
        assertEquals("British", ((TextView) view(settings, R.id.setting_text_pronounce)).getText().toString());
    }

    @Test
    public void theClipboardSwitchOfThePermissionsPageIsStored() throws Exception {
        assertTrue(SettingPreferences.getInstance(context).isClipboardAccess());
        ActivityController<IOCFragmentActivity> page = open(SystemPermissionSettingFragment.class);
        assertTrue(((CheckBox) view(page, R.id.cb_clip)).isChecked());

        view(page, R.id.ly_clip).performClick();
        assertFalse(SettingPreferences.getInstance(context).isClipboardAccess());
        assertFalse(((CheckBox) view(page, R.id.cb_clip)).isChecked());
    }

    @Test
    public void theSpeechSpeedChosenOnItsPageIsShownOnTheSettingsPage() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        assertEquals("Normal", ((TextView) view(settings, R.id.settings_voice_speed_status)).getText().toString());

        view(settings, R.id.ly_voice_speed).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> speed = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(speed.get().getCurrentPage() instanceof VoiceSpeedFragment);
        SeekBar bar = (SeekBar) view(speed, R.id.speed_control);
        assertEquals(2, bar.getProgress());
        bar.setProgress(4);
        assertEquals(5, TranslatePrefs.getInstance(context).getVoiceSpeed());

        settings.pause().resume();
        assertEquals("Very fast", ((TextView) view(settings, R.id.settings_voice_speed_status)).getText().toString());
    }

    @Test
    public void thePinyinNotesSwitchIsStored() throws Exception {
        ActivityController<IOCFragmentActivity> page = open(TransNoteSettingFragment.class);
        CheckBox pinyin = (CheckBox) view(page, R.id.cb_phonetic_alphabet_notes);
        assertFalse(pinyin.isChecked());

        pinyin.performClick();
        assertEquals("1", SettingPreferences.getInstance(context).getShowPhoneticAnnotation());
        page.pause().stop().destroy();
        assertTrue(((CheckBox) view(open(TransNoteSettingFragment.class), R.id.cb_phonetic_alphabet_notes)).isChecked());
    }
}
