/*
 * Checks the settings page and the pages it leads to, each shown by IOCFragmentActivity under
 * Robolectric. setUp writes every stored setting the tests read, so the first assertions have
 * known values, and signs out. tearDown resets night mode, logs out and stops the server.
 * Sub-pages open by clicking a row on the settings host, taking the intent that host recorded and
 * building a second host from it. After a sub-page stores a choice, the tests pause and resume the
 * settings host and expect its row to show the new value.
 */
package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.util.LocaleSettings;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment;
import com.baidu.baidutranslate.setting.fragment.MultiLanguageSettingFragment;
import com.baidu.baidutranslate.setting.fragment.PronounceGenderFragment;
import com.baidu.baidutranslate.setting.fragment.PronounceTypeFragment;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import server.StandInServer;

/** The settings page and its sub-pages, opened in the page host as the settings page opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context; setUp writes prefs through it, and the tests read the stored values
     * back through it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Points the app's API hosts at a new local server, so the update check and the other
        // requests reach it.
        server = Support.startServer(context);
        // Tests start signed out; the account test signs in by itself partway through.
        SapiAccountManager.getInstance().logout();
        SettingPreferences.getInstance(context).setAutoSpeak(false);
        SettingPreferences.getInstance(context).setClipboardAccess(true);
        // dict_en shows as American on the settings page, and the British test moves it to
        // dict_uk.
        TranslatePrefs.getInstance(context).setEnPronounce("dict_en");
        // Stored speed 3 is what the speed page shows as seek bar progress 2 and the settings page
        // shows as Normal.
        TranslatePrefs.getInstance(context).setVoiceSpeed(3);
        SettingPreferences.getInstance(context).setShowPhoneticAnnotation("0");
        // With 3 stored, the settings page shows Male voice; the Mandarin test picks female and
        // expects 0.
        TranslatePrefs.getInstance(context).setZhPronounce("3");
        // single shows as Once, and the repeat test changes it to repeat.
        SettingPreferences.getInstance(context).setPronounceType("single");
        TranslatePrefs.getInstance(context).setVisionDayNightMode(0);
        // The language test checks that the option stays SYSTEM until commit, so every test must
        // start from SYSTEM.
        LocaleSettings.setLocaleOption(context, LocaleSettings.LocaleOption.SYSTEM);
    }

    @After
    public void tearDown() {
        // AppCompatDelegate's default night mode is static, so it is put back after each test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * startPage on the application only records an intent; the host built and set up from it shows
     * the given page class with no arguments.
     */
    private static ActivityController<IOCFragmentActivity> open(Class<? extends PageFragment> page) {
        Context context = ApplicationProvider.getApplicationContext();
        IOCFragmentActivity.startPage(context, page, null);
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
    }

    /** Taps a row of the settings page and opens the page it starts, as the page host does. */
    private static ActivityController<IOCFragmentActivity> tap(ActivityController<IOCFragmentActivity> settings, int row) {
        // The start is recorded on the settings host activity, not on the application, so it is
        // read from settings.get().
        view(settings, row).performClick();
        Intent next = shadowOf(settings.get()).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
    }

    /**
     * Looks up an id in the host's current page view; it returns null when the page has no such
     * view.
     */
    private static View view(ActivityController<IOCFragmentActivity> host, int id) {
        return host.get().getCurrentPage().getView().findViewById(id);
    }

    @Test
    public void theAutoSpeakSwitchIsKeptAcrossVisits() throws Exception {
        ActivityController<IOCFragmentActivity> first = open(FunctionSettingsFragment.class);
        assertFalse(((CheckBox) view(first, R.id.cb_net_auto_sound)).isChecked());

        // Tapping the row, not the checkbox, flips the stored value straight away.
        view(first, R.id.ly_net_auto_network).performClick();
        assertTrue(SettingPreferences.getInstance(context).isAutoSpeak());
        // Destroying the first host means the second open builds a new page, whose checkbox can
        // only come from the stored value.
        first.pause().stop().destroy();

        ActivityController<IOCFragmentActivity> second = open(FunctionSettingsFragment.class);
        assertTrue(((CheckBox) view(second, R.id.cb_net_auto_sound)).isChecked());
    }

    @Test
    public void signedOutTheAccountRowAndLogoutAreHiddenSignedInTheyShow() throws Exception {
        ActivityController<IOCFragmentActivity> out = open(FunctionSettingsFragment.class);
        assertEquals(View.GONE, view(out, R.id.ly_passport_manage).getVisibility());
        assertEquals(View.GONE, view(out, R.id.logout_btn).getVisibility());

        // A new page is opened after signing in, because the first one was laid out while signed
        // out.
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
        // Choosing UK stores dict_uk and finishes the choice page, which returns the user to
        // settings.
        view(choice, R.id.pronouce_layout_uk).performClick();
        assertEquals("dict_uk", TranslatePrefs.getInstance(context).getEnPronounce());
        assertTrue(choice.get().isFinishing());

        // Pausing and resuming the settings host is when the test expects the row to show the
        // stored choice.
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
        // Progress is stored speed minus one: stored 3 shows as progress 2, and moving to progress
        // 4 stores 5, shown as Very fast.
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

        // Clicking the checkbox itself toggles it and stores 1 straight away.
        pinyin.performClick();
        assertEquals("1", SettingPreferences.getInstance(context).getShowPhoneticAnnotation());
        page.pause().stop().destroy();
        // A new page opened after the first is destroyed must read the stored 1 back as checked.
        assertTrue(((CheckBox) view(open(TransNoteSettingFragment.class), R.id.cb_phonetic_alphabet_notes)).isChecked());
    }

    @Test
    public void tappingTheKanaNotesRowSwitchesTheNotesOff() throws Exception {
        ActivityController<IOCFragmentActivity> page = open(TransNoteSettingFragment.class);
        // setUp leaves the kana notes setting untouched, and the test expects it to start checked.
        assertTrue(((CheckBox) view(page, R.id.cb_jp_kana_notes)).isChecked());

        // Tapping the row unchecks the box and stores 0.
        view(page, R.id.ly_kana_notes).performClick();
        assertFalse(((CheckBox) view(page, R.id.cb_jp_kana_notes)).isChecked());
        assertEquals("0", SettingPreferences.getInstance(context).getJpPronunciationNotes());
    }

    @Test
    public void theMandarinVoiceChosenOnItsPageIsShownOnTheSettingsPage() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        assertEquals("Male voice", ((TextView) view(settings, R.id.setting_zh_pronounce)).getText().toString());

        // tap opens the voice page from the row the same way the pronunciation test does by hand.
        ActivityController<IOCFragmentActivity> voice = tap(settings, R.id.ly_zh_pronounce);
        assertTrue(voice.get().getCurrentPage() instanceof PronounceGenderFragment);
        view(voice, R.id.pronouce_layout_female).performClick();
        assertEquals("0", TranslatePrefs.getInstance(context).getZhPronounce());
        assertTrue(voice.get().isFinishing());

        settings.pause().resume();
        assertEquals("Female voice", ((TextView) view(settings, R.id.setting_zh_pronounce)).getText().toString());
    }

    @Test
    public void theRepeatModeChosenOnItsPageIsShownOnTheSettingsPage() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        assertEquals("Once", ((TextView) view(settings, R.id.setting_text_pronounce_type)).getText().toString());

        ActivityController<IOCFragmentActivity> type = tap(settings, R.id.ly_pronounce_type);
        assertTrue(type.get().getCurrentPage() instanceof PronounceTypeFragment);
        view(type, R.id.pronouce_layout_repeat).performClick();
        assertEquals("repeat", SettingPreferences.getInstance(context).getPronounceType());
        assertTrue(type.get().isFinishing());

        settings.pause().resume();
        assertEquals("Repeat", ((TextView) view(settings, R.id.setting_text_pronounce_type)).getText().toString());
    }

    @Test
    public void aNewerVersionOnTheServerMarksTheAboutRowAndTheSameVersionDoesNot() throws Exception {
        // The update check is answered with ver 1, which the test expects to match the installed
        // version, so the update mark stays gone.
        server.handle("transapp/agent.php", "update", r -> StandInServer.Answer.json("{\"ver\":1,\"show_ver\":\"1.0\"}"));
        ActivityController<IOCFragmentActivity> same = open(FunctionSettingsFragment.class);
        // Waiting for the request and then settling lets its answer reach the page before the mark
        // is checked. The request must also carry type=app.
        Support.settleUntil(() -> server.lastRequest("transapp/agent.php", "update") != null);
        assertEquals("app", server.lastRequest("transapp/agent.php", "update").param("type"));
        assertEquals(View.GONE, view(same, R.id.app_update_new_image).getVisibility());

        // Replacing the handler makes the next check see ver 2, a newer version.
        server.handle("transapp/agent.php", "update", r -> StandInServer.Answer.json("{\"ver\":2,\"show_ver\":\"2.0\"}"));
        ActivityController<IOCFragmentActivity> newer = open(FunctionSettingsFragment.class);
        // Here the wait is for the mark itself, because its showing is the effect under test.
        Support.settleUntil(() -> view(newer, R.id.app_update_new_image).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, view(newer, R.id.app_update_new_image).getVisibility());
    }

    @Test
    public void clearingTheCacheSaysSo() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        // Clearing the cache reports by toast; the wait ends as soon as any toast appears.
        view(settings, R.id.ly_clear_cache).performClick();
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyRowTheSettingsPageShowsAnswersATap() throws Exception {
        // The rows are the children of the one layout inside the scroll view. The page is opened
        // signed out, so the account rows are hidden and not checked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) view(open(FunctionSettingsFragment.class), R.id.scrollview)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only visible rows that are view groups or text views are tested. A failing row is
            // named in the message by the texts under it.
            if (row.getVisibility() == View.VISIBLE && (row instanceof ViewGroup || row instanceof TextView)) {
                assertTrue(Support.texts(row).toString(), row.hasOnClickListeners());
            }
        }
    }

    @Test
    public void anAppLanguageChosenAndCommittedIsStoredAndApplied() throws Exception {
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        ActivityController<IOCFragmentActivity> language = tap(settings, R.id.ly_multi_lang);
        assertTrue(language.get().getCurrentPage() instanceof MultiLanguageSettingFragment);
        ViewGroup rows = (ViewGroup) view(language, R.id.linear_multi_lang_container);
        View traditional = null;
        // The traditional Chinese row is found by comparing its tag by reference; if more than one
        // row matches, the last one wins.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getTag() == LocaleSettings.LocaleOption.ZH_TRADITIONAL) {
                traditional = rows.getChildAt(i);
            }
        }
        traditional.performClick();
        // Selecting a row alone stores nothing, so the option is still SYSTEM.
        assertEquals(LocaleSettings.LocaleOption.SYSTEM, LocaleSettings.getLocaleOption(context));

        // Commit stores the option and applies it, so the first locale in the app's configuration
        // becomes traditional Chinese.
        view(language, R.id.commit_btn).performClick();
        assertEquals(LocaleSettings.LocaleOption.ZH_TRADITIONAL, LocaleSettings.getLocaleOption(context));
        assertEquals(Locale.TRADITIONAL_CHINESE, context.getResources().getConfiguration().getLocales().get(0));
        // After pause and resume, the settings row shows the committed language's label.
        settings.pause().resume();
        assertEquals("Traditional Chinese", ((TextView) view(settings, R.id.setting_text_multi_lang)).getText().toString());
    }
}
