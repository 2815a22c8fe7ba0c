/*
 * Drives the home tab's language bar end to end on a fixed phone-sized screen. MainActivity is
 * started, its target-language label is tapped, the intent it started for a result is built into a
 * page host showing LanguageChooseFragment, Japanese is clicked in the list, and the chooser's
 * result is handed back to MainActivity. The label must then show Japanese's display name. A local
 * server is started before each test, and the three request-host fields are restored after it.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.LanguageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The language chooser, opened from the home tab's language bar, sets the language the home tab translates into. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LanguageChooserTest {

    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    @Test
    public void aTargetLanguagePickedInTheChooserIsShownOnTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Idling lets MainActivity finish the work it posts during startup before its label is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_home_lang_to).performClick();

        // The label starts the chooser for a result, so the intent comes from the
        // started-for-result record; the same intent is needed again to deliver the result.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        IOCFragmentActivity chooser = Robolectric.buildActivity(IOCFragmentActivity.class, open).setup().get();
        assertTrue(chooser.getCurrentPage() instanceof LanguageChooseFragment);
        ListView list = chooser.findViewById(R.id.language_list);
        ListAdapter languages = list.getAdapter();
        // Stays -1 if no row matches. Only LanguageItem rows are compared, and if several carry
        // "jp" the index of the last one is kept.
        int japanese = -1;
        for (int i = 0; i < languages.getCount(); i++) {
            Object item = languages.getItem(i);
            if (item instanceof LanguageItem && "jp".equals(((LanguageItem) item).getLanguage())) {
                japanese = i;
            }
        }
        // The found index is passed as both position and id; no row view is supplied.
        list.performItemClick(null, japanese, japanese);
        // Picking a language must close the chooser at once with RESULT_OK and a "to" extra
        // holding the picked code.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent picked = shadowOf(chooser).getResultIntent();
        assertEquals("jp", picked.getStringExtra("to"));

        // Delivers the chooser's intent to MainActivity as the system would on return, paired with
        // the intent that started it.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // The label is compared with the localized string resource for Japanese, not with the code
        // "jp".
        assertEquals(main.getString(R.string.lang_jp), ((TextView) main.findViewById(R.id.tv_home_lang_to)).getText().toString());
    }
}
