/*
 * Checks the home-screen widget's two entry points under Robolectric. A widget is created from
 * TranslateWidgetProvider with its layout, its view is clicked, and the activity intents recorded
 * by the application's shadow are read back in click order.
 */
package com.baidu.baidutranslate.module.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.QuickSearchActivity;
import com.baidu.baidutranslate.module.appwidget.widget.TranslateWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class TranslateWidgetTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void theSearchBoxAndTheMicOpenQuickSearch() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget returns the new widget's id, and getViewFor gives the view built for that
        // id, so clicks on it fire the intents the provider attached.
        View widget = widgets.getViewFor(widgets.createWidget(TranslateWidgetProvider.class, R.layout.layout_trans_app_widget));

        widget.findViewById(R.id.trans_app_widget_text).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // intent from the mic click.
        Intent typed = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchActivity.class.getName(), typed.getComponent().getClassName());
        assertEquals("page_from_widget", typed.getStringExtra("page_from"));
        // Typing is told apart from speaking only by the missing mode extra; the mic click below
        // sets mode to 1.
        assertFalse(typed.hasExtra("mode"));

        widget.findViewById(R.id.trans_app_widget_micro_btn).performClick();
        Intent spoken = shadowOf(app).getNextStartedActivity();
        assertEquals(QuickSearchActivity.class.getName(), spoken.getComponent().getClassName());
        assertEquals(1, spoken.getIntExtra("mode", 0));
    }
}
