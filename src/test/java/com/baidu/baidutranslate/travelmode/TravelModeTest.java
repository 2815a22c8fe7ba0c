/*
 * Checks travel mode as opened from the home page's "More" page, under Robolectric with a local
 * server. openFromMore starts the More page, clicks its TOUR_MODE cell, and builds the
 * TravelModeFragment page from the intent that fires. It then waits until the location request
 * reaches the server. Each test answers that request with a different country and checks the
 * country label. It also checks the effect of tapping the switch on the stored preferences and on
 * both pages. setUp resets travel mode and the home country, and tearDown restores the API host
 * fields.
 */
package com.baidu.baidutranslate.travelmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.home.adapters.FunctionsAdapter;
import com.baidu.baidutranslate.home.homepage.FunctionsFragment;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Travel mode, opened from the home page's "More" page: the located country is offered and switching on keeps it. */
@RunWith(RobolectricTestRunner.class)
public class TravelModeTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The three host fields are captured when the test object is made, so tearDown can write back
     * any change made to them during a test.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;
    private IOCFragmentActivity more;
    private Intent travelIntent;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Each test starts outside travel mode with "zh" stored as the home country. The "zh"
        // answer in the second test counts as being at home because of this value.
        AppPreferences.getInstance(app).setInTravelMode(false);
        AppPreferences.getInstance(app).setLocationCountry("zh");
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    /**
     * The More page and the intent it fires are stored in fields so a test can later return a
     * result to that page. A second call overwrites both.
     */
    private IOCFragmentActivity openFromMore() throws InterruptedException {
        FunctionsFragment.start(app, "home_page");
        more = Robolectric.buildActivity(IOCFragmentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = more.getCurrentPage().getView().findViewById(R.id.grid_view_functions);
        FunctionsAdapter cells = (FunctionsAdapter) grid.getAdapter();
        for (int i = 0; i < cells.getCount(); i++) {
            if (cells.getFunctionItem(i) == EntryType.TOUR_MODE) {
                // The cell is clicked by position with a null view and the position as id; every
                // TOUR_MODE cell found is clicked.
                grid.performItemClick(null, i, i);
            }
        }
        // The travel intent is kept because receiveResult needs the same intent to route the
        // result back to the More page.
        travelIntent = shadowOf(more).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, travelIntent).setup().get();
        assertTrue(page.getCurrentPage() instanceof TravelModeFragment);
        // Only the request having reached the server is awaited. The page may still be handling
        // the answer, so callers wait again for what they check.
        Support.settleUntil(() -> server.lastRequest("transapp/api/getlocaltion", null) != null);
        return page;
    }

    @Test
    public void theLocatedCountryIsOfferedAndSwitchingOnKeepsItAndClosesMore() throws Exception {
        server.handle("transapp/api/getlocaltion", null,
                r -> StandInServer.Answer.json("{\"error\":0,\"data\":{\"country\":\"jp\",\"pro\":\"\",\"city\":\"\"}}"));
        IOCFragmentActivity page = openFromMore();
        // The toast appears once the location answer has been handled, so its arrival marks that
        // the label is set.
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Located you in Japan", ShadowToast.getTextOfLatestToast());
        assertEquals("Japan", ((TextView) page.findViewById(R.id.travel_mode_select_country_text)).getText().toString());

        // Turning the switch on stores travel mode and the located country "jp", finishes the
        // page, and sets RESULT_OK.
        page.findViewById(R.id.travel_mode_state_switch).performClick();
        assertTrue(AppPreferences.isInTravelMode());
        assertEquals("jp", AppPreferences.getLocationCountry());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // Handing RESULT_OK back to the More page for the stored intent, then idling the looper,
        // lets that page finish as well.
        shadowOf(more).receiveResult(travelIntent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(more.isFinishing());
    }

    @Test
    public void aCountryOutsideTheListFallsBackToEnglishAndAtHomeNothingIsPicked() throws Exception {
        // "br" is not one of the offered countries, so the label falls back to English-speaking
        // countries.
        server.handle("transapp/api/getlocaltion", null,
                r -> StandInServer.Answer.json("{\"error\":0,\"data\":{\"country\":\"br\",\"pro\":\"\",\"city\":\"\"}}"));
        IOCFragmentActivity abroad = openFromMore();
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("English-speaking countries",
                ((TextView) abroad.findViewById(R.id.travel_mode_select_country_text)).getText().toString());

        // Toasts are reset before the second opening so nothing from the first answer is seen
        // there.
        ShadowToast.reset();
        server.handle("transapp/api/getlocaltion", null,
                r -> StandInServer.Answer.json("{\"error\":0,\"data\":{\"country\":\"zh\",\"pro\":\"\",\"city\":\"\"}}"));
        IOCFragmentActivity home = openFromMore();
        // The located "zh" matches the stored home country, so no country is picked. Tapping the
        // switch then leaves travel mode off and keeps the page open.
        assertEquals("Please choose", ((TextView) home.findViewById(R.id.travel_mode_select_country_text)).getText().toString());
        home.findViewById(R.id.travel_mode_state_switch).performClick();
        assertFalse(AppPreferences.isInTravelMode());
        assertFalse(home.isFinishing());
    }
}
