/*
 * Stores the app's settings, one-time flags, counters and cached JSON strings in one preference
 * file named "translate", reached through a getter and setter for each key. Reads go through the
 * prefs reader inherited from PrefsStore, each with a fixed default for an absent key. Each write
 * puts a value on the shared inherited editor and commits it with apply(). Many keys get a runtime
 * suffix (a date, language code, product id, version name or the logged-in uid from
 * SapiAccountManager), so a getter finds a value only when it rebuilds the same suffix the setter
 * used. The static getters near the end read through the singleton field, so getInstance must have
 * run before any of them.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.base.PrefsStore;
import com.baidu.baidutranslate.common.util.MiscUtils;
import com.baidu.baidutranslate.humantrans.imbridge.HumanTransConstants;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Set;

/**
 * SharedPreferences工具类
 */
public final class AppPreferences extends PrefsStore {

    /**
     * Lazily created singleton shared by the whole process; the static getters near the end of the
     * class dereference it directly and throw NullPointerException if it is still null.
     */
    private static AppPreferences instance;

    /**
     * Private so instances come only from getInstance; every key below is read from and written to
     * the store PrefsStore opens under the name "translate".
     */
    private AppPreferences(Context context) {
        super(context, "translate");
    }

    /**
     * Only the first call's Context reaches the constructor; later calls return the same instance
     * and ignore their argument.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    // 主页是否是首次进入
    public boolean isFirstEnterMainPage() {
        // Defaults to true, so a fresh install reports a first visit until clearFirstEnterMainPage
        // stores false.
        return prefs.getBoolean("persist_is_first_enter_main_page", true);
    }

    // 标记主页已进入过
    public void clearFirstEnterMainPage() {
        editor.putBoolean("persist_is_first_enter_main_page", false);
        editor.apply();
    }

    // 是否经历过更改热键
    public boolean hasChangedHotkey() {
        // False until markHotkeyChanged stores true; no method in this class sets it back.
        return prefs.getBoolean("persist_has_changed_hotkey", false);
    }

    // 经历了自定义热键
    public void markHotkeyChanged() {
        editor.putBoolean("persist_has_changed_hotkey", true);
        editor.apply();
    }

    // 未修改时弹框展示的次数
    public int getNoChangeShowPopCount() {
        // Returns 0 when never written; nothing here increments it, so callers count through
        // setNoChangeShowPopCount.
        return prefs.getInt("persist_no_change_show_pop_count", 0);
    }

    // 设置未修改时弹框展示的次数
    public void setNoChangeShowPopCount(int count) {
        editor.putInt("persist_no_change_show_pop_count", count);
        editor.apply();
    }

    // 是否是第一次进入趣味查词界面
    public boolean isFirstEnterFunnyWord() {
        return prefs.getBoolean("persist_is_first_enter_funny_word", true);
    }

    // 标志第一次进入趣味查词界面
    public void clearFirstEnterFunnyWord() {
        editor.putBoolean("persist_is_first_enter_funny_word", false);
        editor.apply();
    }

    // 是否已执行db升级到12的操作
    public boolean hasExecutedUpdateToDb12() {
        // Once-only migration guard: false until markUpdateToDb12Executed stores true, and no
        // method here resets it.
        return prefs.getBoolean("persist_has_execute_update_to_db12", false);
    }

    // 标记db升级到12的操作已执行
    public void markUpdateToDb12Executed() {
        editor.putBoolean("persist_has_execute_update_to_db12", true);
        editor.apply();
    }

    // app启动时间
    public void setAppStartTime(long time) {
        // The start time and the incremented launch count go onto the same editor and are
        // committed by one apply(), so they land together; if getLaunchCount reads 4, 5 is
        // written, so each call counts as exactly one launch.
        editor.putLong("persist_app_start_time", time);
        // 每次启动记录启动时间时启动次数加一
        editor.putInt("persist_launch_count", getLaunchCount() + 1);
        editor.apply();
    }

    // 启动次数
    public int getLaunchCount() {
        // Returns 0 before the first setAppStartTime call; in this class only that method changes
        // the count.
        return prefs.getInt("persist_launch_count", 0);
    }

    // 获取app启动时间
    public long getAppStartTime() {
        // 0L means no start time has been recorded yet.
        return prefs.getLong("persist_app_start_time", 0L);
    }

    /**
     * @return true - NavBar隐藏
     */
    public boolean isNavBarHide() {
        // The default false means the nav bar counts as shown while nothing is stored.
        return prefs.getBoolean("persist_is_nav_bar_hide", false);
    }

    public void setFromMaxInput(boolean setFrom) {
        editor.putBoolean("persist_is_from_max_input", setFrom);
        editor.apply();
    }

    public boolean isWordDetailShow() {
        return prefs.getBoolean("persist_is_word_detail_show", false);
    }

    public void setWordDetailShow(boolean show) {
        editor.putBoolean("persist_is_word_detail_show", show);
        editor.apply();
    }

    public void  setShowPosition(int i){
        editor.putInt("persist_is_show_position",i);
        editor.apply();
    }
    public int getShowPosition (){
        // Returns -1 while setShowPosition has never run.
        return prefs.getInt("persist_is_show_position",-1);
    }
    public boolean isWordShow() {
        return prefs.getBoolean("persist_is_word_show", false);
    }

    public void setWordShow(boolean show) {
        editor.putBoolean("persist_is_word_show", show);
        editor.apply();
    }

    public void setCurrentPageInReciteWords(boolean currentPageInReciteWords) {
        editor.putBoolean("persist_current_page_in_recite_words", currentPageInReciteWords);
        editor.apply();
    }

    public void markFirstStart80Done() {
        // The dot is just part of the key string; storing false makes the flag read as no longer
        // first start.
        editor.putBoolean("persist_is_first_start8.0", false);
        editor.apply();
    }

    public int getAdShowCount(String date) {
        // The date string is appended after the underscore, so each distinct date has its own
        // counter starting at 0; keys for earlier dates stay in the file.
        return prefs.getInt("persist_ad_show_count_"+date, 0);
    }

    public void setAdShowCount(String date, int count) {
        editor.putInt("persist_ad_show_count_"+date, count);
        editor.apply();
    }

    public void markPrivacyLaunch() {
        editor.putBoolean("persist_privacy_launch", true);
        editor.apply();
    }

    public boolean isPrivacyLaunch() {
        // False until markPrivacyLaunch runs; no method here clears it, so once set it holds for
        // as long as the stored data exists.
        return prefs.getBoolean("persist_privacy_launch", false);

    }

    /**
     * 标记用户已同意人工翻译隐私声明
     */
    public void markPrivacyHumanTrans() {
        editor.putBoolean("persist_privacy_human_trans", true);
        editor.apply();
    }

    public boolean isPrivacyHumanTrans() {
        return prefs.getBoolean("persist_privacy_human_trans", false);

    }






    public void setLastVersion() {
        // Stores the fixed value 121 rather than a passed-in or looked-up value; getLastVersion
        // returns -1 until this has run once.
        editor.putInt("persist_last_version", 121);
        editor.apply();
    }

    public int getLastVersion() {
        return prefs.getInt("persist_last_version", -1);
    }

    /**
     * 记录第一次安装完成时的版本号
     */
    public void setInitialVersion() {
        // Overwrites any earlier value with 121 without checking what is already stored, so a
        // caller that wants it written only at first install must first check getInitialVersion
        // for -1.
        editor.putInt("persist_initial_version", 121);
        editor.apply();
    }

    public int getInitialVersion() {
        return prefs.getInt("persist_initial_version", -1);
    }

    public void setActivityCenterDotShow(boolean show) {
        editor.putBoolean("persist_is_activity_center_dot_show", show);
        editor.apply();
    }




    /**
     *设置最新运营活动passageid
     */
    public void setActivityCenterPassageId(String passageid) {
        editor.putString("persist_activity_center_passageid", passageid);
        editor.apply();
    }

    public String getActivityCenterPassageId() {
        // Empty string when no passage id has been stored.
        return prefs.getString("persist_activity_center_passageid", "");
    }

    public void clearFirstToHumanTrans() {
        editor.putBoolean("persist_is_first_to_human_trans", false);
        editor.apply();
    }

    public String getShowAdDate() {
        // Returns the literal "0000-00-00" until setShowAdDate stores a date, so it never equals a
        // real date written in that layout.
        return prefs.getString("persist_is_show_ad", "0000-00-00");
    }

    public void setShowAdDate(String date) {
        editor.putString("persist_is_show_ad", date);
        editor.apply();
    }

    // app启动时间
    public void setLastLaunchTime(long time) {
        // A separate key from persist_app_start_time: setAppStartTime does not touch it, and this
        // setter does not change the launch count.
        editor.putLong("persist_last_launch_time", time);
        editor.apply();
    }

    // 获取app启动时间
    public long getLastLaunchTime() {
        // -1L marks never recorded, unlike getAppStartTime, which defaults to 0L.
        return prefs.getLong("persist_last_launch_time", -1L);
    }

    /**
     * 记录上次刷新的位置
     */
    public void setLastRefreshLocation(String location) {
        editor.putString("persist_last_refresh_location", location);
        editor.apply();
    }

    public String getTransFrom() {
        // The default source "auto" and target "zh" apply only while no value is stored.
        return prefs.getString("persist_trans_from", "auto");
    }

    public void setTransFrom(String from) {
        editor.putString("persist_trans_from", from);
        editor.apply();
    }

    public String getTransTo() {
        return prefs.getString("persist_trans_to", "zh");
    }

    public void setTransTo(String to) {
        editor.putString("persist_trans_to", to);
        editor.apply();
    }

    public String getCommonLangFrom() {
        // A comma-separated list of codes kept as one string; the setter stores whatever string it
        // is given, unchecked, and the default lists three codes.
        return prefs.getString("persist_common_lang_from", "jp,en,zh");
    }

    public void setCommonLangFrom(String langlist) {
        editor.putString("persist_common_lang_from", langlist);
        editor.apply();
    }

    public String getCommonLangTo() {
        return prefs.getString("persist_common_lang_to", "jp,en,zh");
    }

    public void setCommonLangTo(String langlist) {
        editor.putString("persist_common_lang_to", langlist);
        editor.apply();
    }

    public boolean isPronunciationNotesHint(String language) {
        // The language code is appended with no separator, so each language has its own flag
        // defaulting to true; for example "en" reads persist_pronunciation_notes_hinten.
        return prefs.getBoolean("persist_pronunciation_notes_hint" + language, true);
    }

    public void clearPronunciationNotesHint(String language) {
        editor.putBoolean("persist_pronunciation_notes_hint" + language, false);
        editor.apply();
    }

    public String getSmartUpdateIgnore() {
        return prefs.getString("persist_smart_update_ignore", "");
    }

    public void setSmartUpdateIgnore(String content) {
        editor.putString("persist_smart_update_ignore", content);
        editor.apply();
    }
    public String getDictionaryState(){
        // "expand" is returned while the key is absent.
        return prefs.getString("persist_dictionary_state", "expand");
    }

    /**
     * ocr 涂抹
     */

    public void setOcrSmearBrushSeekValue(int seekValue) {
        editor.putInt("persist_ocr_smear_brush_seek_value", seekValue);
        editor.apply();
    }

    public int getOcrSmearBrushSeekValue() {
        // 33 is returned until setOcrSmearBrushSeekValue stores a value.
        return prefs.getInt("persist_ocr_smear_brush_seek_value", 33);
    }
    public boolean isOcrSmearBack() {
        return prefs.getBoolean("persist_ocr_smear_back", false);
    }

    public void markOcrSmearBack() {
        editor.putBoolean("persist_ocr_smear_back", true);
        editor.apply();
    }
    public boolean isOcrFullTextStatus() {
        return prefs.getBoolean("persist_ocr_full_text_status", false);
    }

    public void markOcrFullTextStatus() {
        editor.putBoolean("persist_ocr_full_text_status", true);
        editor.apply();
    }

    // 百科弹框提示
    public void markBaikeImageSettingsGuide(){
        editor.putBoolean("persist_baike_image_settings_guide",true);
        editor.apply();
    }
    public boolean isBaikeImageSettingsGuide() {
        return prefs.getBoolean("persist_baike_image_settings_guide",false);
    }

    public void clearShowPronChooseDialog() {
        editor.putBoolean("persist_is_show_pron_choose_dialog", false);
        editor.apply();
    }

    public boolean isShowPronChooseDialog() {
        return prefs.getBoolean("persist_is_show_pron_choose_dialog", true);
    }

    public void setTransResultTab(String tab) {
        editor.putString("persist_trans_result_tab", tab);
        editor.apply();
    }

    public String getTransResultTab() {
        // The tab is kept as a string; the default is "0".
        return prefs.getString("persist_trans_result_tab", "0");
    }

    // 运营请求的query
    public void setOperationQuerys(String query){
        editor.putString("persist_operation_querys",query);
        editor.apply();
    }
    public String getOperationQuerys(){
        // Empty until setOperationQuerys stores a value; the OCR variants below use their own
        // persist_ocr_ keys and do not share this value.
        return prefs.getString("persist_operation_querys",
             "");
    }

    public void setTransResultOperationDatas(String operationdata){
        editor.putString("persist_trans_result_operation_datas",operationdata);
        editor.apply();
    }
    public String getTransResultOperationDatas(){
        return prefs.getString("persist_trans_result_operation_datas",
                "");
    }



    public void setOcrOperationQuerys(String query){
        editor.putString("persist_ocr_operation_querys",query);
        editor.apply();
    }
    public String getOcrOperationQuerys(){
        return prefs.getString("persist_ocr_operation_querys",
                "");
    }

    public void setOcrResultOperationDatas(String operationdata){
        editor.putString("persist_ocr_result_operation_datas",operationdata);
        editor.apply();
    }
    public String getOcrResultOperationDatas(){
        return prefs.getString("persist_ocr_result_operation_datas",
                "");
    }

    public String getCountryCode() {
        // The key is spelled "perisist_" as it stands; any writer must use the identical string,
        // or this returns the empty default.
        return prefs.getString("perisist_country_code", "");
    }

    public void clearPushPassageId() {
        // Clears by storing the empty string instead of removing the key, so the key stays present
        // with an empty value.
        editor.putString("persist_push_passage_id", "");
        editor.apply();
    }

    /**
     * @return OCR模式，未设置时为-1
     */
    public int getOcrMode() {
        return prefs.getInt("persist_ocr_mode", -1);

    }

    public void setOcrMode(final int mode) {
        // putInt returns the editor, so apply() is chained onto the same expression; the effect
        // matches the two-statement setters.
        editor.putInt("persist_ocr_mode", mode).apply();

    }

    public String getOcrSmearFrom() {
        // Defaults to en→zh and is independent of the full-text, menu and word OCR language keys.
        return prefs.getString("persist_ocr_smear_from", "en");
    }

    /**
     * 更新涂抹ocr翻译起始语种
     */
    public void setOcrSmearFrom(String langCode) {
        editor.putString("persist_ocr_smear_from", langCode);
        editor.apply();
    }

    public String getOcrSmearTo() {
        return prefs.getString("persist_ocr_smear_to", "zh");
    }

    public void setOcrSmearTo(String langCode) {
        editor.putString("persist_ocr_smear_to", langCode);
        editor.apply();
    }

    public String getOcrMenuFrom() {
        // ActivityUtil.getLanguage() is appended to the key, so menu languages are kept per value
        // of that call; if it returns something different between set and get, another key is read
        // and "en" comes back.
        return prefs.getString("persist_ocr_menu_from"+ ActivityUtil.getLanguage(), "en");
    }

    /**
     * 更新OCR菜单翻译的起始语种
     */
    public void setOcrMenuFrom(String langCode) {
        editor.putString("persist_ocr_menu_from"+ ActivityUtil.getLanguage(), langCode);
        editor.apply();
    }

    public String getOcrMenuTo() {
        // Same suffix rule as getOcrMenuFrom, defaulting to "zh".
        return prefs.getString("persist_ocr_menu_to"+ ActivityUtil.getLanguage(), "zh");
    }

    public void setOcrMenuTo(String langCode) {
        editor.putString("persist_ocr_menu_to"+ ActivityUtil.getLanguage(), langCode);
        editor.apply();
    }

    public String getOcrWordFrom() {
        // Written together with the target by setOcrWordLangs at the end of the class.
        return prefs.getString("persist_ocr_word_from", "en");
    }

    public String getOcrWordTo() {
        return prefs.getString("persist_ocr_word_to", "zh");
    }

    public String getOcrFullTextFrom() {
        // Reads with a null default and then maps both null and "" to "en", so a stored empty
        // string also yields "en"; getOcrSmearFrom, by contrast, returns a stored "" unchanged.
        String from = prefs.getString("persist_ocr_full_text_from", null);
        if (TextUtils.isEmpty(from)) {
            return "en";
        }
        return from;
    }
    public void  setOcrFullTextFrom(String from) {
        editor.putString("persist_ocr_full_text_from", from);
        editor.apply();
    }

    public String getOcrFullTextTo() {
        // Same null-or-empty fallback, here to "zh".
        String to = prefs.getString("persist_ocr_full_text_to", null);
        if (TextUtils.isEmpty(to)) {
            return "zh";
        }
        return to;
    }

    public void setOcrFullTextTo(String to) {
        editor.putString("persist_ocr_full_text_to", to);
        editor.apply();
    }

    /*conversation*/

    public boolean isConversationFirstStart() {
        // The prefix is spelled "persit_" as it stands; clearConversationFirstStart uses the same
        // string, so the pair stays matched.
        return prefs.getBoolean("persit_conversation_first_start", true);
    }

    public void clearConversationFirstStart() {
        editor.putBoolean("persit_conversation_first_start", false);
        editor.apply();
    }

    public boolean isConversationShowWelcome(String leftLan, String rightLan) {
        // Both codes follow the prefix with no separator, so the pair is ordered: ("zh", "en")
        // reads ...welcomezhen while ("en", "zh") reads ...welcomeenzh, two independent flags
        // defaulting to false.
        return prefs.getBoolean("persit_conversation_show_welcome"+leftLan+rightLan, false);
    }

    public void markConversationShowWelcome(String leftLan, String rightLan) {
        editor.putBoolean("persit_conversation_show_welcome" + leftLan+rightLan, true);
        editor.apply();
    }

    /**
     * 判断句对界面是否是第一次进入
     */
    public boolean isSentenceFirstStart() {
        return prefs.getBoolean("persit_sentence_first_start", true);
    }

    /**
     * 消除第一次进入句对界面标记
     */
    public void clearSentenceFirstStart() {
        editor.putBoolean("persit_sentence_first_start", false);
        editor.apply();
    }

    /** 判断是否提示过涂抹缩放
     * @return true 不再提示，false 提示
     */
    public boolean isOcrSmearShowScaleNoti() {
        return prefs.getBoolean("persist_ocr_smear_show_scale_noti", false);
    }

    /**
     * 标记涂抹缩放不再提示
     */
    public void markOcrSmearShowScaleNoti() {
        editor.putBoolean("persist_ocr_smear_show_scale_noti", true);
        editor.apply();
    }

    /** OCR 是否第一次进入
     * @return true 进入
     */
    public boolean isOcrIn() {
        return prefs.getBoolean("persist_ocr_in", true);
    }
    public void clearOcrIn(){
        editor.putBoolean("persist_ocr_in", false);
        editor.apply();
    }
    public boolean isOcrSmearFirstEnter(){
        return prefs.getBoolean("persist_ocr_smear_first_enter",true);
    }
    public void  clearOcrSmearFirstEnter(){
        editor.putBoolean("persist_ocr_smear_first_enter",false);
        editor.apply();
    }


    public boolean isOcrGuideGestureZoomDrag() {
        return prefs.getBoolean("persist_ocr_guide_gesture_zoom_drag", false);
    }
    public void markOcrGuideGestureZoomDrag(){
        editor.putBoolean("persist_ocr_guide_gesture_zoom_drag", true);
        editor.apply();
    }
    public boolean isOcrGuideResultSuccess() {
        return prefs.getBoolean("persist_ocr_guide_result_success", false);
    }
    public void markOcrGuideResultSuccess(){
        editor.putBoolean("persist_ocr_guide_result_success", true);
        editor.apply();
    }

    public void markOcrSqClickNeverRemind(){
        editor.putBoolean("persist_ocr_sq_has_click_never_remind", true);
        editor.apply();
    }
    public boolean isOcrSqClickNeverRemind(){
        return prefs.getBoolean("persist_ocr_sq_has_click_never_remind", false);
    }

    public void markOcrSqShowRemindDialog(){
        editor.putBoolean("persist_ocr_sq_has_show_remind_dialog", true);
        editor.apply();
    }
    public boolean isOcrSqShowRemindDialog(){
        return prefs.getBoolean("persist_ocr_sq_has_show_remind_dialog", false);
    }

    public boolean isQuickSearch() {
        // Quick search is on by default until setQuickSearch stores false.
        return prefs.getBoolean("persist_is_quick_search", true);
    }

    public void setQuickSearch(boolean quickSearch) {
        editor.putBoolean("persist_is_quick_search", quickSearch);
        editor.apply();
    }

    /**
     * 是否离线翻译优先
     * @return true-离线翻译优先
     */
    public boolean isOfflineTransFirst() {
        return prefs.getBoolean("persist_is_offline_trans_first", false);
    }

    public void setOfflineTransFirst(boolean quickSearch) {
        editor.putBoolean("persist_is_offline_trans_first", quickSearch);
        editor.apply();
    }

    /** Whether the offline pack page is on screen. */
    public void setOfflinePageVisible(boolean visible) {
        editor.putBoolean("persist_is_offline_page_visible", visible);
        editor.apply();
    }

    /** Whether the offline-pack red packet of the running activity is active for this user. */
    public void setRedPacketActive(boolean active) {
        editor.putBoolean("persist_is_red_packet_active", active);
        editor.apply();
    }

    /**
     * 是否开启选词，Android 10及以上始终为false
     * @return true-开启了
     */
    public boolean isPickWord() {
        // On these versions the stored flag is not read at all, though setPickWord still writes
        // it, so a value saved on an older OS is ignored rather than erased.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return false;
        }
        return prefs.getBoolean("persist_pick_word", false);
    }

    public void setPickWord(boolean interceptRight) {
        editor.putBoolean("persist_pick_word", interceptRight);
        editor.apply();
    }

    public String getConversationLeftLanguage() {
        // These keys have no persist_ prefix; the left side defaults to "zh" and the right side to
        // "en".
        return prefs.getString("conversation_left_language", "zh");
    }

    public String getConversationRightLanguage() {
        return prefs.getString("conversation_right_language", "en");
    }

    public void setConversationLeftLanguage(String language) {
        editor.putString("conversation_left_language", language);
        editor.apply();
    }

    public void setConversationRightLanguage(String language) {
        editor.putString("conversation_right_language", language);
        editor.apply();
    }

    public void markConversationNewHintClick(String language) {
        // The language code is appended with no separator, giving one click flag per language,
        // default false.
        editor.putBoolean("conversation_new_hint_click"+language, true);
        editor.apply();
    }

    public boolean isConversationNewHintClick(String language) {
        return prefs.getBoolean("conversation_new_hint_click"+language, false);
    }

    public boolean isConversationTravelClick() {
        return prefs.getBoolean("conversation_travel_click", false);
    }

    public void markConversationTravelClick() {
        editor.putBoolean("conversation_travel_click", true);
        editor.apply();
    }

    public long getConversationTravelShowTime() {
        // 0L when never stored; the value is whatever long the caller passed to
        // setConversationTravelShowTime.
        return prefs.getLong("conversation_travel_show_time", 0L);
    }

    public void setConversationTravelShowTime(long showTime) {
        editor.putLong("conversation_travel_show_time", showTime);
        editor.apply();
    }

    public void setSentenceLanguage(String languageFrom) {
        editor.putString("perisist_sentence_language", languageFrom);
        editor.apply();
    }

    public String getSentenceLanguage() {
        // The key is spelled "perisist_" as it stands, shared with the setter; defaults to "en".
        return prefs.getString("perisist_sentence_language", "en");
    }

    public void setOfflineAll(String json) {
        // The key is "offline_all_" + version name + "_" + uid, with uid left empty when logged
        // out; version name V and uid 42 give offline_all_V_42, and a logged-out write gives
        // offline_all_V_. The cached JSON is therefore kept per app version and per account, and a
        // new version name starts from an empty cache.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        editor.putString("offline_all_" + ActivityUtil.getVersionName() + "_" + uid, json);
        editor.apply();
    }

    public String getOfflineAll() {
        // Rebuilds the key exactly as setOfflineAll does, so it finds the JSON only for the same
        // version name and login state; otherwise it returns "".
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        return prefs.getString("offline_all_" + ActivityUtil.getVersionName() + "_" + uid, "");
    }

    public void setOfflineAllVersion(int version) {
        editor.putInt("persist_offline_all_version", version);
        editor.apply();
    }

    public boolean isRemindDownloadOffline() {
        return prefs.getBoolean("persist_is_remind_download_offline", false);
    }

    public void setRemindDownloadOffline(boolean isRemind) {
        editor.putBoolean("persist_is_remind_download_offline", isRemind);
        editor.apply();
    }

    public boolean isNonWifiContinueDownload() {
        return prefs.getBoolean("persist_is_non_wifi_continue_download", false);
    }

    public void setNonWifiContinueDownload(boolean isContinue) {
        editor.putBoolean("persist_is_non_wifi_continue_download", isContinue);
        editor.apply();
    }

    /**
     * 获取开屏广告数据
     */
    public String getSplashAddJson() {
        return prefs.getString("persist_splash_add_json", "");
    }

    public void clearOfflineFirstStart() {
        editor.putBoolean("persist_is_offline_first_start", false);
        editor.apply();
    }

    public void setSplashAddJson(String json) {
        editor.putString("persist_splash_add_json", json);
        editor.apply();
    }

    // 保存签到首日日期
    public long getSignFirstDate() {
        // 0 means no first sign-in date has been stored.
        return prefs.getLong("persist_sign_first_date", 0);
    }

    public void setSignFirstDate(long date) {
        editor.putLong("persist_sign_first_date", date);
        editor.apply();
    }

    // 标记今日已进入签到
    public void markEnterSignToday() {
        // Today's date string from MiscUtils is appended, so each day writes a new key; earlier
        // days' keys stay in the file.
        String todayDate = MiscUtils.getTodayDate();
        editor.putBoolean("persist_is_enter_sign_today" + todayDate, true);
        editor.apply();
    }

    // 清除消息小红点
    public void clearMessageNotification() {
        // Reads the session uid without checking login state. It resets the count that
        // getTabMessageNotificationNum reads.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        editor.putInt("persist_tab_message_notification_num" + uid, 0);
        editor.apply();
    }

    // 获取tab消息小红点数量
    public int getTabMessageNotificationNum() {
        // Builds the key the same way as clearMessageNotification, so the two stay paired; if
        // getSession returns null, Java string concatenation makes the literal suffix "null" in
        // both.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        return prefs.getInt("persist_tab_message_notification_num" + uid, 0);
    }

    // 设置tab活动中心小红点是否显示
    public void setTabActivityCenterDotShow(boolean show) {
        editor.putBoolean("persist_is_tab_activity_center_dot_show", show);
        editor.apply();
    }

    /**
     * 是否进入过收藏
     */
    public boolean isEnterPassCollect() {
        return prefs.getBoolean("persist_is_enter_pass_collect", false);
    }

    public void markEnterPassCollect() {
        editor.putBoolean("persist_is_enter_pass_collect", true);
        editor.apply();
    }

    /**
     * 标志是否设置过音标开关
     */
    public boolean isSetAlphoneticSwitch() {
        return prefs.getBoolean("persist_is_set_alphonetic_switch", false);
    }

    public void markSetAlphoneticSwitch() {
        editor.putBoolean("persist_is_set_alphonetic_switch", true);
        editor.apply();
    }

    // 存储中英/中日/中韩离线翻译商品条件
    public void setZhOfflineFreelimitUserInfo(String json, String lang) {
        // Maps the three codes chs_eng, chs_jpa and chs_kor to their own keys; any other code
        // writes nothing, but apply() still runs.
        if ("chs_eng".equals(lang)) {
            editor.putString("persist_zh_en_offline_freelimit_user_info", json);
        } else if ("chs_jpa".equals(lang)) {
            editor.putString("persist_zh_jp_offline_freelimit_user_info", json);
        } else if ("chs_kor".equals(lang)) {
            editor.putString("persist_zh_kor_offline_freelimit_user_info", json);
        }
        editor.apply();
    }

    /**
     * 获取中英/中日/中韩离线翻译信息
     */
    public String getZhOfflineFreelimitUserInfo(String lang) {
        // Mirrors the setter's mapping; an unknown code returns "" without reading prefs.
        if ("chs_eng".equals(lang)) {
            return prefs.getString("persist_zh_en_offline_freelimit_user_info", "");
        } else if ("chs_jpa".equals(lang)) {
            return prefs.getString("persist_zh_jp_offline_freelimit_user_info", "");
        } else if ("chs_kor".equals(lang)) {
            return prefs.getString("persist_zh_kor_offline_freelimit_user_info", "");
        }
        return "";
    }

    // 存储离线翻译可用状态
    public void setOfflineTransAvailable(String available, String lang) {
        // uid stays empty when logged out, so writes made while logged out go to a key with no uid
        // suffix.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if ("chs_eng".equals(lang)) {
            editor.putString("persist_is_offline_trans_en_available" + uid, available);
        } else if ("chs_jpa".equals(lang)) {
            editor.putString("persist_is_offline_trans_jp_available" + uid, available);
        } else if ("chs_kor".equals(lang)) {
            editor.putString("persist_is_offline_trans_kor_available" + uid, available);
        }
        editor.apply();
    }

    //  获取离线翻译可用状态
    public String getOfflineTransAvailable(String lang) {
        SapiAccountManager accountManager = SapiAccountManager.getInstance();
        // Logged-out callers get "0" without reading prefs, so values the setter stored under the
        // empty-uid key are not returned here.
        if (!accountManager.isLogin()) {
            return "0";
        }
        // For a logged-in user the key is the per-language prefix plus uid; uid 42 with chs_jpa
        // reads persist_is_offline_trans_jp_available42, and an unknown code falls through to "0".
        String uid = accountManager.getSession("uid");
        if ("chs_eng".equals(lang)) {
            return prefs.getString("persist_is_offline_trans_en_available" + uid, "0");
        } else if ("chs_jpa".equals(lang)) {
            return prefs.getString("persist_is_offline_trans_jp_available" + uid, "0");
        } else if ("chs_kor".equals(lang)) {
            return prefs.getString("persist_is_offline_trans_kor_available" + uid, "0");
        }
        return "0";
    }

    /**
     * 用户领取免费离线翻译包
     */
    public void markOfflineFreeUser(String lang) {
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        // uid and lang are joined with underscores, so uid 42 and chs_eng give
        // persist_is_offline_free_user_42_chs_eng; lang is used as given here, not mapped to
        // en/jp/kor as in the neighbouring methods.
        editor.putBoolean("persist_is_offline_free_user_" + uid + "_" + lang, true);
        editor.apply();
    }

    /**
     * 记录用户离线翻译到期时间
     */
    public void setOfflineExpirationTime(String version, String lang) {
        // Same uid rule and language mapping as setOfflineTransAvailable; the value is stored as
        // the string the caller passes.
        String uid = "";
        if (SapiAccountManager.getInstance().isLogin()) {
            uid = SapiAccountManager.getInstance().getSession("uid");
        }
        if ("chs_eng".equals(lang)) {
            editor.putString("persist_offline_en_expiration_time" + uid, version);
        } else if ("chs_jpa".equals(lang)) {
            editor.putString("persist_offline_jp_expiration_time" + uid, version);
        } else if ("chs_kor".equals(lang)) {
            editor.putString("persist_offline_kor_expiration_time" + uid, version);
        }
        editor.apply();
    }

    public String getOfflineExpirationTime(String lang) {
        SapiAccountManager accountManager = SapiAccountManager.getInstance();
        // Returns "" for logged-out users and for unknown codes, without reading prefs.
        if (!accountManager.isLogin()) {
            return "";
        }
        String uid = accountManager.getSession("uid");
        if ("chs_eng".equals(lang)) {
            return prefs.getString("persist_offline_en_expiration_time" + uid, "");
        } else if ("chs_jpa".equals(lang)) {
            return prefs.getString("persist_offline_jp_expiration_time" + uid, "");
        } else if ("chs_kor".equals(lang)) {
            return prefs.getString("persist_offline_kor_expiration_time" + uid, "");
        }
        return "";
    }

    /**
     * 记录离线翻译下载时间
     */
    public void setOfflineDownloadTime(String uid, String time) {
        // The uid comes from the caller rather than from SapiAccountManager and is appended with
        // no separator.
        editor.putString("persist_offline_download_time" + uid, time);
        editor.apply();
    }

    /**
     * 离线商品销量
     */
    public int getOfflineSales(String product_id) {
        // One counter per product id, defaulting to 0.
        return prefs.getInt("persist_offline_sales" + product_id, 0);
    }

    public void setOfflineSales(String product_id, int sales) {
        editor.putInt("persist_offline_sales" + product_id, sales);
        editor.apply();
    }

    /**
     * 判断离线包付费状态
     */
    public boolean isPaidOfflineDownloading(String product_id) {
        return prefs.getBoolean("persist_is_paid_offline_downloading" + product_id, false);
    }

    public void setPaidOfflineDownloading(boolean isdownladed, String product_id) {
        editor.putBoolean("persist_is_paid_offline_downloading" + product_id, isdownladed);
        editor.apply();
    }

    /**
     * 记录下离线下载界面是否显示
     */
    public void setDownloadFragmentVisible(boolean visible) {
        editor.putBoolean("persist_downloadfragment_visibile", visible);
        editor.apply();
    }

    /**
     * 标志离线下载过程中出现异常
     */
    public void markOfflineDownloadException() {
        editor.putBoolean("persist_is_offline_download_exception", true);
        editor.apply();
    }

    /**
     * 获取每日一图请求日期
     */
    public String getDailyPicksReqDate() {
        // Suffixed with ActivityUtil.getLanguage() like the OCR menu keys, so each value of that
        // call has its own request date; getDailyPicksJson has no suffix, so one JSON string is
        // shared across those values.
        return prefs.getString("persist_daily_picks_req_date" + ActivityUtil.getLanguage(), "");
    }

    /**
     * 存储每日一图请求日期
     */
    public void setDailyPicksReqDate(String date) {
        editor.putString("persist_daily_picks_req_date" + ActivityUtil.getLanguage(), date);
        editor.apply();
    }

    /**
     * 得到每日一图json串
     */
    public String getDailyPicksJson() {
        return prefs.getString("persist_daily_picks_json", "");
    }

    public void setDailyPicksJson(String jsonStr) {
        editor.putString("persist_daily_picks_json", jsonStr);
        editor.apply();
    }

    /**
     * 跳转过的图片id
     */
    public Set<String> getReadedPicks() {
        // Returns null, not an empty set, when nothing is stored, so callers must check for null
        // before iterating.
        return prefs.getStringSet("persist_readed_picks", null);
    }

    /**
     * 保存已读过的图片id
     */
    public void setReadedPicks(Set<String> readedPicsId) {
        editor.putStringSet("persist_readed_picks", readedPicsId);
        editor.apply();
    }

    /**
     * 跳转过的图片摘要的日期
     */
    public String getReadedPicksDate() {
        return prefs.getString("persist_readed_picks_date", "");
    }

    public void setReadedPicksDate(String date) {
        editor.putString("persist_readed_picks_date", date);
        editor.apply();
    }

    /**
     * 每日一图中图片的位置
     */
    public String getPicksPosition(long id) {
        // One position string per picture id; the long is appended in decimal, so id 7 reads
        // persist_picks_position7.
        return prefs.getString("persist_picks_position" + id, "");
    }

    public void setPicksPosition(long id, String position) {
        editor.putString("persist_picks_position" + id, position);
        editor.apply();
    }

    /**
     * 记录粘贴系统剪贴板的个数
     */
    public int getEdittextPasteNum() {
        // 0 until setEdittextPasteNum stores a count; nothing here increments it.
        return prefs.getInt("persist_edittext_paste_num", 0);
    }

    public void setEdittextPasteNum(int num) {
        editor.putInt("persist_edittext_paste_num", num);
        editor.apply();
    }

    /**
     * 剪切板中的文字是否显示
     */
    public boolean isClipboardTextShow() {
        // Defaults to true, so clipboard text counts as shown until setClipboardTextShow(false) is
        // called.
        return prefs.getBoolean("persist_is_clipboard_text_show", true);
    }

    public void setClipboardTextShow(boolean b) {
        editor.putBoolean("persist_is_clipboard_text_show", b);
        editor.apply();
    }

    /**
     * 得到剪切板中的文字
     */
    public String getClipboardText() {
        return prefs.getString("persist_clipboard_text", "");
    }

    public void setClipboardText(String text) {
        editor.putString("persist_clipboard_text", text);
        editor.apply();
    }

    public int getNonWifiEnQueryCount() {
        // The en, jp and kor counters are separate keys, each defaulting to 0 and changed only
        // through its own setter.
        return prefs.getInt("persist_non_wifi_en_query_count", 0);
    }

    public void setNonWifiEnQueryCount(int count) {
        editor.putInt("persist_non_wifi_en_query_count", count);
        editor.apply();
    }

    public int getNonWifiJpQueryCount() {
        return prefs.getInt("persist_non_wifi_jp_query_count", 0);
    }

    public void setNonWifiJpQueryCount(int count) {
        editor.putInt("persist_non_wifi_jp_query_count", count);
        editor.apply();
    }

    public int getNonWifiKorQueryCount() {
        return prefs.getInt("persist_non_wifi_kor_query_count", 0);
    }

    public void setNonWifiKorQueryCount(int count) {
        editor.putInt("persist_non_wifi_kor_query_count", count);
        editor.apply();
    }

    /**
     * 是否需要统计英文查询次数
     */
    public boolean isStatisticsNonWifiEnQuery() {
        // Defaults to true; the matching clear method stores false and no method here sets it
        // back, so each language's flag turns off once for good.
        return prefs.getBoolean("persist_is_statistics_non_wifi_en_query", true);
    }

    /**
     * 清除英文非wifi查询统计标志
     */
    public void clearStatisticsNonWifiEnQuery() {
        editor.putBoolean("persist_is_statistics_non_wifi_en_query", false);
        editor.apply();
    }

    /**
     * 是否需要统计日文查询次数
     */
    public boolean isStatisticsNonWifiJpQuery() {
        return prefs.getBoolean("persist_is_statistics_non_wifi_jp_query", true);
    }

    /**
     * 清除日文非wifi查询统计标志
     */
    public void clearStatisticsNonWifiJpQuery() {
        editor.putBoolean("persist_is_statistics_non_wifi_jp_query", false);
        editor.apply();
    }

    /**
     * 是否需要统计韩文查询次数
     */
    public boolean isStatisticsNonWifiKorQuery() {
        return prefs.getBoolean("persist_is_statistics_non_wifi_kor_query", true);
    }

    /**
     * 清除韩文非wifi查询统计标志
     */
    public void clearStatisticsNonWifiKorQuery() {
        editor.putBoolean("persist_is_statistics_non_wifi_kor_query", false);
        editor.apply();
    }

    public int getGuideScoreCounter() {
        // Keyed by ActivityUtil.getVersionName(), so the counter reads 0 again after the version
        // name changes, while counters for older version names stay stored.
        return prefs.getInt("persist_guide_score_counter" + ActivityUtil.getVersionName(), 0);
    }

    public void setGuideScoreCounter(int count) {
        editor.putInt("persist_guide_score_counter" + ActivityUtil.getVersionName(), count);
        editor.apply();
    }

    public int getOcrGuideScoreCounter() {
        // Same per-version-name rule as getGuideScoreCounter, on its own key.
        return prefs.getInt("persist_ocr_guide_score_counter" + ActivityUtil.getVersionName(), 0);
    }

    public void setOcrGuideScoreCounter(int count) {
        editor.putInt("persist_ocr_guide_score_counter" + ActivityUtil.getVersionName(), count);
        editor.apply();
    }

    /**
     * 标记在推荐引导过程中点击过推荐
     */
    public void markSuggested() {
        editor.putBoolean("persist_is_suggested", true);
        editor.apply();
    }

    public boolean isSuggested() {
        return prefs.getBoolean("persist_is_suggested", false);
    }

    /**
     * 标记在推荐引导页上点击了取消
     */
    public void setClickedCancel(boolean b) {
        editor.putBoolean("persist_is_clicked_cancel", b);
        editor.apply();
    }

    public boolean isClickedCancel() {
        return prefs.getBoolean("persist_is_clicked_cancel", false);
    }

    public void markClickedOcrCancel() {
        editor.putBoolean("persist_is_clicked_ocr_cancel", true);
        editor.apply();
    }

    public boolean isClickedOcrCancel() {
        return prefs.getBoolean("persist_is_clicked_ocr_cancel", false);
    }

    public boolean hasFeedbackMsg() {
        return prefs.getBoolean("persist_has_feedback_msg", false);
    }

    public void setFeedbackMsg(boolean has) {
        editor.putBoolean("persist_has_feedback_msg", has);
        editor.apply();
    }

    /**
     * 用户是否使用过离线翻译
     */
    public boolean isOfflineUsed() {
        return prefs.getBoolean("persist_is_offline_used", false);
    }

    public void setOfflineUsed(boolean used) {
        editor.putBoolean("persist_is_offline_used", used);
        editor.apply();
    }

    public void setSentenceFragmentVisible(boolean isVisible) {
        editor.putBoolean("persist_sentence_fragment_visibile", isVisible);
        editor.apply();
    }

    /**
     * 是否显示人工翻译提示
     */
    public boolean isShowHumanTransHint(int languageType) {
        // The int is appended in decimal, so languageType 2 reads
        // persist_is_show_human_trans_hint2; each type defaults to true.
        return prefs.getBoolean("persist_is_show_human_trans_hint" + languageType, true);
    }

    public void setShowHumanTransHint(boolean isShow, int languageType) {
        editor.putBoolean("persist_is_show_human_trans_hint" + languageType,
                isShow);
        editor.apply();
    }

    /**
     * 获得人工翻译语言标识
     */
    public String getHumanTransLangFrom() {
        // The default comes from HumanTransConstants.defaultLangFrom, so users with no stored
        // value follow that constant.
        return prefs.getString("persist_human_trans_lang_from", HumanTransConstants.defaultLangFrom);
    }

    public void setShowHumanTransCard(String isShow) {
        // Stored as a string rather than a boolean; getShowHumanTransCard returns "" while unset.
        editor.putString("persist_show_human_trans_card", isShow);
        editor.apply();
    }

    /**
     * 获得人工翻译卡片展示标识
     */
    public String getShowHumanTransCard() {
        return prefs.getString("persist_show_human_trans_card", "");
    }

    public void setHumanTransLangFrom(String langfrom) {
        editor.putString("persist_human_trans_lang_from", langfrom);
        editor.apply();
    }

    /**
     * 获得人工翻译语言标识
     */
    public String getHumanTransLangTo() {
        return prefs.getString("persist_human_trans_lang_to", HumanTransConstants.defaultLangTo);
    }

    public void setHumanTransLangTo(String langTo) {
        editor.putString("persist_human_trans_lang_to", langTo);
        editor.apply();
    }

    public String getLocationStr() {
        return prefs.getString("persist_location_str", "");
    }

    public void setLocationStr(String locationStr) {
        editor.putString("persist_location_str", locationStr);
        editor.apply();
    }

    public void setHumanTransChargingRule(String chargingInfo, String langFrom, String langTo) {
        // An empty or null language argument falls back to the stored human-translation languages
        // before the key is built as prefix + from + "-" + to; from "en" and to "zh" give
        // persist_human_trans_charging_ruleen-zh.
        if (TextUtils.isEmpty(langFrom)) {
            langFrom = getHumanTransLangFrom();
        }
        if (TextUtils.isEmpty(langTo)) {
            langTo = getHumanTransLangTo();
        }
        editor.putString("persist_human_trans_charging_rule" + langFrom + "-" + langTo,
                chargingInfo);
        editor.apply();
    }

    public String getHumanTransChargingRule(String langFrom, String langTo) {
        // Uses the same fallback as the setter, so empty arguments read the rule for the currently
        // stored pair; if that pair changed since the write, another key is read and "" comes
        // back.
        if (TextUtils.isEmpty(langFrom)) {
            langFrom = getHumanTransLangFrom();
        }
        if (TextUtils.isEmpty(langTo)) {
            langTo = getHumanTransLangTo();
        }
        return prefs.getString("persist_human_trans_charging_rule" + langFrom + "-" + langTo, "");
    }

    public boolean isShowTranslatorFavHint(String id) {
        // One flag per translator id, default false.
        return prefs.getBoolean("persist_show_translator_fav_hint" + id, false);
    }

    public void markShowTranslatorFavHint(String id) {
        editor.putBoolean("persist_show_translator_fav_hint" + id, true);
        editor.apply();
    }

    public String getHumanTransConsuptionInfo() {
        return prefs.getString("persist_human_trans_consuption_info", "");
    }

    public void setHumanTransConsuptionInfo(String guideExplain) {
        editor.putString("persist_human_trans_consuption_info", guideExplain);
        editor.apply();
    }

    public boolean isHumanTransUserCenterHint() {
        return prefs.getBoolean("persist_human_trans_user_center_hint", false);
    }

    public void markHumanTransUserCenterHint() {
        editor.putBoolean("persist_human_trans_user_center_hint", true);
        editor.apply();
    }

    public boolean hasHumanTransOrder() {
        return prefs.getBoolean("persist_has_human_trans_order", false);
    }

    public void markHumanTransOrder() {
        editor.putBoolean("persist_has_human_trans_order", true);
        editor.apply();
    }

    public boolean isHumanTransAutoMatchTranslatorHint(String langFrom) {
        // One flag per source language, default true, so the hint applies to each language until
        // it is turned off for that language.
        return prefs.getBoolean("persist_human_trans_auto_match_translator_hint" + langFrom, true);
    }

    public void setHumanTransAutoMatchTranslatorHint(String langFrom, boolean show) {
        editor.putBoolean("persist_human_trans_auto_match_translator_hint" + langFrom, show);
        editor.apply();
    }

    public String getHumanTransPageFrom() {
        // Defaults to "page_function" when no source page is stored.
        return prefs.getString("persist_human_trans_page_from", "page_function");
    }

    public void setHumanTransPageFrom(String pageFrom) {
        editor.putString("persist_human_trans_page_from", pageFrom);
        editor.apply();
    }

    public String getHumanTransSugEmails() {
        // There is no isLogin check: an empty or null session uid returns "" without reading
        // prefs; otherwise the uid is appended with no separator.
        String uid = SapiAccountManager.getInstance().getSession("uid");
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        return prefs.getString("persist_human_trans_sug_emails" + uid, "");
    }

    public void setHumanTransSugEmails(String sugEmails) {
        String uid = SapiAccountManager.getInstance().getSession("uid");
        // With no uid the method returns before touching the editor, so the suggestions are
        // dropped rather than stored under a shared key.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        editor.putString("persist_human_trans_sug_emails" + uid, sugEmails);
        editor.apply();
    }

    public boolean isNoteOcrLog() {
        return prefs.getBoolean("persist_is_note_ocr_log", false);

    }

    public String getOcrUbsLog() {
        return prefs.getString("persist_ocr_ubs_log", "");
    }

    public void setOcrUbsLog(String log) {
        editor.putString("persist_ocr_ubs_log", log);
        editor.apply();
    }

    public void clearOcrUbsLog() {
        // Stores "" instead of removing the key; getOcrUbsLog then returns "", the same as when
        // nothing was written.
        editor.putString("persist_ocr_ubs_log", "");
        editor.apply();
    }

    /********************* 调试使用 *********************/

    // 调试：翻译结果url
    public void setDebugTransResultUrl(boolean debugtransresulturl) {
        // Each debug flag is a plain boolean pair sharing one key, and each defaults to false.
        editor.putBoolean("persist_debug_trans_result_url", debugtransresulturl);
        editor.apply();
    }

    public boolean isDebugTransResultUrl() {
        return prefs.getBoolean("persist_debug_trans_result_url", false);
    }

    // 调试：passport
    public void setDebugPassport(boolean debugpassport){
        editor.putBoolean("persist_debug_passport", debugpassport);
        editor.apply();
    }

    public boolean isDebugPassport(){
        return prefs.getBoolean("persist_debug_passport", false);
    }
    // 调试：百度钱包
    public void setDebugBaiduPay(boolean baidupay) {
        // The key is spelled "perssit_" as it stands; the getter uses the identical string.
        editor.putBoolean("perssit_debug_baidu_pay", baidupay);
        editor.apply();
    }

    public boolean isDebugBaiduPay(){
        return prefs.getBoolean("perssit_debug_baidu_pay", false);
    }

    // 调试：transn
    public void setDebugTransn(boolean transn) {
        editor.putBoolean("persist_debug_transn", transn);
        editor.apply();
    }

    public boolean isDebugTransn(){
        return prefs.getBoolean("persist_debug_transn", false);
    }

    // 更新接口返回参数
    public String getUpdateResponseInfo() {
        // Empty until setUpdateResponseInfo stores a value.
        return prefs.getString("persist_update_response_info", "");
    }

    public void setUpdateResponseInfo(String responseInfo) {
        editor.putString("persist_update_response_info", responseInfo);
        editor.apply();
    }

    // 调试用的IP国家
    public void setDebugIpCountry(String country) {
        editor.putString("persist_debug_ip_country", country);
        editor.apply();
    }

    public String getDebugIpCountry() {
        // Empty string means no debug country has been set.
        return prefs.getString("persist_debug_ip_country", "");
    }

    // 是否首次从首页进入旅游模式
    public static boolean isFirstHomeToTourMode() {
        // Static, so it reads through the singleton field with the inherited getBoolean(key,
        // default) instead of prefs; calling it before getInstance throws NullPointerException.
        return instance.getBoolean("persist_is_first_home_to_tour_mode", true);
    }

    public void clearFirstHomeToTourMode() {
        editor.putBoolean("persist_is_first_home_to_tour_mode", false);
        editor.apply();
    }

    // 是否首次从功能页进入旅游模式
    public static boolean isFirstFunctionToTourMode() {
        // Same static access rule as isFirstHomeToTourMode; true until
        // clearFirstFunctionToTourMode stores false.
        return instance.getBoolean("persist_is_first_function_to_tour_mode", true);
    }

    // 清除首次从功能页进入旅游模式标志
    public void clearFirstFunctionToTourMode() {
        editor.putBoolean("persist_is_first_function_to_tour_mode", false);
        editor.apply();
    }

    // 是否处于旅游模式
    public static boolean isInTravelMode() {
        // Static reader of the key that the instance method setInTravelMode writes through the
        // editor; false when unset.
        return instance.getBoolean("persist_is_in_travel_mode", false);
    }

    public void setInTravelMode(boolean isInTravel) {
        editor.putBoolean("persist_is_in_travel_mode", isInTravel);
        editor.apply();
    }

    // 定位国家,默认为"zh"
    public static String getLocationCountry() {
        // Uses the inherited single-argument getString, then maps null or "" to "zh", so an
        // explicitly stored empty country also reads as "zh".
        String tmp = instance.getString("persist_location_country");
        if (TextUtils.isEmpty(tmp)) {
            return "zh";
        } else {
            return tmp;
        }
    }

    public void setLocationCountry(String tmp) {
        editor.putString("persist_location_country", tmp);
        editor.apply();
    }

    // 最新的IP匹配的国家信息,默认为"zh"
    public static String getLastIpCountry() {
        // Same mapping as getLocationCountry on its own key: null or "" becomes "zh".
        String tmp = instance.getString("persist_last_ip_country");
        if (TextUtils.isEmpty(tmp)) {
            return "zh";
        } else {
            return tmp;
        }
    }

    // 保存最新的IP匹配的国家信息
    public void setLastIpCountry(String tmp) {
        editor.putString("persist_last_ip_country", tmp);
        editor.apply();
    }

    // 设置上一次旅游模式消息推送时间
    public void setLastTravelPushTime(long time) {
        editor.putLong("persist_last_travel_push_time", time);
        editor.apply();

    }

    /**
     * 获取上次旅游模式消息推送时间
     */
    public static long getLastTravelPushTime() {
        // Static, reading through the inherited single-argument getLong; the value for an absent
        // key comes from PrefsStore, not from this class.
        return instance.getLong("persist_last_travel_push_time");
    }

    // "我的"小红点,默认为true
    public void clearRedDotMineTab() {
        // The key reads "prefixmain" as it stands; the red dot reads true until this stores false,
        // and no method here restores it.
        editor.putBoolean("persist_red_dot_prefixmain_tab_mine", false);
        editor.apply();
    }

    public boolean isRedDotMineTab() {
        return prefs.getBoolean("persist_red_dot_prefixmain_tab_mine", true);
    }

    // 收藏夹同步提示是否已显示过
    public boolean hasShownSyncHint() {
        // False until markSyncHintShown stores true, so callers can show the hint only while this
        // returns false.
        return prefs.getBoolean("persist_fav_sync_hint_shown", false);
    }

    public void markSyncHintShown() {
        editor.putBoolean("persist_fav_sync_hint_shown", true);
        editor.apply();
    }

    // 戏精开关：视频页可进入话题页、话题页可参与录制（人脸特效）；未配置时开启，同新版页面
    public boolean isTopicEnabled() {
        return prefs.getBoolean("persist_funny_topic_enabled", true);
    }

    public boolean isArFaceEnabled() {
        // Independent of isTopicEnabled; both read true while their keys are unset.
        return prefs.getBoolean("persist_funny_arface_enabled", true);
    }

    // 旧版摄像头取词页：方向下拉框写入取词语言（getOcrWordFrom/To 读取），对焦提示只显示一次
    public void setOcrWordLangs(String from, String to) {
        // Both keys go onto the editor before a single apply(), so source and target are committed
        // together rather than one at a time.
        editor.putString("persist_ocr_word_from", from);
        editor.putString("persist_ocr_word_to", to);
        editor.apply();
    }

    public boolean isShowWordTransTip() {
        // The tip shows while this returns true, and it stays on until a caller stores false
        // through setShowWordTransTip.
        return prefs.getBoolean("persist_word_trans_tip", true);
    }

    public void setShowWordTransTip(boolean show) {
        editor.putBoolean("persist_word_trans_tip", show);
        editor.apply();
    }

}
