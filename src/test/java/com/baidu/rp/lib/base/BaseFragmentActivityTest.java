/*
 * Checks how back presses on BaseFragmentActivity interact with the fragment back stack and the
 * application's list of open activities. The first back press pops a fragment and must leave the
 * page running and listed. The second, with the stack empty, finishes the page and removes it from
 * the list. Casting getApplication() to BaseApplication works only when the manifest names a
 * BaseApplication.
 */
package com.baidu.rp.lib.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Back on a page of the fragment base: a popped fragment leaves the page open and tracked. */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void backThatPopsAFragmentKeepsThePageInTheApplicationsList() {
        BaseFragmentActivity page = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        // addToBackStack gives the first back press a fragment to pop instead of closing the page.
        page.getSupportFragmentManager().beginTransaction().add(new Fragment(), "second").addToBackStack(null).commit();
        // Commits are asynchronous, so pending transactions are run at once to put the fragment on
        // the stack before back is pressed.
        page.getSupportFragmentManager().executePendingTransactions();

        page.onBackPressed();
        // The pop from back is also queued, so it is run here before checking the page's state.
        page.getSupportFragmentManager().executePendingTransactions();
        assertFalse(page.isFinishing());
        assertTrue(((BaseApplication) page.getApplication()).getActivities().contains(page));

        // The back stack is empty now, so this press finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse(((BaseApplication) page.getApplication()).getActivities().contains(page));
    }
}
