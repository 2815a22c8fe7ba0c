package com.baidu.baidutranslate.funnyvideo.config;

/**
 * The funny-video configuration. Its switches (topic pages, face-effect recording) are kept in
 * AppPreferences; callers take the instance before reading them.
 */
public final class FunnyVideoConfig {

    private static FunnyVideoConfig instance;

    private FunnyVideoConfig() {
    }

    public static FunnyVideoConfig getInstance() {
        if (instance == null) {
            instance = new FunnyVideoConfig();
        }
        return instance;
    }
}
