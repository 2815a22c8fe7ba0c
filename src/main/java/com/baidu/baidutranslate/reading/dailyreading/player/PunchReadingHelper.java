/*
 * Stateless helpers for the punch-reading screens: date and read-count formatting, conversion to a
 * collection record, random picks of share and score texts from JSON files in assets,
 * image-loading options, score-to-star mapping and a follow-click statistics report. The two text
 * pickers share randomIndex. When the asset, a matching entry or a field is missing, or parsing
 * throws, the share picker falls back to a fixed default text and the score picker to an empty
 * string.
 */
package com.baidu.baidutranslate.reading.dailyreading.player;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.sapi2.SapiAccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打卡阅读纯工具函数。
 */
public final class PunchReadingHelper {
    private static final String[] MONTH_ABBR = {"Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.",
            "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    /**
     * 将秒级时间戳格式化为 "日.月缩写年"，例如 "7.May.2025"。
     */
    public static String formatPassageDate(long passageId) {
        // The id is read as seconds since the epoch and converted in the device's default time
        // zone, so the same id can give a different day on devices in other zones.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(passageId * 1000);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1; // Calendar 月从 0 开始
        int day = cal.get(Calendar.DAY_OF_MONTH);

        String monthName;
        // Calendar.MONTH plus one falls in 1..12, the table's range; the empty-name branch only
        // guards the index.
        if (month > 0 && month <= MONTH_ABBR.length) {
            monthName = MONTH_ABBR[month - 1];
        } else {
            monthName = "";
        }
        return String.valueOf(day) + "." + monthName + String.valueOf(year);
    }

    /**
     * 将 PunchReadingData 转为 PassageCollect。
     */
    public static PassageCollect toPassageCollect(PunchReadingData data) {
        if (data == null) {
            return null;
        }
        PassageCollect pc = new PassageCollect();
        pc.setPassageId(data.passageId);
        pc.setBody(data.body);
        pc.setType(11);
        // readTime is in seconds, hence the multiplication by 1000. The date string uses a fixed
        // 24-hour pattern with the China locale.
        pc.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(data.readTime * 1000)));
        pc.setThumbUrl(data.bjPic);
        pc.setCoverUrl(data.bjPic);
        pc.setReadCount((int) data.readCount);
        return pc;
    }

    /**
     * 阅读量缩短方法。
     */
    public static String formatReadCount(long readCount) {
        // Zero and negatives give 0, and counts below 1000 are shown as is. From 1000 the value is
        // scaled to thousands (k), or from 10000 to ten-thousands (w), and floored to one decimal:
        // 1234 gives 1.2k, 9999 gives 9.9k and 15678 gives 1.5w.
        if (readCount <= 0) {
            return "0";
        }
        DecimalFormat format = new DecimalFormat("0.0");
        format.setRoundingMode(RoundingMode.FLOOR);
        if (readCount < 1000) {
            return String.valueOf(readCount);
        } else if (readCount >= 10000) {
            return format.format(readCount / 10000f) + "w";
        } else {
            return format.format(readCount / 1000f) + "k";
        }
    }

    /**
     * 随机取下标。
     */
    public static int randomIndex(int bound) {
        // Returns a value in 0..bound-1 for a positive bound. A bound of 0 yields 0; the callers
        // pass that to optString, which returns an empty string.
        return (int) (Math.random() * (0 + bound)) + 0;
    }

    /**
     * 当前语言。
     */
    public static String currentLanguage() {
        // Any default language other than Chinese maps to en.
        return "zh".equals(Locale.getDefault().getLanguage()) ? "zh" : "en";
    }

    /**
     * 分享拉取文案。
     * 从 assets/daily/punch_reading_share_map.json 按 type/isRead 匹配，从 data 随机取一条。
     * 支持替换 $name（昵称）和 $num 占位符。
     *
     * @param context 上下文，用于读取 assets
     * @param isTitle 是否分享标题
     * @param isRead  用户是否已阅读（标题分享时区分"已阅读" / "未阅读"文案）
     * @param readCount 用于替换 $num 占位符的数值
     * @return 分享文案
     */
    public static String pickShareText(Context context, boolean isTitle, boolean isRead,
                                       int readCount) {
        try {
            String json = FileUtils.readAssetText(context, "daily/punch_reading_share_map.json");
            if (TextUtils.isEmpty(json)) {
                return "看美文美句，说地道口语~";
            }
            JSONArray array = new JSONArray(json);
            JSONObject matchItem = null;
            String targetType = isTitle ? "title" : "desc";
            // Title shares match entries whose isRead is 1 or 0. Description shares match -1,
            // which is also what optInt returns when isRead is absent, so a desc entry without
            // isRead matches.
            int targetIsRead = isTitle ? (isRead ? 1 : 0) : -1; // 描述分享时 isRead 固定为 -1

            //根据是否为标题以及是否已阅读找到对应的文案配置
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                String type = item.optString("type");
                int itemIsRead = item.optInt("isRead", -1);
                // The first matching entry wins; later entries of the same type and isRead are
                // never read.
                if (targetType.equals(type) && targetIsRead == itemIsRead) {
                    matchItem = item;
                    break;
                }
            }
            if (matchItem == null) {
                return "看美文美句，说地道口语~";
            }

            // 从 data 数组随机取一条，找不到则用默认文案
            JSONArray dataArray = matchItem.optJSONArray("data");
            // An empty data array passes this check: randomIndex(0) returns 0, optString gives an
            // empty string, and that empty string becomes the share text.
            if (dataArray == null) {
                return "看美文美句，说地道口语~";
            }
            //随机抽取一条分享文案
            String data = dataArray.optString(randomIndex(dataArray.length()));

            // 替换 $name 占位符，如果未登录则使用默认文案
            if (data.contains("$name")) {
                // A text containing $name cannot be used without a logged-in account, so the whole
                // text falls back to the default instead of showing the placeholder.
                if (SapiAccountManager.getInstance().isLogin()) {
                    data = data.replace("$name",
                            SapiAccountManager.getInstance().getSession("displayname"));
                } else {
                    return "看美文美句，说地道口语~";
                }
            }

            // 替换 $num 占位符，数值不在 0~100 时使用默认文案
            if (data.contains("$num")) {
                // $num is filled only for counts from 0 to 100; 101 or -1 returns the default
                // text.
                if (readCount >= 0 && readCount <= 100) {
                    return data.replace("$num",
                            String.valueOf(readCount));
                } else {
                    return "看美文美句，说地道口语~";
                }
            }

            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return "看美文美句，说地道口语~";
        }
    }

    /**
     * 上传关注点击统计。
     * req=dailyreadingfollowclick
     * param={"id":"12345"}
     */
    public static void reportFollowClick(String articleId) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("id", articleId);
            // Errors while building the JSON are only logged; the caller is not told.
            ReadingApi.reportPageView(BaseApplication.getInstance(),
                    "dailyreadingfollowclick",
                    json.toString(),
                    new SimpleCallback() {
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 star 数和当前语言从 assets/daily/punch_reading_score_map.json 随机取评分文案。
     */
    public static String pickScoreText(Context context, int star) {
        try {
            String json = FileUtils.readAssetText(context, "daily/punch_reading_score_map.json");
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            JSONArray array = new JSONArray(json);
            // 匹配 star
            JSONObject matchItem = null;
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject item = array.getJSONObject(i);
                // Entries without a star field match only star 0.
                if (item.optInt("star", 0) == star) {
                    matchItem = item;
                    break;
                }
            }
            if (matchItem == null) {
                return "";
            }
            // 按当前语言取文案列表并随机挑选
            String lang = "zh".equals(currentLanguage()) ? "textsCh" : "textsEn";
            JSONArray texts = matchItem.optJSONArray(lang);
            if (texts == null) {
                return "";
            }
            //随机抽取一条评分文案
            return texts.optString(randomIndex(texts.length()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 加载图片，只做内存缓存。
     */
    public static void displayImageNoDiskCache(ImageView imageView, String url) {
        // Unlike defaultImageOptions, this skips the disk cache and the 300 ms start delay, and
        // uses EXACTLY instead of EXACTLY_STRETCHED scaling.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 获得默认图片选项
     *
     * @return 展示选项
     */
    public static DisplayImageOptions defaultImageOptions() {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * 将原始评分转换为星星数。
     */
    public static int scoreToStar(float score) {
        // Scores fall into ten-point bands: 59.9 gives 1, 60 gives 2, 85 gives 4 and 90 or more
        // gives 5. Anything below 60, including negatives, gives 1.
        if (score < 60f) {
            return 1;
        } else if (score < 70f) {
            return 2;
        } else if (score < 80f) {
            return 3;
        } else if (score < 90f) {
            return 4;
        } else {
            return 5;
        }
    }
}
