/*
 * Maps travel-mode country codes to resources and labels. The static codes list fixes the eight
 * supported codes and their display order. Flag and name lookups build resource names from the
 * code at run time, falling back to a common flag or an empty string. The dialog background, skin
 * style and short label use fixed if-chains that return a default for unknown codes.
 */
package com.baidu.baidutranslate.travelmode.util;

import android.content.Context;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 旅游模式国家
 */
public final class TravelCountries {

    /**
     * 支持的国家列表，名字见"country_xxx"
     */
    public static final List<String> codes = new ArrayList<String>();

    static {
        // The order added here is the order in which CountryListAdapter shows the rows.
        codes.add("en");
        codes.add("jp");
        codes.add("kor");
        codes.add("th");
        codes.add("ru");
        codes.add("fra");
        codes.add("spa");
        codes.add("de");
    }

    /**
     * 根据国家的状态值获得国旗id
     *
     * @param code    国家唯一id
     */
    public static int getFlagResId(Context context, String code) {
        // 根据国家唯一id获取到相应的drawable资源id
        String resName = "travel_flag_" + String.valueOf(code);

        if (resName.startsWith("R.drawable.")) {
            resName = resName.substring("R.drawable.".length());
        }
        // Example: code "jp" looks up drawable travel_flag_jp in this package. getIdentifier
        // returns 0 when no drawable has that name, and then travel_flag_common is used.
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId == 0) {
            resId = R.drawable.travel_flag_common;
        }
        return resId;
    }

    /**
     * 根据国家状态获取到国家名称
     *
     * @return 国家名称
     */
    public static String getCountryName(Context context, String code) {
        // Looks up string resource country_<code>, for example country_kor; a null result becomes
        // "", so callers never receive null.
        String name = ResourceUtil.getStringByName(context, "country_" + String.valueOf(code));
        if (name != null) {
            return name;
        } else {
            return "";
        }
    }

    /**
     * Any unmatched code, including "en" and null, gets the English dialog background.
     */
    public static int getDialogBackgroundRes(String code) {
        if ("jp".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_japan;
        } else if ("kor".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_korea;
        } else if ("th".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_thailand;
        } else if ("ru".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_russia;
        } else if ("fra".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_france;
        } else if ("spa".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_spain;
        } else if ("de".equals(code)) {
            return R.drawable.travel_mode_dialog_bg_germany;
        } else {
            return R.drawable.travel_mode_dialog_bg_english;
        }
    }

    /**
     * Only this mapping recognises "zh", which selects the normal skin; any other unmatched code,
     * "en" included, gets the English travel skin.
     */
    public static int getSkinStyleRes(String code) {
        if ("zh".equals(code)) {
            return R.style.SkinModeNormal;
        } else if ("jp".equals(code)) {
            return R.style.SkinModeTravel_Japan;
        } else if ("kor".equals(code)) {
            return R.style.SkinModeTravel_Korea;
        } else if ("th".equals(code)) {
            return R.style.SkinModeTravel_Thailand;
        } else if ("ru".equals(code)) {
            return R.style.SkinModeTravel_Russia;
        } else if ("fra".equals(code)) {
            return R.style.SkinModeTravel_France;
        } else if ("spa".equals(code)) {
            return R.style.SkinModeTravel_Spain;
        } else if ("de".equals(code)) {
            return R.style.SkinModeTravel_Germany;
        } else {
            return R.style.SkinModeTravel_English;
        }
    }

    /**
     * 根据code获取短名字
     */
    public static String getShortLabel(String code) {
        // Used as a suffix in statistics event labels; an unknown code gives an empty string.
        if ("en".equals(code)) {
            return "英语通用";
        } else if ("jp".equals(code)) {
            return "日";
        } else if ("kor".equals(code)) {
            return "韩";
        } else if ("th".equals(code)) {
            return "泰";
        } else if ("ru".equals(code)) {
            return "俄";
        } else if ("fra".equals(code)) {
            return "法";
        } else if ("spa".equals(code)) {
            return "西";
        } else if ("de".equals(code)) {
            return "德";
        } else {
            return "";
        }
    }

}
