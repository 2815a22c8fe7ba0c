/*
 * Describes one offline package: an int version plus display version, size, title, download url,
 * lang key, description, update message and two lists of OfflineSubData. It is Parcelable, with
 * writeToParcel and CREATOR.createFromParcel mirroring each other field by field. After the parcel
 * code come string constants for package lang keys, their zip file names, a config path and limit
 * field names, plus int bounds for queries without wifi.
 */
package com.baidu.baidutranslate.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 离线数据实体
 *
 */
public class OffLineData implements Parcelable {

    /**
     * The only int field, so it is parceled with writeInt and readInt while every other scalar
     * goes through strings.
     */
    private int ver;

    private String show_ver;

    private String size;

    private String title;

    private String url;

    private String lang;

    private String describe;

    private String update_msg;

    /**
     * Both lists are parceled with writeList, so their elements must be values a Parcel can write,
     * such as Parcelable or Serializable objects.
     */
    private List<OfflineSubData> subprod;

    private List<OfflineSubData> freesubprod;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getShow_ver() {
        return show_ver;
    }

    public void setShow_ver(String show_ver) {
        this.show_ver = show_ver;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getUpdate_msg() {
        return update_msg;
    }

    public void setUpdate_msg(String update_msg) {
        this.update_msg = update_msg;
    }

    public List<OfflineSubData> getSubprod() {
        return subprod;
    }

    public void setSubprod(List<OfflineSubData> subprod) {
        this.subprod = subprod;
    }

    public static final Parcelable.Creator<OffLineData> CREATOR = new Creator() {

        @Override
        public OffLineData[] newArray(int size) {
            return new OffLineData[size];
        }

        // readArrayList returns a raw ArrayList, hence the unchecked suppression; it uses
        // OfflineSubData's class loader to recreate the elements.
        @SuppressWarnings("unchecked")
        @Override
        public OffLineData createFromParcel(Parcel in) {
            OffLineData offLineData = new OffLineData();
            // Reads mirror writeToParcel: ver, the seven strings from show_ver to update_msg, then
            // subprod and freesubprod; changing one side alone shifts every later value.
            offLineData.setVer(in.readInt());
            offLineData.setShow_ver(in.readString());
            offLineData.setSize(in.readString());
            offLineData.setTitle(in.readString());
            offLineData.setUrl(in.readString());
            offLineData.setLang(in.readString());
            offLineData.setDescribe(in.readString());
            offLineData.setUpdate_msg(in.readString());
            // A null list is written as a -1 length and comes back as null, not as an empty list.
            offLineData.setSubprod(in.readArrayList(OfflineSubData.class.getClassLoader()));
            offLineData.setFreesubprod(in.readArrayList(OfflineSubData.class.getClassLoader()));
            return offLineData;
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are marshalled.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ver);
        dest.writeString(show_ver);
        dest.writeString(size);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(lang);
        dest.writeString(describe);
        dest.writeString(update_msg);
        // subprod must be written before freesubprod to match the read order.
        dest.writeList(subprod);
        dest.writeList(freesubprod);
    }

    /**
     * 免费离线限制字段
     */
    public static final String OFFLINE_FREE_LIMIT_TIME = "time";

    /**
     * Paired with OFFLINE_FREE_LIMIT_TIME as the two limit field names.
     */
    public static final String OFFLINE_FREE_LIMIT_UID = "uid";

    /**
     * 中韩离线包文件名
     */
    public static final String LANG_CHS_KOR_FILE_NAME = "chskor.zip";

    /**
     * 离线翻译包文件名
     */
    public static final String LANG_CHS_ENG_FILE_NAME = "offline_trans_module.zip";

    /**
     * 中日离线翻译包文件名
     */
    public static final String LANG_CHS_JPA_FILE_NAME = "chsjpa.zip";

    /**
     * 词典包文件名
     */
    public static final String LANG_DICT_LOCAL_FILE_NAME = "dict_local.zip";

    /**
     * Each TTS and word-audio file name is its lang key plus .zip, e.g. tts_new gives tts_new.zip;
     * the chs_ pairs differ, as the file constant for chs_kor is chskor.zip and for chs_eng
     * offline_trans_module.zip.
     */
    public static final String LANG_TTS_NEW_FILE_NAME = "tts_new.zip";
    public static final String LANG_WORD_MP3_FILE_NAME = "word_mp3.zip";

    /**
     * tts日语文件名
     */
    public static final String LANG_TTS_JP_FILE_NAME = "tts_jp.zip";
    /**
     * 离线德语包文件名
     */
    public static final String LANG_TTS_DE_FILE_NAME = "tts_de.zip";
    /**
     * 离线俄语包文件名
     */
    public static final String LANG_TTS_RU_FILE_NAME = "tts_ru.zip";
    /**
     * 离线韩语包文件名
     */
    public static final String LANG_TTS_KOR_FILE_NAME = "tts_kor.zip";
    /**
     * 离线法语包文件名
     */
    public static final String LANG_TTS_FRA_FILE_NAME = "tts_fra.zip";
    /**
     * 离线西班牙语包文件名
     */
    public static final String LANG_TTS_SPA_FILE_NAME = "tts_spa.zip";

    /**
     * 离线泰语包文件名
     */
    public static final String LANG_TTS_TH_FILE_NAME = "tts_th.zip";

    /**
     * lang常量信息
     */
    public static final String LANG_CHS_KOR = "chs_kor";
    public static final String LANG_CHS_ENG = "chs_eng";
    public static final String LANG_CHS_JPA = "chs_jpa";
    public static final String LANG_DICT_LOCAL = "dict_local";
    public static final String LANG_TTS_NEW = "tts_new";
    public static final String LANG_WORD_MP3 = "word_mp3";
    /**
     * LANG_PRO has no matching file-name constant in this class.
     */
    public static final String LANG_PRO = "pro";
    public static final String LANG_TTS_JP = "tts_jp";
    public static final String LANG_TTS_DE = "tts_de";
    public static final String LANG_TTS_RU = "tts_ru";
    public static final String LANG_TTS_KOR = "tts_kor";

    /**
     * Thai, French and Spanish keys, matching tts_th.zip, tts_fra.zip and tts_spa.zip above.
     */
    public static final String LANG_TTS_TH = "tts_th";
    public static final String LANG_TTS_FRA = "tts_fra";
    public static final String LANG_TTS_SPA = "tts_spa";

    /**
     * 中韩离线包标题
     */
    public static final String LANG_CHS_KOR_TITLE = "中韩离线翻译包";
    /**
     * 数据包
     */
    public static final String LANG_DATA = "data";
    /**
     * 语音
     */
    public static final String LANG_TTS_MP3 = "tts_mp3";
    /**
     * 全部包
     */
    public static final String LANG_FANYI_ALL = "fanyiall";
    /**
     * 中英
     */
    public static final String LANG_CE = "ce";
    /**
     * 英中
     */
    public static final String LANG_EC = "ec";
    /**
     * 离线配置json文件路径
     */
    public static final String JSON_OFFLINE_FILE_NAME = "offline/offline.json";

    /**
     * 未连接wifi下查词上限
     */
    public static final int NON_WIFI_QUERY_MAX = 50;
    /**
     * 未连接wifi下查词下限
     */
    public static final int NON_WIFI_QUERY_MIN = 0;

    /**
     * Accessors for freesubprod sit apart from the others but are the pair createFromParcel calls
     * right after setSubprod.
     */
    public List<OfflineSubData> getFreesubprod() {
        return freesubprod;
    }

    public void setFreesubprod(List<OfflineSubData> freesubprod) {
        this.freesubprod = freesubprod;
    }
}
