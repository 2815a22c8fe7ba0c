/*
 * Groups preference key strings and interval values into nested holder classes. The fields are
 * plain static members that are not final.
 */
package com.cynefen.translate;

public final class PreferenceKeys {
    public final static class LanguageKeys {
        public static String languageTypeKey = "language_type";
    }

    public final static class DeviceKeys {
        public static String deviceMacKey = "device_mac";
    }

    public final static class TimeKeys {
        public static String timeSettingKey = "settings_time";
        /**
         * These are four interval steps in ascending order: 3, 5, 10, 15.
         */
        public static int intervalSmall = 3;
        public static int intervalMedium = 5;
        public static int intervalLarge = 10;
        public static int intervalMax = 15;
    }
}
