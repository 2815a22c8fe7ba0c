package com.baidu.baidutranslate.settings.profile.model;

import com.baidu.baidutranslate.profile.model.ProfileOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the profile's option lists (status, school level, education, industry).
 */
public final class ProfileOptionUtil {

    private ProfileOptionUtil() {
    }

    /** The names the user sees, in the order of the options. */
    public static List<String> getNames(List<ProfileOption> options) {
        List<String> names = new ArrayList<>();
        for (ProfileOption option : options) {
            names.add(option.getLocalizedName());
        }
        return names;
    }
}
