/*
 * Checks FunctionWidgetProvider through Robolectric's AppWidgetManager shadow. Creating a widget
 * while the picks cache is empty schedules FunctionWidgetPicskUpdateService without a
 * refresh_interval extra. Its buttons must start the main page, the camera page and the
 * conversation page. The picks hint is then visible, and tapping it asks the update service for a
 * refresh with interval 0. A second test sends the provider its picks item-click broadcast
 * directly and expects the detail page to open with the parceled article.
 */
package com.baidu.baidutranslate.module.appwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.fragment.DailyPicksDetailFragment;
import com.baidu.baidutranslate.module.appwidget.service.FunctionWidgetPicskUpdateService;
import com.baidu.baidutranslate.module.appwidget.widget.FunctionWidgetProvider;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class FunctionWidgetTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void theButtonsOpenTranslationPhotoAndConversationAndTheHintFetchesPicks() {
        // Starts from an empty picks cache, the state in which the hint is expected to show.
        TranslatePrefs.getInstance(app).setWidgetPicksCache("");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider for a new widget id, and getViewFor inflates the
        // RemoteViews it set, so clicks go through the widget's own pending intents.
        View widget = widgets.getViewFor(widgets.createWidget(FunctionWidgetProvider.class, R.layout.layout_function_app_widget));
        Intent scheduled = shadowOf(app).getNextStartedService();
        assertEquals(FunctionWidgetPicskUpdateService.class.getName(), scheduled.getComponent().getClassName());
        // -1 is also the default passed to getLongExtra, so this asserts that the intent carries
        // no refresh_interval at all.
        assertEquals(-1L, scheduled.getLongExtra("refresh_interval", -1));

        widget.findViewById(R.id.widget_trans_btn).performClick();
        // getNextStartedActivity takes intents from the queue in order, so each click is checked
        // against its own intent.
        Intent trans = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), trans.getComponent().getClassName());
        // The page extra tells the main page that the widget opened it.
        assertEquals("function_widget", trans.getStringExtra("page"));

        widget.findViewById(R.id.widget_picture_btn).performClick();
        assertEquals(OcrCameraActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        widget.findViewById(R.id.widget_conversation_btn).performClick();
        Intent conversation = shadowOf(app).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation page opens as a fragment named in the generic host's fragment_name
        // extra.
        assertEquals(ConversationFragment.class.getName(), conversation.getStringExtra("fragment_name"));

        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_picks_hint_layout).getVisibility());
        widget.findViewById(R.id.widget_picks_hint_layout).performClick();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(FunctionWidgetPicskUpdateService.class.getName(), refresh.getComponent().getClassName());
        // The tap sends interval 0, where the scheduled start at creation carried no interval
        // extra.
        assertEquals(0L, refresh.getLongExtra("refresh_interval", -1));
    }

    @Test
    public void aTappedArticleOpensItsDetailPage() {
        DailyPicksData picks = new DailyPicksData();
        picks.setId(42L);
        picks.setBody("Ten English words for the office");
        // The article rides as a parcelable extra on the provider's own action, and onReceive is
        // called directly rather than through the system.
        Intent tapped = new Intent(app, FunctionWidgetProvider.class).setAction("picks_on_item_click")
                .putExtra("extra_picks_item_click", picks);

        new FunctionWidgetProvider().onReceive(app, tapped);

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(DailyPicksDetailFragment.class.getName(), detail.getStringExtra("fragment_name"));
        // The id 42 must come through the detail intent's data extra.
        assertEquals(Long.valueOf(42L), detail.<DailyPicksData>getParcelableExtra("data").getId());
    }
}
