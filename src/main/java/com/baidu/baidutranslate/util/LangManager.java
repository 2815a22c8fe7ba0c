package com.baidu.baidutranslate.util;

import android.content.Context;

import com.baidu.baidutranslate.common.base.PrefsStore;

/**
 * The older pages' settings handle: the current language pair (kept by {@link AppPreferences})
 * and the first-visit flags of the find page's conversation entry and menu guide.
 */
public final class LangManager extends PrefsStore {

    private static LangManager instance;

    private final AppPreferences appPreferences;

    private LangManager(Context context) {
        super(context, "translate");
        appPreferences = AppPreferences.getInstance(context);
    }

    public static LangManager getInstance(Context context) {
        if (instance == null) {
            instance = new LangManager(context.getApplicationContext());
        }
        return instance;
    }

    public String getLangFrom() {
        return appPreferences.getTransFrom();
    }

    public String getLangTo() {
        return appPreferences.getTransTo();
    }

    public boolean isConversationVisited() {
        return getBoolean("persist_conversation_visited", false);
    }

    public void setConversationVisited() {
        putBoolean("persist_conversation_visited", true);
    }

    public boolean shouldShowMenuGuide() {
        return getBoolean("persist_show_menu_guide", true);
    }

    public void setMenuGuideShown() {
        putBoolean("persist_show_menu_guide", false);
    }
}
