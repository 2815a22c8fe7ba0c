/*
 * Helps the human-translation feature. It reads language tables from XML resources, copies chat,
 * translator and upload objects from the messaging SDK into the app's own data classes, and
 * formats money, durations, dates, order states and rating strings for display. Only two pieces of
 * shared state exist: the lazily filled abbrCache map, and the pending cost records kept in
 * AppPreferences, which uploadCostDetails sends and then prunes. formatServiceCost and
 * formatRenminbiPrice both build their text with formatFenToYuan, and buildEvaluateString writes
 * the "tags*comment" form that extractEvaluateComment reads back. Most methods catch their own
 * exceptions and return null, an empty string or a default text instead of throwing.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.humantrans.data.HumanTransEvaluateData;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.humantrans.data.TextInfoData;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.te.iol8.telibrary.data.bean.StarTranslator;
import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.greendao.IMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *	人工翻译辅助类
 */
public final class HumanTransHelper {

	/**
	 * Maps a language id to its abbreviation from the foreign-affairs language XML. It is filled
	 * on the first call to getForeignAffairsLanguageName and shared by every later call; while it
	 * is null or empty, the XML is parsed again.
	 */
	private static Map<String, String> abbrCache;
		
	/**
	 * 获取人工翻译的语种信息列表
	 * @return 每项包含语种id与缩写
	 */
	public static List<Map<String, String>> getLanguageList(Context context) {
		// The list is created before parsing, so a parse failure returns the items read so far, or
		// an empty list, and never null.
		List<Map<String, String>> list = new ArrayList<Map<String,String>>();
		try (XmlResourceParser parser = context.getResources().getXml(R.xml.human_trans_language)) {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				// Only <item> start tags count; each one adds a new map with its id and abbr
				// attributes, in document order.
				if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					Map<String, String> map = new HashMap<String, String>();
					map.put(HumanTransConstants.idKey, parser.getAttributeValue(null, "id"));
					map.put(HumanTransConstants.abbrKey, parser.getAttributeValue(null, "abbr"));
					list.add(map);
				}
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取人工翻译指定的源语种的目标语种列表
	 * @param srcId 源语种id
	 */
	public static List<Map<String, String>> getTargetLanguages(Context context, String srcId) {
		// Stays null until the matching <src> element is found, so an unknown or null srcId
		// returns null rather than an empty list.
		List<Map<String, String>> list = null;
		try (XmlResourceParser parser = context.getResources().getXml(R.xml.human_trans_language_direction)) {
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("src".equals(tag)) {
						// A null srcId throws here; the exception is caught below and the method
						// returns null.
						if (srcId.equals(parser.getAttributeValue(null, "id"))) {
							list = new ArrayList<Map<String,String>>();
						}
					}
					// <dst> tags are collected only after the matching <src> has opened the list.
					// A matching <src> with no <dst> children gives an empty list.
					if ("dst".equals(tag) && list != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put(HumanTransConstants.idKey, parser.getAttributeValue(null, "id"));
						map.put(HumanTransConstants.abbrKey, parser.getAttributeValue(null, "abbr"));
						list.add(map);
					}
				} else if (parser.getEventType() == XmlPullParser.END_TAG
						&& "src".equals(parser.getName())
						&& list != null) {
					break;
				}
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据id获取语言缩写
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getLanguageAbbrById(Context context, String id) {
		if (id == null) {
			return null;
		}
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.human_trans_language);
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// The method returns as soon as the first <item> with this id is found; the
					// finally block still closes the parser on that early return.
					if (id.equals(parser.getAttributeValue(null, "id"))) {
						return parser.getAttributeValue(null, "abbr");
					}
				}
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return null;
	}
	
	/**
	 * The app's language abbreviation for a language code of an order placed on the web (ISO
	 * codes such as "ja"); codes the app spells the same are returned as they are.
	 */
	public static String getPcLangCode(Context context, String code) {
		if (code == null) {
			return null;
		}
		// Maps web order codes to the app's spellings. For example, "ko" becomes Language.KOR,
		// while "en" or any other unlisted code is returned unchanged.
		switch (code) {
			case "ja": return Language.JP;
			case "ko": return Language.KOR;
			case "fr": return Language.FRA;
			case "es": return Language.SPA;
			case "ar": return "ara";
			default: return code;
		}
	}

	/**
	 * 根据abbr(缩写)获取语言id
	 * @param context
	 * @param abbr
	 * @return
	 */
	public static String getLanguageIdByAbbr(Context context, String abbr) {
		if (abbr == null) {
			return null;
		}
		XmlResourceParser parser = null;
		try {
			parser = context.getResources().getXml(R.xml.human_trans_language);
			while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// Reverse lookup of getLanguageAbbrById over the same resource: the first
					// <item> whose abbr matches gives its id.
					if (abbr.equals(parser.getAttributeValue(null, "abbr"))) {
						return parser.getAttributeValue(null, "id");
					}
				}
				parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (parser != null) {
				parser.close();
			}
		}
		return null;
	}
	
	/**
	 * 根据语言id获取语言长名称
	 * @param context
	 * @param id
	 * @return
	 */
	public static String getLongLanguageName(Context context, String id) {
		// An unknown id gives a null abbreviation, which is passed to Language.getLongLang as is.
		String abbr = getLanguageAbbrById(context, id);
		return Language.getLongLang(context, abbr);
	}
	
	/**
	 * 判断用户余额是否不足，是则返回true
	 * @param context
	 * @param remain 余额
	 * @param type 消息类型
	 * @return
	 */
	public static boolean isRemainInsufficient(Context context, long remain, int type, String csType, String chargeRule) {
		// Starts as true, so a missing rule, a missing charge key, a non-numeric charge or a zero
		// charge (whose division throws) all report the balance as insufficient.
		boolean isInsufficient = true;
		String ruleStr = AppPreferences.getInstance(context).getHumanTransChargingRule(csType, chargeRule);
		Map<String, String> ruleMap = JsonResponseParser.parseHumanTransInfo(ruleStr);
		if (ruleMap == null) {
			return isInsufficient;
		}
		try {
			int charges;
			// Voice messages use the voice price. Every other message type uses the text price.
			if (type == HumanTransConstants.typeVoice) {
				charges = Integer.valueOf(ruleMap.get(HumanTransConstants.chatVoiceChargesKey));
			} else {
				charges = Integer.valueOf(ruleMap.get(HumanTransConstants.chatTextChargesKey));
			}

			// The balance is enough when it covers at least one message. For example, remain 30
			// with charges 20 gives 1, so the result is false; remain 19 gives 0, so it stays
			// true.
			if (remain / charges >= 1) {
				isInsufficient = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInsufficient;
	}
	
	/**
	 * 工具方法，获取当前登陆用户的uid
	 */
	public static String getCurrentUid() {
		return SapiAccountManager.getInstance().getSession("uid");
	}

	/**
	 * sdk的ImMessage转化为翻译的聊天消息
	 * @param message
	 * @return
     */
	static ReviewDetailData toTransMessage(IMMessage message) {
		if (message == null) {
			return null;
		}

		// Copies the SDK message into a new ReviewDetailData field by field. Voice fields are
		// copied for every message type, not only voice ones.
		ReviewDetailData textMessage = new ReviewDetailData();
		textMessage.setMessageId(message.getMessageID());
		textMessage.setMessageType(message.getMessageType());
		textMessage.setChatId(message.getChatId());
		textMessage.setCreateTime(message.getCreatTime());
		textMessage.setMyUserId(message.getMyUserId());
		textMessage.setMsgDirection(message.getMsgDirict());
		textMessage.setTextContent(message.getTextContent());
		textMessage.setImageLocalUrl(message.getImageLocalUrl());
		textMessage.setImageServiceUrl(message.getImageSercviceUrl());
		textMessage.setImageSendPercent(message.getImageSendPercent());
		textMessage.setOriginMessageId(message.getOrginMessageId());
		textMessage.setTranslatedText(message.getSrcMeesageContent());
		textMessage.setSourceLang(message.getSrcMeesageContent());
		textMessage.setTargetLang(message.getSrcMeesageLocalContent());
		textMessage.setSendState(message.getSendState());

		// voice
		textMessage.setMessageLength(message.getLensCount());
		textMessage.setVoiceLocalUrl(message.getVoiceLocalUrl());
		textMessage.setPlayVoiceState(message.getPlayVoiceState());
		textMessage.setVoiceServiceUrl(message.getVoiceSercviceUrl());
		textMessage.setSrcVoiceMessageTime(message.getSrcVoiceMessageTime());
		textMessage.setVoiceMessageTime(message.getVoiceMessageTime());
		return textMessage;
	}

	/**
	 * uploadFileEntity 转换为TextInfoData
	 * @param entity
	 * @return
	 */
	static TextInfoData toUploadFileData(UploadFileEntity entity) {
		// Returns null when either the entity or its payload is missing, so callers must handle
		// null as well as the converted object.
		if (entity == null || entity.getData() == null) {
			return null;
		}
		UploadFileEntity.UploadFile uploadFile = entity.getData();
		TextInfoData uploadFileData = new TextInfoData();
		uploadFileData.setFileId(uploadFile.getFileId());
		uploadFileData.setWordCount(uploadFile.getWordCount());
		uploadFileData.setIsStat(uploadFile.getIsStat());
		uploadFileData.setLangId(uploadFile.getLangId());
		return uploadFileData;
	}

	/**
	 * 转化为HumanTrans的翻译列表Entity
	 *
	 * @param entity
	 * @return
	 */
	static List<HumanTranslator> toTranslators(StarTranslatorEntity entity, String
			queFileId, String serviceId) {
		// A missing entity, data or list gives null. A present but empty list gives an empty list.
		if (entity == null || entity.getData() == null || entity.getData().getList() == null){
			return null;
		}
		List<StarTranslator> starTranslators = entity.getData().getList();
		List<HumanTranslator> humanTranslators = new ArrayList<>();

		for (int i = 0; i < starTranslators.size(); i++) {
			StarTranslator item = starTranslators.get(i);
			HumanTranslator humanTrans = null;
			// Null entries are skipped, so the result can be shorter than the source list. Every
			// translator receives the same queFileId as srcLang and serviceId as dstLang.
			if (item != null){
				humanTrans = new HumanTranslator();
				humanTrans.setId(item.getTranslatorId());
				humanTrans.setName(item.getTranslatorName());
				humanTrans.setAvatar(item.getTranslatorIcon());
				humanTrans.setDesc(item.getTranslatorRemark());
				humanTrans.setSrcLang(queFileId);
				humanTrans.setDstLang(serviceId);
			}
			if (humanTrans != null){
				humanTranslators.add(humanTrans);
			}
		}

		return humanTranslators;
	}

	/**
	 * Builds the service-cost text with the amount enlarged 1.8 times and colored. When formated
	 * is false, costNum is read as fen and converted: for example "1250" becomes "12.5". A
	 * non-numeric value is shown as "--".
	 */
	public static SpannableString formatServiceCost(Context context, String costNum, boolean formated) {
		if (!formated) {
			try {
				costNum = formatFenToYuan(Integer.parseInt(costNum));
			} catch (Exception e) {
				e.printStackTrace();
				costNum = "--";
			}
		}

		String originStr = context.getString(R.string.human_trans_service_cost, costNum);

		Logger.logInfo("originStr->" + originStr + ",costStr->" + costNum + ",costStr.len->" + costNum.length());

		int spannableStart = 0;
		// For a "zh" system language the highlighted amount starts at character 5 of the formatted
		// string; otherwise it starts at 0. Either way the span covers exactly costNum.length()
		// characters.
		if (TextUtils.equals(TranslateHelper.getSystemLangCode(), "zh")) {
			spannableStart = 5;
		}
		SpannableString ss = new SpannableString(originStr);
		ss.setSpan(new RelativeSizeSpan(1.8f), spannableStart, spannableStart + costNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#D0021B")), spannableStart, spannableStart + costNum.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return ss;
	}

	/**
	 * 格式化人民币价格
	 * @param context
	 * @param priceFen 单位为 分
	 * @return
	 */
	public static SpannableString formatRenminbiPrice(Context context, float priceFen) {
		if (context == null) {
			return null;
		}

		// The float is truncated to whole fen before conversion, so 1999.9f is shown as "19.99".
		String priceStr = context.getString(R.string.renminbi_with_sign, formatFenToYuan((int) priceFen));
		SpannableString ss = new SpannableString(priceStr);
		// Enlarges everything from the second character to the end three times, leaving the first
		// character at normal size.
		ss.setSpan(new RelativeSizeSpan(3f), 1, priceStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return ss;
	}

	/**
	 * 构造评价标签内容，以*号做为标签内容分割符
	 *
	 * @param data
	 * @return
	 */
	public static String buildEvaluateString(HumanTransEvaluateData data) {
		// Produces "selectedTag1&selectedTag2*comment". For example, selected tags A and B with
		// the comment "good" give "A&B*good". No data, no tags and no comment all give "*".
		if (data == null) {
			return "*";
		}
		try {
			String comment = data.getComment();
			List<HumanTransEvaluateData.EvaluateTagItem> checkedTagList = data.getTags();
			StringBuilder sb = new StringBuilder();

			int tagNum = 0;
			if (checkedTagList != null) {
				for (int i = 0; i < checkedTagList.size(); i++) {
					HumanTransEvaluateData.EvaluateTagItem item = checkedTagList.get(i);
					if (item.getSelected()) {
						++tagNum;
						sb.append(item.getTagName()).append("&");
					}
				}

				// Drops the trailing "&" added after the last selected tag. With no selected tags,
				// nothing is deleted.
				if (tagNum > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
			}

			sb.append("*");
			if (!TextUtils.isEmpty(comment)) {
				sb.append(comment);
			}

			Logger.logInfo("sb.toString()->" + sb.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "*";
	}

	/**
	 * 从评价标签中抠出用户评价，即评价标签中对应的app端输入的内容
	 *
	 * @param evaluateContent
	 * @return
	 */
	public static String extractEvaluateComment(String evaluateContent) {
		// Text ending in "*" is treated as having no comment, and text starting with "*" has only
		// a comment. For example, "*good" gives "good".
		if (TextUtils.isEmpty(evaluateContent) || evaluateContent.endsWith("*")) {
			return "";
		}

		if (evaluateContent.startsWith("*")) {
			return evaluateContent.substring(1);
		}

		// Everything after the first "*" is the comment; any later "*" characters are put back.
		// For example, "A&B*x*y" gives "x*y". Text without "*" yields one part, so the result is
		// "".
		String[] splits = evaluateContent.split("\\*");
		if (splits.length <= 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < splits.length; i++) {
			if (i != 1) {
				sb.append("*");
			}

			sb.append(splits[i]);
		}

		return sb.toString();
	}

	/**
	 * 获取字符数文案
	 *
	 * @param context
	 * @param wordCount
	 * @return
	 */
	public static String getWordCountText(Context context, int wordCount) {
		// Zero or negative counts give an empty string instead of a "0 words" text.
		if (wordCount <= 0) {
			return "";
		}

		return context.getString(R.string.human_trans_cost_detail_words, String.valueOf(wordCount));
	}

	/**
	 * 获取时长文案
	 *
	 * @param context
	 * @param durationSeconds 时长，单位是秒
	 * @return 时长文案，不足1分钟的只显示秒数
	 */
	public static String formatDuration(Context context, long durationSeconds) {
		if (durationSeconds <= 0) {
			return "";
		}
		// For example, 125 seconds gives minute 2 and seconds 5, shown with the minute-and-seconds
		// text; 45 seconds gives minute 0, shown with the seconds-only text.
		long minute = durationSeconds / 60;
		long seconds = durationSeconds % 60;

		String content = null;
		if (minute == 0) {
			content = context.getString(R.string.human_trans_cost_detail_seconds, String.valueOf(seconds));
		} else {
			content = context.getString(R.string.human_trans_cost_detail_minute_seconds, String.valueOf(minute), String.valueOf(seconds));
		}

		return content;
	}

	/**
	 * 格式化时间戳（秒）变为短日期，格式 yyyy-MM-dd
	 * @param time
	 * @return
	 */
	public static String formatDate(Long time) {
	    try {
	    	// The input is in seconds and Date needs milliseconds. A null time fails on unboxing,
	    	// which is caught and returns "". The date uses the device's default time zone.
	    	time *= 1000L;
	    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			return format.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return "";
	}
	
	/**
	 * 格式化时间戳（秒），格式 HH:mm
	 * @param time
	 * @return
	 */
	public static String formatTime(Long time) {
	    try {
	    	// Same conversion as formatDate. A null time returns "".
	    	time *= 1000L;
	    	SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			return format.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    return "";
	}

	/**
	 * 根据LanguageId获取外语局规定的language缩写
	 *
	 * @param context
	 * @param languageId
	 * @return
	 */
	public static String getForeignAffairsLanguageName(Context context, String languageId) {
		if (languageId == null) {
			return null;
		}

		// The map is filled only when it is null or empty. Later calls reuse the cached entries
		// without touching the resource.
		if (abbrCache == null || abbrCache.isEmpty()) {
			// 缓存
			try (XmlResourceParser parser = context.getResources().getXml(R.xml.human_trans_pc_foreign_affairs_bureau_languages)) {
				while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					if (parser.getEventType() == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
						String id = parser.getAttributeValue(null, "id");
						String abbr = parser.getAttributeValue(null, "abbr");
						// Created on the first <item>, so if the resource has no items the cache
						// stays null and the method returns null.
						if (abbrCache == null) {
							abbrCache = new HashMap<>();
						}
						abbrCache.put(id, abbr);
					}

					parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (abbrCache != null) {
			return abbrCache.get(languageId);
		}

		return null;
	}

	/**
	 * 获取单条消息的类型名称
	 * @param messageType 消息类型
	 * @return
	 */
	public static String getMessageTypeName(int messageType) {
		// Any type other than voice, typeOne or typePhoto is named as text.
		String typeName = "文字";

		if (messageType == HumanTransConstants.typeVoice) {
			typeName = "语音";
		} else if (messageType == HumanTransConstants.typeOne || messageType == HumanTransConstants.typePhoto) {
			typeName = "图片";
		}

		return typeName;
	}

	/**
	 * 将并列的起始范围排序为从小到大的序列
	 * @param start 与end原有数据类型一致
	 * @param end 与start原有数据类型一致
	 * @return
	 */
	public static String[] toSortedRange(String start, String end) {
		try {
			// Compares the values as integers, not as strings. For example, ("9", "3") gives {"3",
			// "9"}. Leading zeros are lost, so "03" comes back as "3". Non-numeric input returns
			// null.
			int istart = Integer.parseInt(start);
			int iend = Integer.parseInt(end);

			return new String[]{String.valueOf(Math.min(istart, iend)), String.valueOf(Math.max(istart, iend))};
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 自动格式化分为元
	 * @param num
	 * @return
	 */
	public static String formatFenToYuan(int num) {
		String prefix = "";
		// The sign is handled separately so the division and remainder below work on a
		// non-negative value. For example, -50 gives "-0.5".
		if (num < 0) {
			prefix = "-";
			num = -num;
		}

		int integer = num / 100;
		int frac = num % 100;
		// Whole yuan drops the decimals entirely: 1200 gives "12".
		if (frac == 0) {
			return prefix + String.valueOf(integer);
		}

		// A single significant tenth drops its trailing zero: 1230 gives "12.3".
		if (frac % 10 == 0) {
			frac /= 10;
			return prefix + integer + "." + frac;
		}

		// Keeps the leading zero of the fen digit: 1205 gives "12.05". Any other remainder prints
		// as is: 1234 gives "12.34".
		if (frac < 10) {
			return prefix + integer + ".0" + frac;
		}

		return prefix + integer + "." + frac;
	}

	/**
	 * 获取剩余充值金额项的描述文案, 支持多语言
	 * @param context
	 * @param remainCode
	 * @param remainLv
	 * @return
	 */
	public static String getRemainDetailText(Context context, String remainCode, String remainLv) {
		// An empty or "-1" code goes straight to the default text. An empty or "-1" level only
		// drops the level part of the lookup key.
		if (TextUtils.isEmpty(remainCode) || "-1".equals(remainCode)) {
			return context.getResources().getString(R.string.human_trans_remain_detail_type_default);
		}

		if (TextUtils.isEmpty(remainLv) || "-1".equals(remainLv)) {
			remainLv = "";
		}

		try {
			String remainCodeLv = remainCode;
			if (!TextUtils.isEmpty(remainLv)) {
				// The level is zero-padded to two digits and appended to the code. For example,
				// code "12" with level "3" gives the key "1203". A non-numeric level throws and
				// falls through to the default text.
				remainCodeLv += String.format("%02d", Integer.parseInt(remainLv));
			}

			String assetPath = "human_trans/human_trans_remain_detail_map.json";
			String remarkJson = OfflineResourceUtil.readAssetText(context, assetPath);
			JSONObject json = new JSONObject(remarkJson);

			// Lookup order: "data" by code plus level; if that is empty, "type" by code alone.
			// Non-"zh" systems then switch to "type_en" or "data_en" for the same key. A missing
			// JSON section throws and is caught, which returns the default text.
			JSONObject codeJson = json.optJSONObject("data");
			String remark = codeJson.optString(remainCodeLv, "");
			if (TextUtils.isEmpty(remark)) {
				JSONObject defaultTypeJson = json.optJSONObject("type");
				remark = defaultTypeJson.optString(remainCode, "");
				if (TextUtils.isEmpty(remark)) {
					return context.getResources().getString(R.string.human_trans_remain_detail_type_default);
				}

				// On a "zh" system the Chinese "type" text is returned; other systems use
				// "type_en", even though "type" was only checked for existence.
				if (TextUtils.equals("zh", TranslateHelper.getSystemLangCode())) {
					return remark;
				}

				JSONObject defaultTypeEnJson = json.optJSONObject("type_en");
				remark = defaultTypeEnJson.optString(remainCode);
				if (TextUtils.isEmpty(remark)) {
					return context.getResources().getString(R.string.human_trans_remain_detail_type_default);
				}

				return remark;
			}

			if (TextUtils.equals("zh", TranslateHelper.getSystemLangCode())) {
				return remark;
			}

			JSONObject engJson = json.optJSONObject("data_en");
			remark = engJson.optString(remainCodeLv, "");
			if (TextUtils.isEmpty(remark)) {
				return context.getResources().getString(R.string.human_trans_remain_detail_type_default);
			}

			return remark;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return context.getResources().getString(R.string.human_trans_remain_detail_type_default);
	}

	public static int parseDataValue(String body) {
		if (TextUtils.isEmpty(body)) {
			return -1;
		}

		try {
			JSONObject json = new JSONObject(body);

			// Only a body with errno 0 gives its "data" value. For example, {"errno":0,"data":5}
			// gives 5. A missing or non-zero errno, a missing data field or bad JSON all give -1.
			if (json.optInt("errno", -1) != 0) {
				return -1;
			}

			return json.optInt("data", -1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -1;
	}

	/**
	 * 上报消费明细：
	 * 只有联网条件下才进行上报，每次最多上报10条
	 */
	public static void uploadCostDetails(final Context context) {
		try {
			// The pending records stay in preferences until a report succeeds, so an offline call
			// leaves them for a later one.
			if (!NetworkUtil.isNetworkConnected(context)) {
				return;
			}

			String reportJson = AppPreferences.getInstance(context).getHumanTransConsuptionInfo();
			if (TextUtils.isEmpty(reportJson)) {
				return;
			}

			// The stored value is a JSON object keyed by flow id; each value is the record's info
			// text.
			JSONObject json = new JSONObject(reportJson);

			Iterator<String> iter = json.keys();
			int counter = 0;
			while (iter.hasNext()) {
				final String flowId = iter.next();
				String info = json.optString(flowId);

				try {
					JSONObject flowInfoJson = new JSONObject();
					// Each record is sent as its own request with a body of the form {"flowId":…,
					// "info":…}.
					flowInfoJson.put("flowId", flowId);
					flowInfoJson.put("info", info);

					TranslateApi.localRecharge(context, String.valueOf(flowInfoJson), new SimpleCallback<String>() {

						@Override
						protected final void onSuccess(String data) {
							super.onSuccess(data);

							try {
								Logger.logInfo("移除消费明细 =" + flowId);

								// Preferences are read again inside the callback rather than
								// reusing the outer json. Callbacks for other flow ids may already
								// have removed their entries, and reusing the old copy would
								// restore them.
								String reportJson = AppPreferences.getInstance(context).getHumanTransConsuptionInfo();
								if (TextUtils.isEmpty(reportJson)) {
									return;
								}

								JSONObject reportObj = new JSONObject(reportJson);

								if (reportObj.has(flowId)) {
									reportObj.remove(flowId);
								}

								// Once every record has been removed, an empty string is stored,
								// so the next call exits early instead of parsing an empty object.
								if (0 == reportObj.length()) {
									AppPreferences.getInstance(context).setHumanTransConsuptionInfo("");
								} else {
									AppPreferences.getInstance(context).setHumanTransConsuptionInfo(String.valueOf(reportObj));
								}

								Logger.logInfo("移除后的本地消费明细：" + AppPreferences.getInstance(context).getHumanTransConsuptionInfo());

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						protected final void onFailure(Throwable t) {
							Logger.logInfo("onFailure");
							super.onFailure(t);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Stops after ten records are sent, whatever their outcome. The remaining entries
				// are sent on later calls.
				if (++counter == 10) {
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getOrderStatusText(Context context, String orderStatus, int messageType) {
		if(context == null) {
			return null;
		}
		String statusText = null;
		// Status codes map to display texts: "2" unpaid, "3" and "8" translating, "98" closed, "9"
		// servicing, "10" serviced, "5" refunding, "6" refunded. Any other code returns null.
		if("2".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_non_payment);
		} else if("3".equals(orderStatus) || "8".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_translating);
		} else if("98".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_closed);
		} else if("4".equals(orderStatus)) {
			// Status "4" depends on the message type: type 0 gets the un-related text, and any
			// other type gets the completed text.
			if(messageType == 0) {
				statusText = context.getString(R.string.human_trans_order_status_un_related);
			} else {
				statusText = context.getString(R.string.human_trans_order_status_completed);
			}
		} else if("9".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_servicing);
		} else if("10".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_serviced);
		} else if("5".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_refunding);
		} else if("6".equals(orderStatus)) {
			statusText = context.getString(R.string.human_trans_order_status_refunded);
		}
		return statusText;
	}

	public static int mapTypeToCategory(int type) {
		// Types 1 and 6 map to typeVoice, 4 to typeLiteral and 5 to typePhoto. Type 2 and every
		// unlisted type map to typeZero.
		int category = HumanTransConstants.typeZero;
		if (type == 1 || type == 6){
			// 归为语音
			category = HumanTransConstants.typeVoice;
		} else if (type == 2){
			category = HumanTransConstants.typeZero;
		} else if (type == 4) {
			category = HumanTransConstants.typeLiteral;
		} else if (type == 5) {
			category = HumanTransConstants.typePhoto;
		}
		return category;
	}

	/**
	 * 订单是否已经结束了
	 * @param serviceStatus
	 * @return
	 */
	public static boolean isOrderFinished(String serviceStatus){
		// Only statuses "4", "10" and "6" count as finished; a null status returns false.
		return "4".equals(serviceStatus) || "10".equals(serviceStatus) || "6".equals(serviceStatus);
	}
}
