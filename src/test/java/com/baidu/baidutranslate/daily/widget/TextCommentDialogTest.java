/*
 * Signs a user in, opens an article with the comment bar from the feed, writes a comment in the
 * dialog the input bar opens and submits it. It checks the request the server got and that the
 * dialog closed. It then opens the My comments page from the same feed activity and waits until
 * the comment text shows in its list, as read back from the server.
 */
package com.baidu.baidutranslate.daily.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.fragment.MyCommentFragment;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Writing a comment under an article, from the input bar of the article page opened from the feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TextCommentDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Signs in before the article opens, so the page is built for a signed-in user.
        Support.signIn("1001", "lily_baidu");
    }

    @After
    public void tearDown() throws Exception {
        Support.settle();
        server.stop();
    }

    @Test
    public void aWrittenCommentIsSentForTheArticle() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DailyPicksData pick = new DailyPicksData();
        pick.setPassageId(7L);
        pick.setAType(10);
        pick.setType(2);
        // Article type 1, where the audio tests use 16, gives the page its text input bar.
        pick.setArticleType(1); // an article with the comment bar
        pick.setUrl(server.baseUrl() + "passage/7");
        FeedRouter.open(feed, pick);
        IOCFragmentActivity article = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        Support.settle();

        // The input row sits inside the bottom text bar; tapping it opens the TextCommentDialog.
        article.findViewById(R.id.linear_bottom_root_text).findViewById(R.id.linear_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TextCommentDialog);
        ((EditText) dialog.findViewById(R.id.et_input_comment)).setText("Nice article");
        dialog.findViewById(R.id.tv_submit_comment).performClick();
        // Waits for the add request; lastRequest is called with null in place of an action.
        Support.settleUntil(() -> server.lastRequest("transapp/comment/add", null) != null);

        assertEquals("Nice article", server.lastRequest("transapp/comment/add", null).param("text"));
        // aid carries the passage id 7 set on the pick.
        assertEquals("7", server.lastRequest("transapp/comment/add", null).param("aid"));
        assertFalse(dialog.isShowing());

        // the server keeps it: "My comments" lists it
        IOCFragmentActivity.startPage(feed, MyCommentFragment.class, null);
        // startPage queued the intent on the feed's shadow; it is built into its own activity
        // here.
        IOCFragmentActivity mine = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        // Support.texts collects the list's texts, which fill in once the server answers.
        Support.settleUntil(() -> Support.texts(mine.findViewById(R.id.listview)).contains("Nice article"));
        assertTrue(Support.texts(mine.findViewById(R.id.listview)).contains("Nice article"));
    }
}
