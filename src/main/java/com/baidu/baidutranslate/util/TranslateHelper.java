/*
 * Serves a translation screen: it copies bundled databases, models and OCR files out of the
 * assets, reads language lists and translation directions from XML resources, checks which offline
 * packs are installed, and routes each lookup to favorites, the offline dictionary, the offline
 * engine or the network. translate picks an offline-first or an online-first path. deliverResult
 * and fallbackTranslate connect the network path to the offline one when a request fails or there
 * is no connection. Results from worker threads go through postResult to the main-looper handler.
 * The parsed language lists are cached in static fields, and one offline engine instance is shared
 * under a lock.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.callback.DualDictTransResultListener;
import com.baidu.baidutranslate.common.callback.ProgressListener;
import com.baidu.baidutranslate.common.callback.TransResultListener;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.Favorite2Dao;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.DictLoader;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.StatusBarUtil;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.parser.DictResultParser;
import com.baidu.baidutranslate.trans.offline.OfflineModelUtils;
import com.baidu.baidutranslate.trans.offline.OfflineTranslator;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.Md5Util;
import com.baidu.rp.lib.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 翻译相关辅助类，提供在线翻译、离线词典查询、语言支持判断、语言包安装状态查询和例句数据库管理等功能
 * 
 * @see DictLoader
 */
public final class TranslateHelper extends DictLoader {

    /**
     * Calls exportDB on the app-level DaoFactory first and then on the common-module DaoFactory,
     * so both sets of databases are exported in a single call.
     */
    public static void exportDatabases(Context context) {
        DaoFactory.exportDB(context);
        com.baidu.baidutranslate.common.data.DaoFactory.exportDB(context);
    }

    /**
     * Bound to the main looper, so a listener reached through postResult runs on the UI thread
     * even when the work was done on one of the worker threads started in this class.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One engine is shared by every offline call and rebuilt only when the language pair changes.
     * It is read and replaced only inside synchronized (lock) blocks, in offlineTranslate and
     * releaseOfflineTranslator.
     */
    private static OfflineTranslator offlineTranslator;

    /**
     * Serializes engine creation, translation and release, so a release cannot run while a
     * translate call is using the engine.
     */
    private static final Object lock = new Object();

    /**
     * Delegates to DictLoader's copy routine, passing the listener through unchanged.
     */
    public static void runDictCopy(Context context, ProgressListener progressListener) {
        DictLoader.startDictCopy(context, progressListener);
    }

    /**
     * 拷贝情景例句数据库
     */
    private static int copySentenceDb(Context context, ProgressListener progressListener) {
        // The target is sentence.db under the app's local database path. Its source is the asset
        // db/sentence.db.
        File dbFile = new File(DaoFactory.getLocalDbPath(context), "sentence.db");
        // Starts at 1, so an IOException raised before the copy returns 1. The value 0 is returned
        // only when the existing file already matches the asset.
        int resultCode = 1;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open("db/" + "sentence.db");
            Logger.logInfo(inputStream.available() + "--" + dbFile.length());
            boolean needReopen = false;
            // The MD5 comparison runs only when the file exists and its length equals available()
            // on the asset stream. A size mismatch goes straight to copying without hashing.
            if (dbFile.exists() && dbFile.length() == inputStream.available()) {
                String assetMd5 = Md5Util.getStreamMd5(inputStream);
                Logger.logInfo(assetMd5 + "--" + Md5Util.getFileMd5(dbFile));
                // equalsIgnoreCase lets upper-case and lower-case hex digests compare equal. A
                // null asset digest never counts as a match, so the file is copied.
                if (assetMd5 != null && assetMd5.equalsIgnoreCase(Md5Util.getFileMd5(dbFile))) {
                    Logger.logInfo("不需要拷贝情景例句 md5:" + assetMd5);
                    inputStream.close();
                    return 0;
                }
                // md5 校验已读取过该流，需要重新打开
                needReopen = true;
            }
            if (needReopen) {
                inputStream.close();
                inputStream = assetManager.open("db/" + "sentence.db");
            }
            Logger.logInfo("需要拷贝情景例句数据库到:" + dbFile.getPath());
            // The copy helper's return code becomes this method's result. The listener receives
            // the copy progress.
            resultCode = OfflineResourceUtil.copyToFile(inputStream, dbFile.getPath(), progressListener);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    public static void copySentenceDbAsync(Context context, ProgressListener progressListener) {
        // Each call starts a new thread. The copy's result code is discarded, so callers learn the
        // outcome only through the progress listener.
        new Thread(() -> runCopySentenceDb(context, progressListener)).start();
    }

    private static void runCopySentenceDb(Context context, ProgressListener progressListener) {
        copySentenceDb(context, progressListener);
    }

    public static void copyDictDbAsync(Context context, ProgressListener progressListener) {
        // copyDictDbSync runs on its own thread, so the version-file check and the MD5 hashing
        // stay off the caller's thread.
        Thread t1 = new Thread(() -> copyDictDbSync(context, progressListener));
        t1.start();
    }

    private static void copyModelsTask(Context context) {
        // The returned result code is dropped. This wrapper exists only as the body of the thread
        // started in prepareAssetsAsync.
        copyModelsToLocal(context);
    }

    /**
     * 将离线模型文件拷贝到本地的指定目录以供离线翻译引擎使用
     */
    private static int copyModelsToLocal(Context context) {
        // Copies each entry listed under the asset folder "model" to <offline root>/ce/<name>,
        // skipping names that already exist. For example, model/vocab goes to <root>/ce/vocab.
        // resultCode holds the result of the most recent copy, and a file that is already present
        // leaves it unchanged.
        int resultCode = 0;
        AssetManager assetManager = context.getAssets();
        try {
            String[] s = assetManager.list("model");
            // A null listing returns 0, the same value as a run in which nothing needed copying.
            if (s == null) {
                return resultCode;
            } else {
                for (String model : s) {
                    Logger.logInfo("models:" + model);
                    File out = new File(OfflineResourceUtil.getOfflineRootPath() + "/ce/" + model);
                    if (!out.exists()) {
                        InputStream is = context.getAssets().open("model/" + model);
                        resultCode = OfflineResourceUtil.copyToFile(is, out.getPath(), null);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from the listing, from opening an asset or from a copy ends the loop,
            // and files not yet reached are left uncopied.
            resultCode = 1;
        }
        return resultCode;
    }

    /**
     * 将离线模型文件拷贝到应用 files 目录下的 ce 子目录
     */
    public static int copyModelsToFilesDir(Context context) {
        // Same loop as copyModelsToLocal, but the target root is the "files" directory from
        // FileUtils.getDirPath plus "/ce/". An existing file is never overwritten, even when its
        // contents differ from the asset.
        int resultCode = 0;
        AssetManager assetManager = context.getAssets();
        try {
            String[] s = assetManager.list("model");
            if (s == null) {
                return resultCode;
            } else {
                for (String model : s) {
                    Logger.logInfo("models:" + model);
                    File out = new File(FileUtils.getDirPath(context, "files") + "/ce/" + model);
                    if (!out.exists()) {
                        InputStream is = context.getAssets().open("model/" + model);
                        resultCode = OfflineResourceUtil.copyToFile(is, out.getPath(), null);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            resultCode = 1;
        }
        return resultCode;
    }

    private static void copyOcrTask(Context context) {
        copyOcrFiles(context);
    }

    /**
     * 拷贝image to text 所需文件到指定目录
     */
    private static int copyOcrFiles(Context context) {
        // Copies each entry under the asset folder "ocr" directly into the "files" directory, with
        // no subfolder, skipping names that already exist. It returns 0 for nothing copied or a
        // successful last copy, and 1 on an IOException.
        int resultCode = 0;
        AssetManager assetManager = context.getAssets();
        try {
            String[] s = assetManager.list("ocr");
            if (s == null) {
                return resultCode;
            } else {
                for (String ocr : s) {
                    Logger.logInfo("ocr:" + ocr);
                    File out = new File(FileUtils.getDirPath(context, "files") + "/" + ocr);
                    if (!out.exists()) {
                        InputStream is = context.getAssets().open("ocr/" + ocr);
                        resultCode = OfflineResourceUtil.copyToFile(is, out.getPath(), null);
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            resultCode = 1;
        }
        return resultCode;
    }

    public static boolean isOfflineLanguage(String lang) {
        // Plain string membership. A null lang matches nothing and gives false, because each
        // equals is called on the literal.
        return "zh".equals(lang) ||
                "en".equals(lang) ||
                "yue".equals(lang) ||
                "jp".equals(lang) ||
                "kor".equals(lang) ||
                "ara".equals(lang) ||
                "th".equals(lang) ||
                "spa".equals(lang) ||
                "fra".equals(lang) ||
                "pt".equals(lang) ||
                "ru".equals(lang) ||
                "de".equals(lang) ||
                "pl".equals(lang) ||
                "dan".equals(lang) ||
                "fin".equals(lang) ||
                "nl".equals(lang) ||
                "cs".equals(lang) ||
                "rom".equals(lang) ||
                "swe".equals(lang) ||
                "hu".equals(lang) ||
                "it".equals(lang) ||
                "el".equals(lang) ||
                "uk".equals(lang) ||
                "us".equals(lang) ||
                "dict_uk".equals(lang) ||
                "dict_us".equals(lang) ||
                "dict_en".equals(lang);
    }

    public static boolean isSupportedFromLanguage(String lang) {
        // This set differs from isOfflineLanguage. It accepts "auto", but not "pt", "uk", "us" or
        // the "dict_" codes.
        return "auto".equals(lang) ||
                "zh".equals(lang) ||
                "en".equals(lang) ||
                "yue".equals(lang) ||
                "jp".equals(lang) ||
                "kor".equals(lang) ||
                "ara".equals(lang) ||
                "pl".equals(lang) ||
                "dan".equals(lang) ||
                "de".equals(lang) ||
                "ru".equals(lang) ||
                "fra".equals(lang) ||
                "fin".equals(lang) ||
                "nl".equals(lang) ||
                "cs".equals(lang) ||
                "rom".equals(lang)||
                "swe".equals(lang) ||
                "th".equals(lang) ||
                "spa".equals(lang) ||
                "el".equals(lang) ||
                "hu".equals(lang) ||
                "it".equals(lang);
    }

    public static boolean isPictureTransLanguage(Context context, String lang) {
        // The list is loaded, or taken from the cache, before the null check. A null lang still
        // triggers the resource parse and then returns false.
        List<String> pictureLanguageList = loadPictureLanguages(context);
        return lang != null && pictureLanguageList.contains(lang);
    }

    public static String getLongLangName(Context context, String langCode) {
        return Language.getLongLang(context, langCode);
    }

    /**
     * 获取指定语言对应的国旗图标资源 id
     *
     * @param langCode 语言代码
     * @return id
     */
    public static int getFlagResId(Context context, String langCode) {
        // Looks up a drawable named "flag_" plus the code. For example, "jp" resolves the resource
        // "flag_jp".
        return StatusBarUtil.getDrawableByName(context, "flag_" + langCode);
    }

    public static List<String> getTranslatableLanguages(Context context) {
        // Language codes come from the cached list built by loadLanguages.
        List<String> languageList = loadLanguages(context);
        if (languageList == null || languageList.isEmpty()) {
            // An empty resource list returns null rather than an empty list, so callers must check
            // for null.
            return null;
        }

        List<String> list = new ArrayList<>();
        for (String s : languageList) {
            if (isSupportedFromLanguage(s)) {
                // Keeps the codes that isSupportedFromLanguage accepts, minus "auto", in resource
                // order.
                if (!"auto".equals(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** The languages the voice input recognizes (the ones VoiceRecognizerDialog names), in resource order. */
    public static List<String> getVoiceLanguages(Context context) {
        // Only zh, en, jp and yue pass the filter. loadLanguages never returns null, so the loop
        // is safe even when the resource parse fails.
        List<String> list = new ArrayList<>();
        for (String s : loadLanguages(context)) {
            if ("zh".equals(s) || "en".equals(s) || "jp".equals(s) || "yue".equals(s)) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Filled lazily by loadLanguages and never cleared. It is shared by every caller in the
     * process.
     */
    private static List<String> languageList;
    public static List<String> loadLanguages(Context context) {
        // An empty cache counts as not loaded, so a resource with no items is parsed again on
        // every call.
        if (!CollectionUtils.isEmpty(languageList)) {
            return languageList;
        }

        // The list is assigned before parsing. If parsing throws partway, the items read so far
        // stay cached and are returned on later calls.
        languageList = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(R.xml.languages);
            // The loop checks the current event and then advances with next(). Each START_TAG
            // named "item" adds its "id" attribute, and all other events are skipped.
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG &&
                        "item".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    languageList.add(id);
                }
                parser.next();
            }
            parser.close();
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return languageList;
    }

    /**
     * 获取指定语言对应的可翻译目标语言列表
     * 注意，返回的列表不一定全部支持离线翻译
     *
     * @param langCode 语言代码
     * @return List<String> 语言代码
     */
    public static List<String> getTargetLanguages(Context context, String langCode) {
        // A null map, which happens when parsing fails before START_DOCUMENT, makes get throw a
        // NullPointerException. The catch turns that into a null return. An unknown source code
        // also returns null.
        Map<String, List<String>> map = loadDirectionMap(context);
        try {
            return map.get(langCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a source code to its target codes. It is built once by loadDirectionMap and rebuilt
     * only while it is null or empty.
     */
    private static Map<String, List<String>> directionMap;

    /**
     * Reads src elements holding dst children. For example, <src id="zh"><dst id="en"/><dst
     * id="jp"/></src> becomes "zh" mapped to [en, jp].
     */
    private static Map<String, List<String>> loadDirectionMap(Context context) {
        boolean isNull = directionMap == null || directionMap.size() == 0;
        if (isNull) {
            try {
                XmlResourceParser parser = context.getResources().getXml(R.xml.language_direction);
                String srcLang = null;
                String dstLang;
                List<String> dstLanguageList = null;
                int eventType = parser.getEventType();
                while (eventType != XmlResourceParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlResourceParser.START_DOCUMENT:
                            // The map is created on the START_DOCUMENT event, which is the
                            // parser's first event, so put has a map before any src is closed.
                            directionMap = new HashMap<>();
                            break;
                        case XmlResourceParser.START_TAG:
                            String tagName = parser.getName();
                            if ("src".equals(tagName)) {
                                srcLang = parser.getAttributeValue(null, "id");
                                // A fresh list for each src element, so the targets of one source
                                // never mix into another source's list.
                                dstLanguageList = new ArrayList<>();
                            } else if ("dst".equals(tagName)) {
                                dstLang = parser.getAttributeValue(null, "id");
                                // A dst that appears before the first src finds the list still
                                // null and is ignored.
                                if (dstLanguageList != null) {
                                    dstLanguageList.add(dstLang);
                                }
                            }
                            break;
                        case XmlResourceParser.END_TAG:
                            if ("src".equals(parser.getName())) {
                                if (srcLang != null && !CollectionUtils.isEmpty(dstLanguageList)) {
                                    // A source is added only when its end tag is reached and it
                                    // has at least one dst. An empty src leaves no entry, so
                                    // getTargetLanguages returns null for it.
                                    directionMap.put(srcLang, dstLanguageList);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                parser.close();
            } catch (XmlPullParserException | IOException e) {
                e.printStackTrace();
            }
        }
        return directionMap;
    }

    /**
     * Picture-translation language codes, cached the same way as languageList.
     */
    private static List<String> pictureLanguageList;

    public static List<String> loadPictureLanguages(Context context) {
        // As with loadLanguages, an empty cache triggers a new parse, and a failed parse leaves
        // its partial list cached.
        if (!CollectionUtils.isEmpty(pictureLanguageList)) {
            return pictureLanguageList;
        }

        pictureLanguageList = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(R.xml.picture_trans_languages);
            while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlResourceParser.START_TAG &&
                        "item".equals(parser.getName())) {
                    String id = parser.getAttributeValue(null, "id");
                    pictureLanguageList.add(id);
                }
                parser.next();
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pictureLanguageList;
    }

    public static boolean isDirectionSupported(Context context, String srcLang, String dstLang) {
        // Fills the language cache if it is empty. The answer itself comes only from the direction
        // map.
        if (CollectionUtils.isEmpty(languageList)) {
            loadLanguages(context);
        }
        List<String> dstLangs = getTargetLanguages(context, srcLang);
        // True only when the resource lists dstLang among the targets of srcLang. For example, if
        // zh maps to [en, jp], the pair (zh, kor) gives false.
        return dstLangs != null && dstLangs.contains(dstLang);
    }

    public static boolean isSupportedLangPair(String srcLang, String dstLang) {
        // Only three pairs pass: auto to zh or en, zh to en, and en to zh. Any other source,
        // including null, gives false.
        if ("auto".equals(srcLang)) {
            return "zh".equals(dstLang) || "en".equals(dstLang);
        }

        if ("zh".equals(srcLang)) {
            return "en".equals(dstLang);
        }

        if ("en".equals(srcLang)) {
            return "zh".equals(dstLang);
        }

        return false;
    }

    /**
     * 判断是否支持该语言对
     * 
     * @param scrLang 原语言
     * @param dstLang 目标语言
     */
    public static boolean isExtendedLanguagePair(String scrLang, String dstLang) {
        // Adds Korean and Japanese to the pairs from isSupportedLangPair. They are allowed only to
        // or from zh, except that auto may also target kor or jp.
        if ("auto".equals(scrLang)) {
            return "zh".equals(dstLang) || "en".equals(dstLang) || "kor".equals(dstLang) || "jp".equals(dstLang);
        }

        if ("zh".equals(scrLang)) {
            return "en".equals(dstLang) || "kor".equals(dstLang) || "jp".equals(dstLang);
        }

        if ("en".equals(scrLang)) {
            return "zh".equals(dstLang);
        }

        if ("kor".equals(scrLang)) {
            return "zh".equals(dstLang);
        }

        if ("jp".equals(scrLang)) {
            return "zh".equals(dstLang);
        }

        return false;
    }

    public static String getOfflinePackName(String scrLang, String dstLang) {
        // && binds tighter than ||, so each line tests one source and target pair. For example,
        // ("auto", "en") and ("en", "zh") both give "chs_eng".
        boolean zh2en = "auto".equals(scrLang) && "zh".equals(dstLang) ||
                "auto".equals(scrLang) && "en".equals(dstLang) ||
                "zh".equals(scrLang) && "en".equals(dstLang) ||
                "en".equals(scrLang) && "zh".equals(dstLang);
        if (zh2en) {
            return "chs_eng";
        }

        // For example, ("auto", "jp") gives "chs_jpa". The pair ("jp", "en") matches none of the
        // groups and falls through to null.
        boolean zh2ja = "auto".equals(scrLang) && "jp".equals(dstLang) ||
                "zh".equals(scrLang) && "jp".equals(dstLang) ||
                "jp".equals(scrLang) && "zh".equals(dstLang);
        if (zh2ja) {
            return "chs_jpa";
        }

        boolean zh2ko = "auto".equals(scrLang) && "kor".equals(dstLang) ||
                "zh".equals(scrLang) && "kor".equals(dstLang) ||
                "kor".equals(scrLang) && "zh".equals(dstLang);
        if (zh2ko) {
            return "chs_kor";
        }
        // Pairs outside the three packs return null. Callers pass that null on to isPackInstalled.
        return null;
    }

    public static boolean isOfflinePackReady(Context context, String srcLang, String dstLang) {
        // A null pack name goes through isPackComplete as complete, so readiness then depends only
        // on the model directory that getModelPath returns.
        String packName = getOfflinePackName(srcLang, dstLang);
        return isPackInstalled(context, packName);
    }

    public static boolean isPackInstalled(Context context, String packName) {
        String modelPath = OfflineModelUtils.getModelPath(context, packName);
        File modelDir = new File(modelPath);
        // Both conditions must hold: every required file is present for both directions of the
        // pack, and the model path is an existing directory.
        return isPackComplete(packName) && modelDir.isDirectory();
    }

    public static boolean isPackComplete(String packName) {
        // A pack counts as complete only when both of its directions have their files. For
        // example, chs_eng needs zh to en and en to zh.
        if ("chs_eng".equals(packName)) {
            return hasRequiredFiles("zh", "en") && hasRequiredFiles("en", "zh");
        }

        if ("chs_kor".equals(packName)) {
            return hasRequiredFiles("zh", "kor") && hasRequiredFiles("kor", "zh");
        }

        if ("chs_jpa".equals(packName)) {
            return hasRequiredFiles("zh", "jp") && hasRequiredFiles("jp", "zh");
        }

        // 其他语言包直接视为完整
        return true;
    }

    /**
     * Checks five fixed file names in the directory that getLangDir gives for the pair. Existence
     * is enough, and file sizes are not checked.
     */
    private static boolean hasRequiredFiles(String srcLang, String dstLang) {
        List<String> requiredFiles = new ArrayList<>();
        requiredFiles.add("vocab.format");
        requiredFiles.add("sent_spliter");
        requiredFiles.add("decoder_config.conf");
        requiredFiles.add("cpu.model.bin.fp32");
        requiredFiles.add("vocab");

        File modelDir = OfflineModelUtils.getLangDir(srcLang, dstLang);
        for (String name : requiredFiles) {
            File f = new File(modelDir, name);
            // The first missing file ends the check with false. For example, a missing "vocab"
            // under the zh to en directory fails chs_eng.
            if (!f.exists()) {
                return false;
            }
        }

        return true;
    }

    public static Dictionary getDictionary(Context context, String inputText, String srcLang, String tgtLang) {
        // Passes the request unchanged to lookupWord. That is the same lookup used by the
        // offline-first and fallback paths.
        return lookupWord(context, inputText, srcLang, tgtLang);
    }

    /**
     * Returns true only when it posted a result to the listener. A false return tells the caller
     * to keep looking elsewhere.
     */
    private static boolean translateFromFavorites(Context context, String searchData, String langFrom, String langTo, TransResultListener listener) {
        if (TextUtils.isEmpty(searchData)) {
            return false;
        }

        // The favorite is matched on the text and both language codes.
        Favorite2 favorite = Favorite2DaoExtend.getFavorite(context, searchData, langFrom, langTo);
        if (favorite != null && !TextUtils.isEmpty(favorite.getServerJSON())) {
            try {
                JSONObject jsonObject = new JSONObject(favorite.getServerJSON());
                // A stored server response that has a "fanyi_ad" key is rewritten without it and
                // saved back, so the key is stripped from storage once and not again on later
                // lookups.
                if (jsonObject.has("fanyi_ad")) {
                    jsonObject.remove("fanyi_ad");
                    favorite.setServerJSON(String.valueOf(jsonObject));
                    Favorite2Dao favorite2Dao = com.baidu.baidutranslate.common.data.DaoFactory.getFavorite2Dao(context);
                    if (favorite2Dao != null) {
                        favorite2Dao.update(favorite);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (favorite == null) {
            return false;
        }

        Dictionary dictionary = null;
        TransResult transResult = null;
        // The server JSON gives the translation result, and the stored meaning JSON gives a
        // dictionary tagged with the favorite's query key.
        if (!TextUtils.isEmpty(favorite.getServerJSON()) || !TextUtils.isEmpty(favorite.getJsonMean())) {
            transResult = TransResultParser.parseTransResult(favorite.getServerJSON(), searchData);
            if (!TextUtils.isEmpty(favorite.getJsonMean())) {
                dictionary = Dictionary.create(favorite.getJsonMean(), langFrom);
                if (dictionary != null) {
                    dictionary.setTermKey(favorite.getQueryKey());
                }
            }
        }

        // Used only when no result came from the JSON and a plain translation text was saved, to
        // build a minimal successful result.
        if (transResult == null && !TextUtils.isEmpty(favorite.getFanyi())) {
            transResult = new TransResult();
            transResult.setQuery(searchData);
            transResult.setFanyi(favorite.getFanyi());
            Logger.logInfo("isFavorite = " + favorite.getIsOffline());
            // A favorite flagged offline (1) keeps its raw text as the meaning and uses result
            // source 11, the same value offlineTranslate sets. Any other flag wraps the text
            // through wrapAsFanyiJson and uses 12.
            if (favorite.getIsOffline() != null && favorite.getIsOffline() == 1) {
                transResult.setJsonMean(favorite.getFanyi());
                transResult.setResultFrom(11);
            } else {
                transResult.setJsonMean(wrapAsFanyiJson(favorite.getFanyi()));
                transResult.setResultFrom(12);
            }
            transResult.setOldFrom(langFrom);
            transResult.setOldTo(langTo);
            transResult.setFrom(langFrom);
            transResult.setTo(langTo);
            transResult.setError(0);
        }

        // The result is posted through the main handler, so the listener runs on the UI thread. A
        // favorite that yields neither part returns false.
        if (dictionary != null || transResult != null) {
            postResult(listener, transResult, dictionary);
            return true;
        }
        return false;
    }

    /**
     * 查询词典，有时会返回两个词典（当输入的文本含有大写字母时，同时查询一份原文和一份小写文本，返回结果集）
     */
    public static HashMap<String, Dictionary> lookupDictionaries(Context context, String inputText, String srcLang, String tgtLang) {
        // For example, "Apple" looks up "apple" and "Apple". If both are found, the map holds
        // "dict" for apple and "original_dict" for Apple. If only Apple is found, it is stored
        // under "dict". Null or empty input gives an empty map.
        HashMap<String, Dictionary> dictMap = new HashMap<>();
        if (!TextUtils.isEmpty(inputText)) {
            Dictionary dictionary = null;
            // Locale.ENGLISH keeps the case mapping independent of the device locale. Under a
            // Turkish locale, for example, "I" would otherwise lower-case to a dotless i.
            if (inputText.equals(inputText.toLowerCase(Locale.ENGLISH))) {
                dictionary = lookupWordNoFallback(context, inputText, srcLang, tgtLang);
                if (dictionary != null) {
                    dictMap.put("dict", dictionary);
                }
            } else {
                dictionary = lookupWordNoFallback(context, inputText.toLowerCase(Locale.ENGLISH), srcLang, tgtLang);
                Dictionary originalDictionary  = lookupWordNoFallback(context, inputText, srcLang, tgtLang);
                if (dictionary != null) {
                    dictMap.put("dict", dictionary);
                    if (originalDictionary != null) {
                        dictMap.put("original_dict", originalDictionary);
                    }
                } else if (originalDictionary != null) {
                    dictMap.put("dict", originalDictionary);
                }
            }
        }
        return dictMap;
    }

    /**
     * 离线翻译
     * @param context 上下文
     * @param searchData 待翻译文本
     * @param srcLang 翻译源语言
     * @param tgtLang 目标语言
     * @return 离线翻译实体类
     */
    public static TransResult offlineTranslate(Context context, String searchData, String srcLang, String tgtLang) {
        // The whole method holds the lock, because it may release and replace the shared engine.
        // Two concurrent callers therefore run one after the other.
        synchronized (lock) {
            TransResult transResult = new TransResult();
            transResult.setQuery(searchData);
            transResult.setOldFrom(srcLang);
            transResult.setOldTo(tgtLang);
            transResult.setResultFrom(11);

            // Maps the requested pair to the engine's real pair. auto to en becomes zh to en, auto
            // to zh becomes en to zh, and auto to jp or kor becomes zh to jp or kor.
            if ("auto".equals(srcLang) || "zh".equals(srcLang)) {
                if ("en".equals(tgtLang)) {
                    transResult.setFrom("zh");
                    transResult.setTo("en");
                } else if ("auto".equals(srcLang) && "zh".equals(tgtLang)) {
                    transResult.setFrom("en");
                    transResult.setTo("zh");
                } else if ("jp".equals(tgtLang)) {
                    transResult.setFrom("zh");
                    transResult.setTo("jp");
                } else if ("kor".equals(tgtLang)) {
                    transResult.setFrom("zh");
                    transResult.setTo("kor");
                } else {
                    // Error 10 is set for any pair that has no engine direction. For example,
                    // ("zh", "fra") returns here without loading a model.
                    transResult.setError(10);
                    transResult.setErrorMsg(context.getString(R.string.trans_failed));
                    return transResult;

                }
            } else if ("auto".equals(srcLang) || "en".equals(srcLang)) {
                // Only en to zh is accepted on this branch.
                if ("zh".equals(tgtLang)) {
                    transResult.setFrom("en");
                    transResult.setTo("zh");
                } else {
                    transResult.setError(10);
                    transResult.setErrorMsg(context.getString(R.string.trans_failed));
                    return transResult;
                }
            } else if ("jp".equals(srcLang)) {
                // Japanese is supported only toward zh.
                if ("zh".equals(tgtLang)) {
                    transResult.setFrom("jp");
                    transResult.setTo("zh");
                } else {
                    transResult.setError(10);
                    transResult.setErrorMsg(context.getString(R.string.trans_failed));
                    return transResult;
                }
            } else if ("kor".equals(srcLang)) {
                // Korean is supported only toward zh.
                if ("zh".equals(tgtLang)) {
                    transResult.setFrom("kor");
                    transResult.setTo("zh");
                } else {
                    transResult.setError(10);
                    transResult.setErrorMsg(context.getString(R.string.trans_failed));
                    return transResult;
                }
            } else  {
                // Any other source, including null, ends here with error 10.
                transResult.setError(10);
                transResult.setErrorMsg(context.getString(R.string.trans_failed));
                return transResult;
            }

            // 检测模型文件是否存在
            if (!hasRequiredFiles(transResult.getFrom(), transResult.getTo())) {
                // Error 11 marks a missing model file for the resolved pair. It is checked before
                // any engine is built.
                transResult.setError(11);
                transResult.setErrorMsg(context.getString(R.string.trans_failed));
                return transResult;
            }

            // The engine is reused only if it exists, is ready, and matches the resolved source
            // and target. Otherwise the old one is released before a new one is created, so two
            // engines are never held at once.
            boolean isModelChanged = (offlineTranslator == null || !offlineTranslator.isReady() ||
                    !transResult.getFrom().equals(offlineTranslator.getSourceLang()) ||
                    !transResult.getTo().equals(offlineTranslator.getTargetLang()));
            if (isModelChanged) {
                if (offlineTranslator != null) {
                    offlineTranslator.release();
                }
                offlineTranslator = new OfflineTranslator();
                offlineTranslator.initialize(transResult.getFrom(), transResult.getTo());
            }


            if (offlineTranslator != null && !offlineTranslator.isReady()) {
                // Error 1 is returned when initialization left the new engine not ready. The
                // engine stays stored, and because it is not ready, the next call rebuilds it.
                transResult.setError(1);
                transResult.setErrorMsg(context.getString(R.string.trans_failed));
                return transResult;
            }

            if (offlineTranslator != null) {
                TransResult offlineTransResult = offlineTranslator.translate(searchData);
                // The engine's error code and message are copied as they are. On success, the
                // translated text fills both fanyi and the meaning field.
                if (offlineTransResult.getError() != 0) {
                    transResult.setError(offlineTransResult.getError());
                    transResult.setErrorMsg(offlineTransResult.getErrorMsg());
                } else {
                    transResult.setError(0);
                    transResult.setFanyi(offlineTransResult.getFanyi());
                    transResult.setJsonMean(offlineTransResult.getFanyi());
                }
            }

            return transResult;
        }
    }

    /**
     * 释放离线翻译引擎占用的资源
     */
    public static void releaseOfflineTranslator() {
        synchronized (lock) {
            // Clearing the field makes the next offlineTranslate build a fresh engine. Calling
            // this again when nothing is loaded does nothing.
            if (offlineTranslator != null) {
                offlineTranslator.release();
                offlineTranslator = null;
            }
        }
    }

    /**
     * 聚合查词翻译接口。实际发起请求时，会自动进行在线词典、离线词典或在线翻译（V2）的选择
     *
     * @param context 上下文
     * @param params 请求参数集合。包括 query:输入文本，from:输入语言，to:输出语言，priority:优先获取在线翻译结果
     * @param listener 查词翻译接口回调
     */
    public static void translate(final Context context, final Map<String, String> params, final TransResultListener listener) {
        // 将不间断空格替换为普通空格
        String query = params.get("query");
        // The replacement is written back into the caller's params map, so the request and the
        // later lookups all see ordinary spaces.
        if (!TextUtils.isEmpty(query)) {
            query = query.replace("\u00a0", " ");
            params.put("query", query);
        }
        final String priority = params.get("priority");
        // Offline-first is taken only when the preference is on, the network type is not Wi-Fi, and
        // priority is not "online_first". In every other case the online path runs, falling back
        // to offline when there is no connection.
        if (AppPreferences.getInstance(context).isOfflineTransFirst() &&
                NetworkUtil.getNetworkType(context) != NetworkUtil.TYPE_WIFI &&
                !"online_first".equals(priority)) {
            // 先看本地有没有，本地有直接返回，本地没有继续请求
            new Thread(() -> translateOfflineFirst(params, context, listener)).start();
        } else {
            // 在线优先，无网络时走离线
            final String query2 = params.get("query");
            // The codes are read after the query is normalized. They are captured for the
            // callbacks and for the offline fallback.
            final String from = params.get("from");
            final String to = params.get("to");

            // With no connection, favorites are tried first. If they have nothing, deliverResult
            // receives null, which starts the offline fallback on a new thread.
            if (!NetworkUtil.isConnected(context)) {
                if (!translateFromFavorites(context, query2, from, to, listener)) {
                    deliverResult(null, context, query2, from, to, listener);
                }
                return;
            }
            // The request goes out with the full params map, which still includes the priority
            // value.
            TranslateApi.translateTextV2(context, params, new SimpleCallback() {
                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    Logger.logInfo(response);
                    // A null parse result also goes to deliverResult, which then falls back
                    // offline, just as a network failure does.
                    TransResult transResult = TransResultParser.parseTransResult(response, query2);
                    deliverResult(transResult, context, query2, from, to, listener);
                    // Favorites are auto-updated only from a successful result with result source
                    // 0. Offline and favorite results carry other source values.
                    if (transResult != null &&
                            transResult.getError() == 0 &&
                            transResult.getResultFrom() == 0) {
                        Favorite2DaoExtend.autoUpdate(context, transResult);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    deliverResult(null, context, query2, from, to, listener);
                }
            });
        }
    }

    /**
     * 聚合查词翻译接口。实际发起请求时，会自动进行在线词典、离线词典或在线翻译（未升级）的选择
     *
     * @param context 上下文
     * @param params 请求参数集合。包括 query:输入文本，from:输入语言，to:输出语言，priority:优先获取在线翻译结果
     * @param listener 查词翻译接口回调
     */
    public static void translateLegacy(Context context, Map<String, String> params, DualDictTransResultListener listener) {
        // Hands off unchanged to DictLoader, and results arrive through the dual-dictionary
        // listener.
        DictLoader.queryTranslation(context, params, listener);
    }

    /**
     * Runs on the worker thread started by translate. The order is favorites, then the offline
     * dictionary, then the offline engine, and only then the network.
     */
    private static void translateOfflineFirst(Map<String, String> params, Context context, TransResultListener transResultListener) {
        String query = params.get("query");
        String from = params.get("from");
        String to = params.get("to");
        final String langFrom = from;
        final String langTo = to;
        Logger.logInfo("translateOfflineFirst");
        if (translateFromFavorites(context, query, langFrom, langTo, transResultListener)) {
            return;
        }

        // 优先从离线词典中查词
        Dictionary ddict = lookupWord(context, query, langFrom, langTo);
        // A dictionary hit is posted alone, with a null result, and the engine is not loaded at
        // all.
        if (ddict != null) {
            postResult(transResultListener, null, ddict);
        } else {
            long start = System.currentTimeMillis();

            // 离线词典查不到时，使用离线翻译引擎
            TransResult transResult = offlineTranslate(context, query, langFrom, langTo);
            // Logs the engine's elapsed time in milliseconds, measured around offlineTranslate
            // alone.
            Logger.logInfo("离线翻译耗时:" + (System.currentTimeMillis() - start));
            // 离线翻译失败，fallback 到在线翻译
            if (transResult.getError() != 0) {
                // Any engine error, including an unsupported pair (10) or missing files (11),
                // falls back to the plain online call with the same params.
                TranslateApi.translateTextV2Plain(context, params, new SimpleCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        TransResult transResult = TransResultParser.parseTransResult((String) result, query);
                        Dictionary dictionary = null;
                        // The dictionary is built only when the online result carries simple
                        // dictionary data.
                        if (transResult != null && !TextUtils.isEmpty(transResult.getDictSimple())) {
                            dictionary = DictResultParser.dictionaryFromResult(transResult);
                        }
                        postResult(transResultListener, transResult, dictionary);
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // A network failure posts a result with only error 1 set. The query and
                        // language fields are left empty.
                        TransResult transResult = new TransResult();
                        transResult.setError(1);
                        postResult(transResultListener, transResult, null);
                    }
                });
            } else {
                postResult(transResultListener, transResult, null);
            }
        }
    }

    /**
     * 在线翻译（未升级）
     *
     * @param context 上下文
     * @param searchData 待翻译文本
     * @param langFrom 输入语言
     * @param langTo 输出语言
     * @param priority 翻译结果获取优先级
     * @param listener 翻译结果获取回调
     */
    public static void translateOnline(final Context context, final String searchData, final String langFrom,
                                       final String langTo, String priority, final TransResultListener listener) {
        // Offline, null goes to deliverResult, which starts fallbackTranslate, and no request is
        // sent.
        if (!NetworkUtil.isConnected(context)) {
            deliverResult(null, context, searchData, langFrom, langTo, listener);
            return;
        }

        TranslateApi.fanyiTranslate(context, searchData, langFrom, langTo, priority, new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                Logger.logInfo("fanyi response:" + response);
                // This path parses with parseContentResult, not parseTransResult, and it never
                // auto-updates favorites.
                TransResult transResult = TransResultParser.parseContentResult(response, searchData);
                deliverResult(transResult, context, searchData, langFrom, langTo, listener);
            }

            @Override
            public void onFailure(Throwable throwable) {
                deliverResult(null, context, searchData, langFrom, langTo, listener);
            }
        });
    }

    /**
     * A null listener drops the result, and no fallback is started.
     */
    static void deliverResult(TransResult transResult, Context context, final String searchData,
                              final String langFrom, final String langTo, final TransResultListener listener) {
        if (listener == null) {
            return;
        }
        // A null result means the online step failed. The offline fallback runs on a new thread,
        // because dictionary lookup and model loading are slow.
        if (transResult == null) {
            // fallback 走离线翻译，需要耗时操作放到异步线程执行
            new Thread(() -> fallbackTranslate(context, searchData, langFrom, langTo, listener)).start();
        } else {
            Logger.logInfo("dict = " + transResult.getDictSimple());
            Dictionary dictionary = null;
            // A dictionary is built only from non-empty simple dictionary data.
            if (!TextUtils.isEmpty(transResult.getDictSimple())) {
                dictionary = DictResultParser.dictionaryFromResult(transResult);
            }
            // The listener is called directly on the current thread, with no main-handler hop,
            // unlike the results posted through postResult.
            listener.onTransResult(transResult, dictionary);
        }
    }

    private static void fallbackTranslate(Context context, String searchData, String langFrom, String langTo, TransResultListener listener) {
        long start = System.currentTimeMillis();

        // 当在线翻译不可用时，优先采用本地离线词典
        TransResult transResult = null;
        // The offline dictionary is tried first. When it finds an entry, the engine is skipped and
        // the listener gets a null result alongside the dictionary.
        Dictionary dictionary = lookupWord(context, searchData, langFrom, langTo);
        if (dictionary == null) {
            // 当本地离线词典查不到数据时，再采用离线翻译
            transResult = offlineTranslate(context, searchData, langFrom, langTo);
        }
        // The elapsed time covers both the dictionary lookup and the engine call.
        Logger.logInfo("离线翻译耗时:" + (System.currentTimeMillis() - start));

        // If neither source finds anything, the listener still receives the engine's result with
        // its error code set.
        postResult(listener, transResult, dictionary);
    }

    private static void postResult(TransResultListener listener, TransResult transResult, Dictionary dictionary) {
        // Queues the call on the main looper. The caller returns at once, and the listener runs
        // later on the UI thread.
        mainHandler.post(() -> notifyResult(listener, transResult, dictionary));
    }

    private static void notifyResult(TransResultListener listener, TransResult result, Dictionary dictionary) {
        listener.onTransResult(result, dictionary);
    }

    public static void prepareAssetsAsync(Context context) {
        // The model and OCR copies run in parallel on two separate threads, and their result codes
        // are discarded.
        new Thread(() -> copyModelsTask(context)).start();
        new Thread(() -> copyOcrTask(context)).start();
    }

    public static String getSystemLangCode() {
        // Returns "zh" only for a Chinese device locale. Any other language, such as "ja", gives
        // "en".
        String systemLang = Locale.getDefault().getLanguage();
        return "zh".equals(systemLang) ? "zh" : "en";
    }

    private static void copyDictDbSync(Context context, ProgressListener progressListener) {
        Logger.logInfo("copy dict db from offline");
        // dbFile is the live dictionary database. dbLocalFile is the extension pack's copy under
        // the offline directory's dict_local folder.
        File dbFile = new File(DaoFactory.getLocalDbPath(context), "dict_local.db");
        File dbLocalFile = new File(OfflineResourceUtil.getOfflineDirPath(context) + "/dict_local", "dict_local.db");
        // 检查是否有离线词典扩展数据包
        File versionFile = new File(dbLocalFile.getParent(), "ver");
        if (!versionFile.exists()) {
            // 无扩展数据包时走内置词典拷贝逻辑
            DictLoader.copyLocalDictIfNeeded(context, progressListener);
            // Without a version file, the bundled dictionary copy in DictLoader is used instead.
            return;
        }
        long versionFileLength = versionFile.length();
        // A version file longer than 1024 bytes counts as version 0 and is not read. Otherwise its
        // text is turned into a number by CollectionUtils.toInt.
        int versionCode = versionFileLength > 1024 ? 0
                : CollectionUtils.toInt(OfflineResourceUtil.readFile(versionFile.getAbsolutePath()));
        // Only versions above 3 use the pack. For example, "5" proceeds to the copy below, while
        // "3" falls back to the bundled dictionary.
        if (versionCode <= 3) {
            // 扩展数据包版本过低时走内置词典拷贝逻辑
            DictLoader.copyLocalDictIfNeeded(context, progressListener);
            return;
        }
        try {
            // The stream is opened before any existence check. If the pack's database is missing,
            // the FileNotFoundException reaches the catch and nothing is copied.
            FileInputStream fileInputStream = new FileInputStream(dbLocalFile);
            // A copy is skipped only when both files exist, have equal lengths and have equal MD5
            // digests. Any difference overwrites the live database.
            if (dbFile.exists() && dbLocalFile.exists() && dbFile.length() == dbLocalFile.length() && Objects.equals(Md5Util.getFileMd5(dbFile), Md5Util.getFileMd5(dbLocalFile))) {
                // 已有 md5 相同的词库，不需要拷贝
                Logger.logInfo("本地词库扩展包已经复制成功，不需要复制");
                fileInputStream.close();
                return;
            }
            // The stream opened above is the copy's source, and the copy helper's return code is
            // not used.
            OfflineResourceUtil.copyToFile(fileInputStream, dbFile.getPath(), progressListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
