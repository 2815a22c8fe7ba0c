/*
 * Checks the favourites settings page as a user reaches it: the settings page is started as an
 * intent, its favourites row is clicked, and the resulting page is built in a second host
 * activity. setUp gives FavoriteSettings a known starting state that the visibility assertions
 * depend on. The local server is started before each test and stopped after it. Each click is then
 * checked three ways: the checkbox state, the value read back from FavoriteSettings, and the
 * visibility of the dependent views.
 */
package com.baidu.baidutranslate.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The favourites setting page, opened from its row of the settings page. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteSettingFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        // Starting with save-all-content off is what makes the description text start GONE and
        // turn VISIBLE after the first click.
        FavoriteSettings.setFavoriteAllContent(context, false);
        // A trigger of 2 keeps the designated-group row hidden; clicking the designated row must
        // change it to 1 and reveal that row.
        FavoriteSettings.setFavoriteGroupTrigger(context, 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSaveAllContentSwitchIsStoredAndExplained() {
        IOCFragmentActivity.startPage(context, FunctionSettingsFragment.class, null);
        // Under Robolectric startPage only records the intent on the application's shadow, so the
        // activity has to be built from that intent by hand.
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        IOCFragmentActivity settings = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        // The click on the favourites row starts the next page as another intent, which is read
        // from the settings activity's shadow.
        settings.getCurrentPage().getView().findViewById(R.id.ly_favorite_setting).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
        assertTrue(host.getCurrentPage() instanceof FavoriteSettingFragment);

        View page = host.getCurrentPage().getView();
        assertEquals(View.GONE, page.findViewById(R.id.favorite_content_desc_text).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ly_favorite_set_designated_group).getVisibility());

        // One click on the whole row must toggle the checkbox inside it and write the stored flag,
        // not only redraw the row.
        page.findViewById(R.id.ly_favorite_content).performClick();
        assertTrue(((CheckBox) page.findViewById(R.id.cb_favorite_content)).isChecked());
        assertTrue(FavoriteSettings.isFavoriteAllContent(context));
        assertEquals(View.VISIBLE, page.findViewById(R.id.favorite_content_desc_text).getVisibility());

        page.findViewById(R.id.ly_favorite_designated_group).performClick();
        assertEquals(1, FavoriteSettings.getFavoriteGroupTrigger(context));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ly_favorite_set_designated_group).getVisibility());
    }
}
