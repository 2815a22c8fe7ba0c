/*
 * Opens the camera help page for a given mode from a plain activity, then checks its title, the
 * number of rows in its list and the text of the last row. openHelp asserts that the page is
 * started for a result with request code 1010, then builds the host activity from that intent.
 * mode builds the argument bundle, and footerText reads the list's last adapter item. The cases
 * are mode 1, mode 2, a bundle with no mode, and mode 9.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The camera pages' help page, opened in the page host the way the camera screen's help button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PictureHelpFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private IOCFragmentActivity openHelp(Bundle args) {
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();
        // This only records the start: Robolectric keeps the intent and request code, which the
        // next lines read back and build into a running host activity.
        IOCFragmentActivity.startPageForResult(camera, PictureHelpFragment.class, args, 1010);
        ShadowActivity.IntentForResult started = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        return Robolectric.buildActivity(IOCFragmentActivity.class, started.intent).setup().get();
    }

    private static Bundle mode(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return args;
    }

    private static View page(IOCFragmentActivity host) {
        // Views are looked up in the current page's own view rather than in the whole host window.
        return host.getCurrentPage().getView();
    }

    private static String footerText(IOCFragmentActivity host) {
        ListView list = page(host).findViewById(R.id.listview);
        // The footer is the adapter's last item, at getCount() - 1. With mode 9 the count is 1, so
        // the footer is item 0.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return ((TextView) footer.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void theWordModeHelpShowsItsTitleTipsAndFooter() {
        IOCFragmentActivity host = openHelp(mode(1));

        TextView title = host.findViewById(R.id.title_text);
        assertEquals(context.getString(R.string.word_trans_using_tips), title.getText().toString());
        ListView list = page(host).findViewById(R.id.listview);
        // Two tips plus the footer row make 3.
        assertEquals(2 + 1, list.getAdapter().getCount());
        assertEquals(context.getString(R.string.word_trans_using_tips_text), footerText(host));
    }

    @Test
    public void eachModeListsItsOwnTipsAndAnUnknownModeListsNone() {
        ListView smear = page(openHelp(new Bundle())).findViewById(R.id.listview);
        assertEquals("no mode means photo translation: 3 tips + footer", 4, smear.getAdapter().getCount());

        IOCFragmentActivity menu = openHelp(mode(2));
        ListView menuList = page(menu).findViewById(R.id.listview);
        assertEquals("menu help pairs 2 titles with its images", 3, menuList.getAdapter().getCount());
        assertEquals(context.getString(R.string.menu_trans_using_tips_text), footerText(menu));

        IOCFragmentActivity unknown = openHelp(mode(9));
        ListView unknownList = page(unknown).findViewById(R.id.listview);
        // Mode 9 matches no mode, so the list holds only the footer row, and that row's text is
        // empty.
        assertEquals(1, unknownList.getAdapter().getCount());
        assertEquals("", footerText(unknown));
    }
}
