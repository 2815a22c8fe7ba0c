/*
 * Holds static greenDAO handles for the "trans.db" database and seeds the default language
 * settings on first launch. init must be called before the other methods, since the session stays
 * null until then.
 */
package com.cynefen.translate.util;

import android.content.Context;

import com.baidu.translate.asr.result.Language2;
import com.cynefen.translate.dao.DaoMaster;
import com.cynefen.translate.dao.DaoSession;
import com.cynefen.translate.model.ChatMessageEntry;

import java.util.List;

public final class TranslateRepository {

    private static Context appContext;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static void init(Context context) {
        appContext = context;
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                context, "trans.db");
        daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newDaoSession();

        // On first start, slot 1 gets Chinese and slot 2 gets English, each with its code and
        // localized name. The flag is then cleared, so this runs only once per install.
        if (PrefsManager.getInstance(context).isFirstStart()) {
            Language2 chinese = Language2.Chinese;
            String defaultChineseName = chinese.getLocalizedName();
            String defaultChineseValue = chinese.getCode();
            PrefsManager.getInstance(appContext).setLanguageValue(1, defaultChineseValue);
            PrefsManager.getInstance(appContext).setLanguageName(1, defaultChineseName);

            Language2 english = Language2.English;
            String defaultEnglishName = english.getLocalizedName();
            String defaultEnglishValue = english.getCode();
            PrefsManager.getInstance(appContext).setLanguageValue(2, defaultEnglishValue);
            PrefsManager.getInstance(appContext).setLanguageName(2, defaultEnglishName);

            PrefsManager.getInstance(context).markNotFirstStart();
        }

    }

    public static DaoSession getTranslateDao() {
        return daoSession;
    }

    public static List<ChatMessageEntry> loadAll2() {
        // Returns every stored chat message row.
        return daoSession.getChatMessageEntryDao().loadAll();
    }

    public static void deleteById(long id) {
        // Deletes the row whose primary key equals id. An absent key is passed to greenDAO as is.
        daoSession.getChatMessageEntryDao().deleteByKey(id);
    }

}
