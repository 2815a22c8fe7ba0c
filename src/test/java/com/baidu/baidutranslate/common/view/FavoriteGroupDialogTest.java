package com.baidu.baidutranslate.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.speech.conversation.touch.LanguageDialog;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import server.StandInServer;

/** Choosing the group of a new favourite, as "collect" in a conversation bubble's menu asks when groups are chosen each time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoriteGroupDialogTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        // Conversations are reached through the DaoFactory in the data package, while the saved
        // favourites are read through the one in common.data.
        DaoFactory.getConversationDao(app).deleteAll();
        FunnyWordTabTest.clearStores(app);
        FavoriteSettings.setFavoriteGroupTrigger(app, 2);
        // Every data source gets a 100 ms clip with no preparation delay, so audio the page plays
        // can complete under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Settling before stop lets work the page started finish while the server still answers.
        Support.settle();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCollectedSentenceGoesIntoTheChosenGroup() throws Exception {
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                IOCFragmentActivity.createPageIntent(app, ConversationFragment.class, null)).setup().get();
        Support.settle();
        // The page may open a LanguageDialog first. Its first language row is created, bound and
        // clicked by hand so the conversation can go on.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LanguageDialog && d.isShowing()) {
                RecyclerView langs = d.findViewById(R.id.recycler_conversation_langs);
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = langs.getAdapter();
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(langs, adapter.getItemViewType(0));
                adapter.onBindViewHolder(holder, 0);
                holder.itemView.performClick();
            }
        }
        Support.settle();

        ListView list = host.findViewById(R.id.conversation_list);
        View bubble = null;
        // This loop has no bound. It scans list rows until one holds a result_text, and it fails
        // with an exception if the rows run out first.
        for (int i = 0; bubble == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.result_text) != null) {
                bubble = list.getChildAt(i);
            }
        }
        // Travel is inserted just before collecting, and the id that insert returns is kept to
        // compare with the saved favourite.
        long travel = FavoriteGroupDaoExtend.insert(app, "Travel", false);
        Support.settle();
        bubble.performLongClick();
        // The long press shows a popup menu; its collect button opens the group chooser because
        // the trigger is 2.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.collect_btn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof FavoriteGroupDialog);
        ListView groups = chooser.findViewById(R.id.group_list);
        int row = -1;
        // Each row view is rendered from the adapter to read its group name; row stays -1 if
        // Travel is missing.
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            TextView name = groups.getAdapter().getView(i, null, groups).findViewById(R.id.group_name);
            if ("Travel".contentEquals(name.getText())) {
                row = i;
            }
        }
        // Passing the row as both position and id stands for a tap on that row.
        groups.performItemClick(null, row, row);
        // Choosing a group closes the dialog and saves the favourite.
        assertFalse(chooser.isShowing());
        List<Favorite2> kept = com.baidu.baidutranslate.common.data.DaoFactory.getFavorite2Dao(app).loadAll();
        assertEquals(1, kept.size());
        assertEquals("你好，欢迎使用对话翻译", kept.get(0).getQueryKey());
        assertEquals(travel, kept.get(0).getFavoriteGroupId().longValue());
    }
}
