/*
 * Creates and renames word book groups through AddEditGroupActivity and checks what the store and
 * the "my words" page show afterwards. Every test starts from stores cleared in setUp. The entered
 * name is committed by typeAndEnter, which sends an Enter key to the name field, so the page's key
 * handling is what saves, refuses or finishes. The add path reaches the page from
 * MyFunnyWordActivity and feeds the result back to it; the other two tests open the page directly
 * with a mode extra.
 */
package com.baidu.baidutranslate.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Word book groups on "my words": made, renamed and listed; a name that is already taken is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteGroupsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        FunnyWordTabTest.clearStores(context);
    }

    /**
     * Sends only an ACTION_DOWN Enter event, then idles the main looper so anything the page posts
     * runs before the caller asserts.
     */
    private static void typeAndEnter(Activity page, String name) {
        EditText edit = page.findViewById(R.id.group_name_edit);
        edit.setText(name);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the group names with a trailing ';' and skips rows that are not groups; "Food" and
     * "Travel" give "Food;Travel;", so contains("Travel;") checks a name that ends there.
     */
    private static String groupNames(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FavoriteGroup) {
                names.append(((FavoriteGroup) item).getName()).append(';');
            }
        }
        return names.toString();
    }

    /**
     * Fixes the screen size so the list has a known height to lay out every group row in, which
     * the child-count assertion below depends on.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aGroupAddedFromMyWordsIsListedThere() {
        FavoriteGroupDaoExtend.insert(context, "Food", false);
        Activity myWords = Robolectric.buildActivity(MyFunnyWordActivity.class).setup().get();
        myWords.findViewById(R.id.add_group_btn).performClick();
        // Taken as started-for-result because the result is handed back to this activity with
        // receiveResult further down.
        Intent addPage = shadowOf(myWords).getNextStartedActivityForResult().intent;
        assertEquals(AddEditGroupActivity.class.getName(), addPage.getComponent().getClassName());

        AddEditGroupActivity add = Robolectric.buildActivity(AddEditGroupActivity.class, addPage).setup().get();
        // The padded input must end up stored as "Travel", so surrounding spaces are trimmed
        // before saving.
        typeAndEnter(add, "  Travel  ");

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // 0 is only the default for a missing extra; getById then has to find the saved group
        // under the returned id.
        long groupId = shadowOf(add).getResultIntent().getLongExtra("groupId", 0);
        assertEquals("Travel", FavoriteGroupDaoExtend.getById(context, groupId).getName());

        // Hands the add page's result back to "my words", whose reload is what makes the new group
        // appear in its list.
        shadowOf(myWords).receiveResult(addPage, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ListView groups = myWords.findViewById(R.id.fav_group_listview);
        // The joined names serve as the failure message, so a failing run shows what was listed.
        assertTrue(groupNames(groups), groupNames(groups).contains("Travel;"));
        // every group's row is laid out, so each can be seen and tapped
        assertEquals(groups.getAdapter().getCount(), groups.getChildCount());
        // no word book downloaded yet: the page says so
        assertEquals(View.VISIBLE, myWords.findViewById(R.id.no_dictionary_text).getVisibility());
    }

    @Test
    public void aNameAlreadyTakenIsRefusedAndThePageStaysOpen() {
        FavoriteGroupDaoExtend.insert(context, "Travel", false);
        Intent intent = new Intent(context, AddEditGroupActivity.class).putExtra("mode", 0);
        AddEditGroupActivity add = Robolectric.buildActivity(AddEditGroupActivity.class, intent).setup().get();
        typeAndEnter(add, "Travel");

        assertFalse(add.isFinishing());
        // The refusal is shown as a toast, and the store still holds only the seeded group.
        assertEquals(context.getString(R.string.notebook_same_name), ShadowToast.getTextOfLatestToast());
        assertEquals(1, FavoriteGroupDaoExtend.getGroups(context).size());
    }

    @Test
    public void renamingKeepsTheGroupAndOnlyANewNameCanBeSaved() {
        long id = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        // Mode 1 with a groupId opens the page for editing that group, with the field pre-filled
        // from the store.
        Intent intent = new Intent(context, AddEditGroupActivity.class).putExtra("mode", 1).putExtra("groupId", id);
        AddEditGroupActivity edit = Robolectric.buildActivity(AddEditGroupActivity.class, intent).setup().get();

        EditText name = edit.findViewById(R.id.group_name_edit);
        assertEquals("Travel", name.getText().toString());
        // The save button comes from the common module's resources, not this module's R.
        TextView commit = edit.findViewById(com.baidu.baidutranslate.common.R.id.commit_btn);
        // the unchanged name cannot be saved, and neither can a blank one
        assertFalse(commit.isEnabled());
        name.setText("   ");
        assertFalse(commit.isEnabled());
        name.setText("Trips");
        assertTrue(commit.isEnabled());

        // The name is set again and committed with Enter; the page finishes and the store keeps
        // one group, now renamed.
        typeAndEnter(edit, "Trips");
        assertTrue(edit.isFinishing());
        // The result carries the same id, so the rename updated the group in place rather than
        // creating another.
        assertEquals(id, shadowOf(edit).getResultIntent().getLongExtra("groupId", 0));
        assertEquals("Trips", FavoriteGroupDaoExtend.getById(context, id).getName());
        assertEquals(1, FavoriteGroupDaoExtend.getGroups(context).size());
    }
}
