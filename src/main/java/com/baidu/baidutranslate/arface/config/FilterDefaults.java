package com.baidu.baidutranslate.arface.config;

import com.baidu.ar.FilterType;

import java.util.HashMap;
import java.util.Map;

/**
 * Default strengths (0 to 1) of the beauty filters and of the colour filter.
 */
public final class FilterDefaults {

    private FilterDefaults() {
    }

    /** Beauty levels restored by the menu's reset option. */
    public static Map<FilterType, Float> getDefaults() {
        Map<FilterType, Float> defaults = new HashMap<>();
        defaults.put(FilterType.WHITEN, 0.3f);
        defaults.put(FilterType.SMOOTH, 0.5f);
        defaults.put(FilterType.eye, 0.2f);
        defaults.put(FilterType.thinFace, 0.2f);
        return defaults;
    }

    /** Engine parameters a filter starts with when nothing was saved for it. */
    public static Map<FilterType, Object> getDefaultParams() {
        Map<FilterType, Object> params = new HashMap<FilterType, Object>(getDefaults());
        params.put(FilterType.LUT_INTENSITY, 0.5f);
        return params;
    }
}
