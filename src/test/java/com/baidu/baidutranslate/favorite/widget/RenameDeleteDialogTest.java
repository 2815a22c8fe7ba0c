/*
 * Checks that the rename/delete sheet of a word-group card deletes the group. Before each test, a
 * local HTTP server is started and the stores are cleared; the server is stopped after. The test
 * inserts a group and hosts the fragment the router returns for "/funnyword/home" in a plain
 * FragmentActivity. It finds the shelf card showing the group's name and long-presses it. It then
 * goes through the sheet and the confirm dialog, and checks that the store no longer has the
 * group.
 */
package com.baidu.baidutranslate.favorite.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.rp.lib.base.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The rename/delete sheet of a word book card, opened by a long press on the word book tab's shelf. */
@RunWith(RobolectricTestRunner.class)
public class RenameDeleteDialogTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * A new server is made in setUp for each test and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        FunnyWordTabTest.clearStores(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search of the view tree: true as soon as any TextView's text equals text
     * exactly; contentEquals compares any CharSequence, such as a Spannable.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aGroupDeletedFromItsCardIsGone() throws Exception {
        FavoriteGroupDaoExtend.insert(context, "Travel", false);
        // Settles after the insert so the group is in place before the tab loads its data.
        Support.settle();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The fragment transaction needs the container to have an id to target.
        container.setId(View.generateViewId());
        host.setContentView(container);
        BaseFragment tab = (BaseFragment) ARouter.getInstance().build("/funnyword/home").navigation();
        // commitNow attaches the fragment synchronously, so getView() is not null for the calls
        // below.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        // The tab's data load is started by hand, with a null argument.
        tab.onLoadData(null);
        Support.settle();
        RecyclerView shelf = tab.getView().findViewById(R.id.funny_word_rencent_recite);
        View card = null;
        // Keeps the last matching child; if none shows the name, card stays null and the long
        // press below fails the test with a NullPointerException.
        for (int i = 0; i < shelf.getChildCount(); i++) {
            if (shows(shelf.getChildAt(i), "Travel")) {
                card = shelf.getChildAt(i);
            }
        }
        card.performLongClick();
        // getLatestDialog returns the dialog shown most recently, here the sheet opened by the
        // long press.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof RenameDeleteDialog);
        assertTrue(sheet.findViewById(R.id.layout_rename).getVisibility() == View.VISIBLE);

        sheet.findViewById(R.id.action_delete).performClick();
        // Delete does not remove the group at once; it opens a second, confirming dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof StandardDialog);
        confirm.findViewById(R.id.positive_btn).performClick();
        Support.settle();
        // A null lookup by name means the group's row is gone.
        assertNull(FavoriteGroupDaoExtend.getByName(context, "Travel"));
    }
}
