package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's own display language: follow the system, or one of the languages the app ships.
 */
public final class LocaleSettings {

    public enum LocaleOption {
        SYSTEM(null),
        ZH_SIMPLE(Locale.SIMPLIFIED_CHINESE),
        ZH_TRADITIONAL(Locale.TRADITIONAL_CHINESE),
        EN(Locale.ENGLISH);

        private final Locale locale;

        LocaleOption(Locale locale) {
            this.locale = locale;
        }

        /** The locale to show, or null to follow the system. */
        public Locale getLocale() {
            return locale;
        }
    }

    public static LocaleOption getLocaleOption(Context context) {
        return TranslatePrefs.getInstance(context).getCurrentLocale();
    }

    public static void setLocaleOption(Context context, LocaleOption option) {
        TranslatePrefs.getInstance(context).setCurrentLocale(option);
    }

    /** Sets the chosen language on the application's resources. */
    public static void applyLocale(Context context) {
        Locale locale = getLocaleOption(context).getLocale();
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** A context that shows the chosen language; base itself when following the system. */
    public static Context wrapContext(Context base) {
        Locale locale = getLocaleOption(base).getLocale();
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
