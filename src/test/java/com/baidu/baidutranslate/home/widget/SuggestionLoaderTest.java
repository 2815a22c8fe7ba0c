/*
 * Checks the suggestion list under the home input box against one history entry stored in setUp.
 * setUp clears the history and inserts a single en to zh look-up of "good morning" dated now, then
 * a test opens MainActivity against a server from Support.startServer, taps the input box and
 * waits until the suggestion list has at least one item. The first item is bound by hand to read
 * its source and meaning texts.
 */
package com.baidu.baidutranslate.home.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The look-up history under the home input box, shown when the box is opened empty. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SuggestionLoaderTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Clearing first leaves the inserted entry as the only look-up in the history.
        HistoryDaoExtend.clear(RuntimeEnvironment.getApplication());
        History2 history = new History2();
        history.setQueryKey("good morning");
        history.setFanyi("早上好");
        history.setSimpleMean("早上好");
        history.setLangFrom("en");
        history.setLangTo("zh");
        history.setQueryTime(System.currentTimeMillis());
        // Inserted through the DAO directly, so the entry exists before MainActivity is built.
        DaoFactory.getHistoryDao(RuntimeEnvironment.getApplication()).insert(history);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anEarlierLookUpIsListedWithItsMeaning() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the home input opens the input box with nothing typed, which is when the history
        // is listed.
        main.findViewById(R.id.et_home_input).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_home_sug);
        Support.settleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // The holder is created and bound through the adapter directly, so the test does not
        // depend on the RecyclerView laying out its rows.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("good morning", ((TextView) row.itemView.findViewById(R.id.tv_item_sug_src)).getText().toString());
        // The translation and the short meaning were both stored as 早上好, so this check passes
        // whichever of the two the row shows.
        assertEquals("早上好", ((TextView) row.itemView.findViewById(R.id.tv_item_sug_dst)).getText().toString());
    }
}
