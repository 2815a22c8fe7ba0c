/*
 * Holds one daily recommendation item as a bundle of nullable fields, plus the integer and string
 * code constants that describe its kinds, and lets the item travel between Android components as a
 * Parcelable. writeToParcel flattens every field in a fixed order, writing nulls as 0 (or "0" for
 * an empty showdownloadbutton), and the Parcel constructor reads them back in that same order, so
 * the two methods must always change together. Only id and passageId turn a stored 0 back into
 * null; any other null number comes back as 0, and a null isDel comes back as false. The date
 * helpers derive a two-digit day, a three-letter month and a four-digit year. They take the date
 * from adate in yyyy-MM-dd form when it is non-empty and otherwise from the first eight digits of
 * passageId, and they return an empty string whenever parsing fails.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every field is a boxed number, a Boolean or a String, so an item built with the no-argument
 * constructor has all fields null and callers of the getters must allow for that. After a parcel
 * round trip most of those nulls have become 0, so null checks behave differently before and
 * after.
 */
public class DailyPicksData implements Parcelable {

    // 推荐类型常量
    public static final int PICKS_DEFAULT_TYPE = 0; // 默认
    public static final int PICKS_ARTICLE_TYPE = 2; // 文章类型
    public static final int PICKS_WORD_TYPE = 1; // 单词类型
    // 文章类型常量
    public static final int ARTICLE_TYPE_TEXT_MASK = 1;
    /**
     * The text and audio values are distinct single bits (1 and 2), so each can be tested on its
     * own with a bitwise AND, and a value of 3 carries both.
     */
    public static final int ARTICLE_TYPE_AUDIO_MASK = 2;

    // Picks类型
    public static final int PICKS_ACTIVITY = 1001;                  // 活动
    /**
     * Read together with their trailing comments, these four-digit codes group by leading digit:
     * 1xxx activities, 2xxx functions, 3xxx advertisements, 4xxx banners and 5xxx topics.
     */
    public static final int PICKS_ACTIVITY_EXAM = 1002;             // 考试评测
    public static final int PICKS_FUNCTION_SENTENCE = 2001;         // 随身翻句子
    public static final int PICKS_FUNCTION_OFFLINE_LIST = 2002;     // 离线包列表
    public static final int PICKS_AD_SERVER = 3001;                 // 服务器广告
    public static final int PICKS_AD_WANGMENG_SDK = 3002;           // 网盟SDK广告
    public static final int PICKS_BANNER = 4001;                    // 系统Banner活动
    public static final int PICKS_BANNER_DUIBA = 4002;              // 系统Banner的兑吧活动
    public static final int PICKS_BANNER_HUMAN_TRANS = 4003;        // 系统Banner人工翻译活动
    public static final int PICKS_BANNER_ACTIVITY_CENTER = 4004;    // Banner活动中心
    public static final int PICKS_TOPIC = 5001;                     // 专题活动
    /**
     * PICKS_DUB_BANNER, PICKS_DUB_NORMAL and PICKS_TRAN_AD do not follow the four-digit grouping.
     * Like PICKS_ACTIVITY_EXAM, PICKS_FUNCTION_OFFLINE_LIST, PICKS_BANNER_HUMAN_TRANS,
     * PICKS_BANNER_ACTIVITY_CENTER and PICKS_TOPIC, they are not among the eight values listed in
     * PICKS_TYPES below.
     */
    public static final int PICKS_DUB_BANNER = 10;
    public static final int PICKS_DUB_NORMAL = 11;
    public static final int PICKS_TRAN_AD = 100;

    public static final int PICKS_BANNER_ORENGE_TYPE = 1;
    public static final int PICKS_BANNER_GRAY_TYPE = 2;

    // 每日推荐支持的推荐内容类型
    public static final int[] PICKS_TYPES = {
            PICKS_WORD_TYPE,
            PICKS_ARTICLE_TYPE,
            PICKS_ACTIVITY,
            PICKS_FUNCTION_SENTENCE,
            PICKS_AD_SERVER,
            PICKS_AD_WANGMENG_SDK,
            PICKS_BANNER,
            PICKS_BANNER_DUIBA
    };

    // picks是否已赞类型
    public static final int DAILY_PICKS_NOT_PRAISE = 0;
    /**
     * writeToParcel stores a null isPraise as 0, so an item whose praise state was never set reads
     * as DAILY_PICKS_NOT_PRAISE once it has passed through a parcel.
     */
    public static final int DAILY_PICKS_PRAISED = 1;

    // 标签颜色
    public static final String TYPE_TAG_COLOR_DEFAULT = "2";
    /**
     * Tag colors, like the image and dub types below, are String codes, so comparing one with a
     * field needs equals rather than ==, and a null field matches none of them.
     */
    public static final String TYPE_TAG_COLOR_RED = "1";

    // 图片类型
    public static final String TYPE_IMAGE_DEFAULT = "0";
    public static final String TYPE_IAMGE_VIDEO = "1";
    public static final String TYPE_IMAGE_AUDIO = "2";

    // 推荐类型写成字符串
    public static final String PICKS_STRING_TYPE_EXAM = "exam";
    public static final String PICKS_STRING_TYPE_PASSAGE = "passage";
    public static final String PICKS_STRING_TYPE_ACTIVITY = "activity";
    public static final String PICKS_STRING_TYPE_QUESTIONNAIRE = "questionnaire";

    // aType常量
    public static final int ATYPE_ARTICLE = 10;
    public static final int ATYPE_AD = 11;
    public static final int ATYPE_ACTIVITY = 12;
    public static final int ATYPE_QUESTIONNAIRE = 13;
    public static final int ATYPE_EXAM = 14;
    public static final int ATYPE_PUNCH_READING = 15;
    public static final int ATYPE_FUNNY_TOPIC = 16;
    public static final int ATYPE_INTRO_VIDEO = 17;
    public static final int ATYPE_TOPIC_VIDEO = 18;
    public static final int ATYPE_DEMONSTRATION_VIDEO = 19;
    /**
     * No aType constant takes the value 20; the sequence skips from 19 to 21.
     */
    public static final int ATYPE_TRAVEL_SENTENCE = 21;
    public static final int ATYPE_SKIN = 22;
    public static final int ATYPE_GALE_AD = 23;

    // Feed类型
    public static final int FEED_TYPE_NOT_SUPPORT = 0;
    /**
     * FEED_TYPE_NOT_SUPPORT is 0, the same number writeToParcel writes for a null feedType, so an
     * item with no feed type arrives on the other side of a parcel as FEED_TYPE_NOT_SUPPORT.
     */
    public static final int FEED_TYPE_ARTICLE = 1;
    public static final int FEED_TYPE_ARTICLE_3IMAGES = 2;
    public static final int FEED_TYPE_DAILY_READING_BANNER = 3;
    public static final int FEED_TYPE_HOT_ACTIVITY_RED = 4;
    public static final int FEED_TYPE_DUB_GRAY = 5;
    public static final int FEED_TYPE_AD_BANNER = 6;
    public static final int FEED_TYPE_VIDEO = 7;
    public static final int FEED_TYPE_AD_BANNER_BIG = 8;
    public static final int FEED_TYPE_VIDEO_FUNCTION = 9;
    /**
     * No feed type uses 10; the values jump from 9 to 11.
     */
    public static final int FEED_TYPE_DAILY_READING_NORMAL = 11;
    public static final int FEED_TYPE_TRAVEL_SENTENCE = 12;

    // 配音类型
    public static final String DUB_TYPE_DAILY_READING = "101";
    public static final String DUB_TYPE_ENGLISH_MUSIC = "102";
    public static final String DUB_TYPE_VIDEO_DUBBING = "103";
    public static final String DUB_TYPE_FUNNY_INTERLOCUTION = "104";

    public static final String KEY_PICKS_DATA = "data";
    public static final String KEY_IS_TODAY = "istoday";

    /**
     * Same text as the literal that writeToParcel substitutes for a null or empty
     * showdownloadbutton.
     */
    public static final String ZERO_NUM = "0";

    // 解释类型
    public static final int EXPLAIN_TYPE_ALL = 0; // 全部
    /**
     * EXPLAIN_TYPE_ALL is 0, which is also what a null explainType becomes after a parcel round
     * trip.
     */
    public static final int EXPLAIN_TYPE_BBC = 1; // BBC解释
    public static final int EXPLAIN_TYPE_JJYC = 2;
    public static final int EXPLAIN_TYPE_WORD_HISTORY = 3; // 词源典故

    public static final String LOG_PUSH_URL = "app_push_android";
    public static final String LOG_SHARE_URL = "social_plat";
    public static final String LOG_APP_INSIDE = "app_inside";
    public static final String LOG_URL_NAME = "app_passage_referer";

    /**
     * id and passageId are the only fields whose stored 0 is read back as null, so an id that
     * really is 0 comes back as null.
     */
    private Long id;
    /**
     * When adate is empty, the date helpers take the date from the first eight decimal digits of
     * this id; for example 2015090712 gives 20150907, that is 7 September 2015.
     */
    private Long passageId;
    private Integer type;
    private String body;
    private String url;
    private String detail;
    private String thumbUrl;
    private String coverUrl;
    private Integer isPraise;
    private Integer praiseNum;
    private Integer shareNum;
    private String showdownloadbutton;
    private String tagText;
    private String bodyTagText;
    private String tagColor;
    private String imageType;
    private String isComment;
    private Integer articleType;
    private Integer readCount;
    private Integer favNum;
    /**
     * The date helpers parse this as yyyy-MM-dd. When it is non-empty it alone decides the result,
     * and a value that fails to parse gives an empty string rather than a fall back to passageId.
     */
    private String adate;
    private String subTag;
    private String videoUrl;
    private String videoCoverUrl;
    /**
     * Kept as a Boolean so it can be null; isDel() reads null as false, and so does the parcel
     * round trip.
     */
    private Boolean isDel;
    private String backgroundUrl; // 背景图
    private String keyWords;
    private String upgradeUrl;

    /**
     * A null aType is written to a parcel as 0, which matches none of the ATYPE constants.
     */
    private Integer aType;
    private Integer aSubType;
    private String extraParam;

    /**
     * Feed类型，取值见FEED_TYPE_*常量
     */
    private Integer feedType;
    private Integer topBarType;
    private Integer viewCount;
    private Integer dailyReadPvCnt; // 每日阅读数
    private Integer participants;   // 参与人数
    private Integer videoCount;     // 视频数
    private Integer timeCost;       // 耗时
    private String subIconUrl;      // 二级icon
    private String topicId;
    private String videoId;
    private String startTime;
    private String endTime;
    private Integer explainType;
    private Integer audioCount;
    private String audioUrl;
    private Integer audioTime;

    /**
     * Leaves every field null; values are filled in through the setters.
     */
    public DailyPicksData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPassageId() {
        return passageId;
    }

    public void setPassageId(Long passageId) {
        this.passageId = passageId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public Integer getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(Integer isPraise) {
        this.isPraise = isPraise;
    }

    public Integer getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(Integer praiseNum) {
        this.praiseNum = praiseNum;
    }

    public Integer getShareNum() {
        return shareNum;
    }

    public void setShareNum(Integer shareNum) {
        this.shareNum = shareNum;
    }

    public String getShowdownloadbutton() {
        return showdownloadbutton;
    }

    public void setShowdownloadbutton(String showdownloadbutton) {
        this.showdownloadbutton = showdownloadbutton;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBodyTagText() {
        return bodyTagText;
    }

    public void setBodyTagText(String bodyTagText) {
        this.bodyTagText = bodyTagText;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public Integer getArticleType() {
        return articleType;
    }

    public void setArticleType(Integer articleType) {
        this.articleType = articleType;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public String getAdate() {
        return adate;
    }

    public void setAdate(String adate) {
        this.adate = adate;
    }

    public Integer getFavNum() {
        return favNum;
    }

    public void setFavNum(Integer favNum) {
        this.favNum = favNum;
    }

    public String getSubTag() {
        return subTag;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoCoverUrl() {
        return videoCoverUrl;
    }

    public void setVideoCoverUrl(String videoCoverUrl) {
        this.videoCoverUrl = videoCoverUrl;
    }

    /**
     * Returns the raw field, which can be null; isDel() gives a plain boolean instead.
     */
    public Boolean getIsDel() {
        return isDel;
    }

    public void setIsDel(Boolean isDel) {
        this.isDel = isDel;
    }

    public Integer getAType() {
        return aType;
    }

    public void setAType(Integer aType) {
        this.aType = aType;
    }

    public Integer getASubType() {
        return aSubType;
    }

    public void setASubType(Integer aSubType) {
        this.aSubType = aSubType;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public Integer getFeedType() {
        return feedType;
    }

    public void setFeedType(Integer feedType) {
        this.feedType = feedType;
    }

    public Integer getTopBarType() {
        return topBarType;
    }

    public void setTopBarType(Integer topBarType) {
        this.topBarType = topBarType;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public Integer getDailyReadPvCnt() {
        return dailyReadPvCnt;
    }

    public void setDailyReadPvCnt(Integer dailyReadPvCnt) {
        this.dailyReadPvCnt = dailyReadPvCnt;
    }

    public Integer getParticipants() {
        return participants;
    }

    public void setParticipants(Integer participants) {
        this.participants = participants;
    }

    public Integer getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(Integer videoCount) {
        this.videoCount = videoCount;
    }

    public Integer getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(Integer timeCost) {
        this.timeCost = timeCost;
    }

    public String getSubIconUrl() {
        return subIconUrl;
    }

    public void setSubIconUrl(String subIconUrl) {
        this.subIconUrl = subIconUrl;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getExplainType() {
        return explainType;
    }

    public void setExplainType(Integer explainType) {
        this.explainType = explainType;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public Integer getAudioCount() {
        return audioCount;
    }

    public void setAudioCount(Integer audioCount) {
        this.audioCount = audioCount;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Integer getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(Integer audioTime) {
        this.audioTime = audioTime;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**
     * Null counts as not deleted, so this never throws on unboxing.
     */
    public boolean isDel() {
        return isDel == null ? false : isDel;
    }

    /**
     * 获取日期月份天，如2015-09-07,07
     *
     * @return
     */
    public String getPassageDayOfMonth() {
        // A null passageId is passed as 0, which has fewer than 8 digits, so only adate can give a
        // result then.
        return getPassageDayOfMonth(adate, passageId == null ? 0 : passageId);
    }

    /**
     * 获取日期月份天，两位数字
     *
     * @param adate 日期字符串
     * @param passageId 文章id，前8位为日期
     * @return
     */
    public static String getPassageDayOfMonth(String adate, long passageId) {
        // Stays empty unless a parse fully succeeds. Any failure, such as an unparseable date
        // string or a passageId too short to slice, lands in the catch and returns this empty
        // string.
        String result = "";
        try {
            String py;
            // A non-empty adate wins outright; passageId is used only when adate is null or empty.
            if (!TextUtils.isEmpty(adate)) {
                py = "yyyy-MM-dd";
                // A new formatter is built on each call, so no SimpleDateFormat instance is shared
                // between callers.
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                // SimpleDateFormat is lenient by default and ignores text after the date, so
                // "2015-02-30" becomes 2 March 2015 and "2015-09-07 10:00" is read as 7 September
                // 2015.
                Date date = df.parse(adate);
                // The formatter and the Calendar both use the default time zone, so the day read
                // back is the one written in the string.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Pads single-digit days, so 7 becomes "07" while 15 stays "15".
                if (day < 10) {
                    result = "0" + day;
                } else {
                    result = String.valueOf(day);
                }
            } else {
                py = "yyyyMMdd";
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                // For passageId 2015090712 the string is "2015090712", and its first eight
                // characters, "20150907", parse to 7 September 2015. An id of fewer than eight
                // digits makes substring throw, which the catch turns into an empty result.
                Date date = df.parse(String.valueOf(passageId).substring(0, 8));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                if (day < 10) {
                    result = "0" + day;
                } else {
                    result = String.valueOf(day);
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 获取英文月份的简单写法，如Sep
     *
     * @return
     */
    public String getPassageMonth() {
        // Follows the same rules as getPassageDayOfMonth, including passing a null passageId as
        // 0.
        return getPassageMonth(false, adate, passageId == null ? 0 : passageId);
    }

    /**
     * 获取英文月份的简单写法，如SEP
     *
     * @param upperCase 月份字符串是否大写
     * @param date 日期字符串
     * @param passageId 文章id，前8位为日期
     * @return
     */
    public static String getPassageMonth(boolean upperCase, String date, long passageId) {
        // Every path either returns a month name from inside the try or falls through the catch to
        // the empty string at the end.
        try {
            String py;
            // Same precedence as getPassageDayOfMonth: a non-empty date string decides, and
            // passageId is read only when that string is null or empty.
            if (!TextUtils.isEmpty(date)) {
                py = "yyyy-MM-dd";
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                Date day = df.parse(date);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day);
                // Calendar.MONTH counts from 0, so September, written as 09 in the string, gives 8
                // and the result "Sep", or "SEP" when upperCase is true.
                int month = calendar.get(Calendar.MONTH);
                if (month == 0) {
                    return upperCase ? "JAN" : "Jan";
                } else if (month == 1) {
                    return upperCase ? "FEB" : "Feb";
                } else if (month == 2) {
                    return upperCase ? "MAR" : "Mar";
                } else if (month == 3) {
                    return upperCase ? "APR" : "Apr";
                } else if (month == 4) {
                    return upperCase ? "MAY" : "May";
                } else if (month == 5) {
                    return upperCase ? "JUN" : "Jun";
                } else if (month == 6) {
                    return upperCase ? "JUL" : "Jul";
                } else if (month == 7) {
                    return upperCase ? "AUG" : "Aug";
                } else if (month == 8) {
                    return upperCase ? "SEP" : "Sep";
                } else if (month == 9) {
                    return upperCase ? "OCT" : "Oct";
                } else if (month == 10) {
                    return upperCase ? "NOV" : "Nov";
                } else if (month == 11) {
                    return upperCase ? "DEC" : "Dec";
                } else { // 不可能
                    return upperCase ? "UND" : "Und";
                }
            } else {
                py = "yyyyMMdd";
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                // Takes the first eight digits of passageId as yyyyMMdd; for example 2015090712
                // gives "20150907" and so "Sep". Fewer than eight digits throws and ends at the
                // empty string below.
                Date day = df.parse(String.valueOf(passageId).substring(0, 8));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day);
                int month = calendar.get(Calendar.MONTH);
                if (month == 0) {
                    return upperCase ? "JAN" : "Jan";
                } else if (month == 1) {
                    return upperCase ? "FEB" : "Feb";
                } else if (month == 2) {
                    return upperCase ? "MAR" : "Mar";
                } else if (month == 3) {
                    return upperCase ? "APR" : "Apr";
                } else if (month == 4) {
                    return upperCase ? "MAY" : "May";
                } else if (month == 5) {
                    return upperCase ? "JUN" : "Jun";
                } else if (month == 6) {
                    return upperCase ? "JUL" : "Jul";
                } else if (month == 7) {
                    return upperCase ? "AUG" : "Aug";
                } else if (month == 8) {
                    return upperCase ? "SEP" : "Sep";
                } else if (month == 9) {
                    return upperCase ? "OCT" : "Oct";
                } else if (month == 10) {
                    return upperCase ? "NOV" : "Nov";
                } else if (month == 11) {
                    return upperCase ? "DEC" : "Dec";
                } else { // 不可能
                    return upperCase ? "UND" : "Und";
                }
            }
        } catch (Exception e) {
        }

        // Reached only when parsing or slicing threw.
        return "";
    }

    /**
     * 获取日期年份，4位数字，如：2015
     *
     * @return
     */
    public String getPassageYear() {
        // Unlike the other two helpers, this has no static form and reads the fields directly.
        String result = "";
        try {
            String py;
            if (!TextUtils.isEmpty(adate)) {
                py = "yyyy-MM-dd";
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                Date date = df.parse(adate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Gives the full year; for example "2015-09-07" yields "2015".
                result = String.valueOf(calendar.get(Calendar.YEAR));
            } else {
                py = "yyyyMMdd";
                SimpleDateFormat df = new SimpleDateFormat(py, Locale.CHINA);
                // passageId is a Long here rather than a long, so a null id turns into the
                // four-character text "null", substring throws, and the catch leaves the year
                // empty.
                Date date = df.parse(String.valueOf(passageId).substring(0, 8));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                result = String.valueOf(calendar.get(Calendar.YEAR));
            }
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field in one method without the same change in the other shifts every later read onto the
     * wrong value or type.
     */
    protected DailyPicksData(Parcel in) {
        long id = in.readLong();
        // A stored 0 is taken to mean no id, turning the 0 written for null back into null.
        this.id = id == 0 ? null : id;
        long passageId = in.readLong();
        this.passageId = passageId == 0 ? null : passageId;
        // The remaining numbers are never null after reading, since a null was written as 0 and 0
        // is kept as 0.
        type = in.readInt();
        body = in.readString();
        detail = in.readString();
        url = in.readString();
        thumbUrl = in.readString();
        isPraise = in.readInt();
        praiseNum = in.readInt();
        shareNum = in.readInt();
        showdownloadbutton = in.readString();
        coverUrl = in.readString();
        bodyTagText = in.readString();
        tagText = in.readString();
        tagColor = in.readString();
        imageType = in.readString();
        isComment = in.readString();
        articleType = in.readInt();
        readCount = in.readInt();
        adate = in.readString();
        favNum = in.readInt();
        subTag = in.readString();
        videoUrl = in.readString();
        videoCoverUrl = in.readString();
        // Only 1 means deleted; the 0 written for both false and null reads back as false.
        isDel = in.readInt() == 1 ? true : false;
        aType = in.readInt();
        aSubType = in.readInt();
        backgroundUrl = in.readString();
        feedType = in.readInt();
        topBarType = in.readInt();
        viewCount = in.readInt();
        dailyReadPvCnt = in.readInt();
        participants = in.readInt();
        videoCount = in.readInt();
        timeCost = in.readInt();
        subIconUrl = in.readString();
        keyWords = in.readString();
        topicId = in.readString();
        videoId = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        explainType = in.readInt();
        upgradeUrl = in.readString();
        audioCount = in.readInt();
        audioUrl = in.readString();
        audioTime = in.readInt();
        extraParam = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null id or passageId is written as 0, which the constructor reads back as null.
        dest.writeLong(id == null ? 0 : id);
        dest.writeLong(passageId == null ? 0 : passageId);
        dest.writeInt(type == null ? 0 : type);
        dest.writeString(body);
        dest.writeString(detail);
        dest.writeString(url);
        dest.writeString(thumbUrl);
        dest.writeInt(isPraise == null ? 0 : isPraise);
        dest.writeInt(praiseNum == null ? 0 : praiseNum);
        dest.writeInt(shareNum == null ? 0 : shareNum);
        // A null or empty value is written as "0", so the reader never sees null or empty here.
        dest.writeString(TextUtils.isEmpty(showdownloadbutton) ? "0" : showdownloadbutton);
        dest.writeString(coverUrl);
        dest.writeString(bodyTagText);
        dest.writeString(tagText);
        dest.writeString(tagColor);
        dest.writeString(imageType);
        dest.writeString(isComment);
        dest.writeInt(articleType == null ? 0 : articleType);
        dest.writeInt(readCount == null ? 0 : readCount);
        dest.writeString(adate);
        dest.writeInt(favNum == null ? 0 : favNum);
        dest.writeString(subTag);
        dest.writeString(videoUrl);
        dest.writeString(videoCoverUrl);
        // Nested ternary: null gives 0, true gives 1 and false gives 0.
        dest.writeInt(isDel == null ? 0 : isDel ? 1 : 0);
        dest.writeInt(aType == null ? 0 : aType);
        dest.writeInt(aSubType == null ? 0 : aSubType);
        dest.writeString(backgroundUrl);
        dest.writeInt(feedType == null ? 0 : feedType);
        dest.writeInt(topBarType == null ? 0 : topBarType);
        dest.writeInt(viewCount == null ? 0 : viewCount);
        dest.writeInt(dailyReadPvCnt == null ? 0 : dailyReadPvCnt);
        dest.writeInt(participants == null ? 0 : participants);
        dest.writeInt(videoCount == null ? 0 : videoCount);
        dest.writeInt(timeCost == null ? 0 : timeCost);
        dest.writeString(subIconUrl);
        dest.writeString(keyWords);
        dest.writeString(topicId);
        dest.writeString(videoId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(explainType == null ? 0 : explainType);
        dest.writeString(upgradeUrl);
        dest.writeInt(audioCount == null ? 0 : audioCount);
        dest.writeString(audioUrl);
        dest.writeInt(audioTime == null ? 0 : audioTime);
        dest.writeString(extraParam);
    }

    @Override
    public int describeContents() {
        // 0 declares that the flattened item holds no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up this public static field named CREATOR to rebuild instances, and
     * createFromParcel hands the parcel to the protected constructor above.
     */
    public static final Creator<DailyPicksData> CREATOR = new Creator<DailyPicksData>() {

        @Override
        public DailyPicksData createFromParcel(Parcel source) {
            return new DailyPicksData(source);
        }

        @Override
        public DailyPicksData[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new DailyPicksData[size];
        }
    };

}
