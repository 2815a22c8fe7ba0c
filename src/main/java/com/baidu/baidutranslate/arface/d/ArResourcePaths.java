package com.baidu.baidutranslate.arface.d;

/**
 * Where the AR engine finds its bundled models and colour filters (the app's assets).
 */
public final class ArResourcePaths {

    public static final String modelDir = "file:///android_asset/arresource/model/";

    public static final String filterResPath = "file:///android_asset/arresource/filter";

    public static final String filterConfigPath = filterResPath + "/filter_config.json";

    private ArResourcePaths() {
    }
}
