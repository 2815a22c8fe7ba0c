/*
 * Reaches the pick-word and quick-search settings pages the way a user does. The More page is
 * started with "home_page" as its source, its function grid is searched for the cell of the wanted
 * entry type, that cell is clicked, and the intent the click starts is built into a second page
 * host. setUp turns both switches off in preferences, so each checkbox starts unchecked, and each
 * test switches it on and then off again.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.home.adapters.FunctionsAdapter;
import com.baidu.baidutranslate.home.homepage.FunctionsFragment;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.service.ClipboardManagerService;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The pick-word and quick-search pages, opened from the home page's "More" page as the user opens them. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionsTest {

    /**
     * The application context is shared by the preferences, the started-activity and
     * started-service records, and the notification manager the tests inspect.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        AppPreferences.getInstance(app).setPickWord(false);
        AppPreferences.getInstance(app).setQuickSearch(false);
    }

    /** Opens the More page from the home page and taps the cell of the given function. */
    private IOCFragmentActivity openFromMore(EntryType type) {
        FunctionsFragment.start(app, "home_page");
        IOCFragmentActivity more = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The grid is looked up in the current page fragment's view rather than the activity's,
        // where the functions grid sits.
        GridView grid = more.getCurrentPage().getView().findViewById(R.id.grid_view_functions);
        FunctionsAdapter cells = (FunctionsAdapter) grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            // Every cell whose entry type matches is clicked; if none matches, nothing is clicked
            // and no new activity is recorded.
            if (cells.getFunctionItem(i) == type) {
                grid.performItemClick(null, i, i);
            }
        }
        // The click's start is recorded on the More activity's shadow, not on the application's.
        Intent next = shadowOf(more).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
    }

    @Test
    public void switchingPickWordOnFromMoreStartsTheClipboardWatcherAndAsksToDrawOverApps() {
        IOCFragmentActivity page = openFromMore(EntryType.CROSSAPP_TRANS);
        assertTrue(page.getCurrentPage() instanceof PickWordSettingFragment);
        CheckBox box = page.findViewById(R.id.function_pick_word_check_btn);
        assertFalse(box.isChecked());

        // Switching on must start ClipboardManagerService and show a dialog whose message is the
        // draw-over-apps permission hint; the dialog is read as the latest one Robolectric
        // tracked.
        box.performClick();
        assertEquals(ClipboardManagerService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.function_pick_permission_hint),
                shadowOf(ask).getMessage().toString());

        // The second click switches it off, and the same service must be recorded as stopped.
        box.performClick();
        assertEquals(ClipboardManagerService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchingQuickSearchOnFromMorePutsTheSearchBarInTheNotifications() {
        IOCFragmentActivity page = openFromMore(EntryType.NOTIFICATION_SEARCH);
        assertTrue(page.getCurrentPage() instanceof QuickSearchFragment);
        CheckBox box = page.findViewById(R.id.function_quick_search_check_btn);
        // The shadow manager counts the notifications posted at the moment: 0 before, 1 after
        // switching on, and 0 again after switching off.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        box.performClick();
        // The preference flips with each click, matching the notification count after it.
        assertTrue(AppPreferences.getInstance(app).isQuickSearch());
        assertEquals(1, shadowOf(notifications).size());

        box.performClick();
        assertFalse(AppPreferences.getInstance(app).isQuickSearch());
        assertEquals(0, shadowOf(notifications).size());
    }
}
