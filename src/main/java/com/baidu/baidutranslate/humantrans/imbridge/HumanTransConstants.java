/*
 * Holds the shared values for the human translation flow: the default language ids, the chat type
 * codes, the key strings used for translator details, translation type and charges, and the
 * license page address. The fields are public static and not final, so any code can reassign them
 * at runtime.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import com.baidu.baidutranslate.util.TranslateApi;

public final class HumanTransConstants {
	public static String appKey = "YOUR_APP_KEY";
	public static String appSecret = "YOUR_APP_SECRET";
	public static String idKey = "id";
	public static String abbrKey = "abbr";
	/** Language ids of the service: Chinese to English by default. */
	public static String defaultLangFrom = "1";
	public static String defaultLangTo = "2";
	/**
	 * Built once when the class initialises, so a later change to TranslateApi.proUrl does not
	 * reach this value.
	 */
	public static String licenseUrl = TranslateApi.proUrl + "static/human-translation/page/appLicense.html";
    /**
     * These hold the same ids as defaultLangFrom and defaultLangTo but are separate fields, so
     * reassigning one pair leaves the other unchanged.
     */
    public static String chineseLangId = "1";
    public static String englishLangId = "2";
	public static int typeZero = 0;
	public static int typeOne = 1;
	/**
	 * ImCallFacade.startCall compares against this value: only 2 selects voice chat mode, and any
	 * other type, such as typeLiteral 4, places an IM call.
	 */
	public static int typeVoice = 2; //实时通话
	public static int typeLiteral = 4;
	public static int typePhoto = 5;

	public static String translatorIdKey = "translator_id";
	public static String translatorNameKey = "translator_name";
	public static String translatorIconKey = "translator_icon";
	public static String translatorDescKey = "translator_desc";
	public static String translatorKey = "translator";
	public static String transTypeKey = "trans_type";

	public static String chatVoiceChargesKey = "chat_voice_charges";
	public static String chatTextChargesKey = "chat_text_charges";
	public static String transTextChargesKey = "trans_text_charges";
	public static String transPictureChargesKey = "trans_picture_charges";
}
