/*
 * Holds one translation response: the query, its source and target languages, and many optional
 * result sections kept mostly as raw strings, plus two nested Parcelable objects. Instances are
 * filled through the setters, and the Gson SerializedName annotation marks the class for JSON
 * field mapping. writeToParcel and CREATOR form a pair that copies only a subset of the fields in
 * one fixed order: twenty-two strings, then commonPhrases and picRemins. Any field outside that
 * subset, such as error, status or correct, comes back with its default value after parceling.
 */
package com.baidu.baidutranslate.common.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>翻译数据模型</p>
 */
public class TransResult implements Parcelable {

    public static final String HIT_AB_CHANGE_LANG = "1";

    /**
     * Rebuilds an instance from a Parcel written by writeToParcel. Android looks up this static
     * field by the name CREATOR, so it has to stay public static final.
     */
    public static final Creator<TransResult> CREATOR = new Creator<TransResult>() {
        @Override
        public TransResult createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so every field not read below keeps its
            // Java default: null for references and 0 for error, status and resultFrom.
            TransResult result = new TransResult();

            // Each readString call consumes the next value in the parcel, so this sequence must
            // list the fields in exactly the order of writeToParcel. Swapping two lines silently
            // puts one field's text into another.
            result.setQuery(source.readString());
            result.setOldFrom(source.readString());
            result.setOldTo(source.readString());
            result.setFrom(source.readString());
            result.setTo(source.readString());
            result.setFanyi(source.readString());
            result.setNetmean(source.readString());
            result.setFanyiLiju(source.readString());
            result.setWebDefinitions(source.readString());
            result.setPhrase(source.readString());
            result.setBaike(source.readString());
            result.setBaikeUrl(source.readString());
            result.setDictSimple(source.readString());
            result.setDictAntSynonym(source.readString());
            result.setOther(source.readString());
            result.setZdict(source.readString());
            result.setEdict(source.readString());
            result.setRootsAffixes(source.readString());

            // These four follow rootsAffixes both here and in writeToParcel; a new string field
            // has to go at the same position in both methods.
            result.setEtym(source.readString());
            result.setSanyms(source.readString());
            result.setUsecase(source.readString());
            result.setSynthesizeMeans(source.readString());

            // readParcelable needs a class loader that can find the nested type's CREATOR. A null
            // written by writeParcelable reads back as null, so absent phrases or pictures survive
            // the round trip.
            result.setCommonPhrases((CommonPhrases) source.readParcelable(CommonPhrases.class.getClassLoader()));
            result.setPicRemins((PicReminList) source.readParcelable(PicReminList.class.getClassLoader()));

            return result;
        }

        // Used by the platform when unparceling arrays of results.
        @Override
        public TransResult[] newArray(int size) {
            return new TransResult[size];
        }
    };

    /**
     * 错误代码
     */
    private int error;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 状态码
     */
    private int status;

    /**
     * 结果来源
     */
    private int resultFrom;

    /**
     * 原始请求语言
     */
    private String oldFrom;

    /**
     * 请求语言
     */
    private String from;

    /**
     * 原始目标语言
     */
    private String oldTo;

    /**
     * 目标语言
     */
    private String to;

    /**
     * 检测到的请求语言
     */
    private String detectLang;

    /**
     * 翻译请求的查询内容
     */
    private String query;

    /**
     * 基础释义
     */
    private String fanyi;

    /**
     * 基础释义的音标
     */
    private String fanyiPh;

    /**
     * 基础释义的例句
     */
    private String fanyiLiju;

    /**
     * 网络释义
     */
    private String netmean;

    /**
     * 网络释义词典的词条
     */
    private String webDefinitions;

    /**
     * 短语
     */
    private String phrase;

    /**
     * 百科
     */
    private String baike;

    /**
     * 百科链接
     */
    private String baikeUrl;

    /**
     * 百科图片链接
     */
    private String baikeImageUrl;

    /**
     * 相关词数据
     */
    private String simworks;

    /**
     * 简明词典
     */
    private String dictSimple;

    /**
     * 同义词
     */
    private String synonym;

    /**
     * 同反义词
     */
    private String dictAntSynonym;

    /**
     * 其他数据
     */
    private String other;

    /**
     * 汉语词典
     */
    private String zdict;

    /**
     * 英语词典
     */
    private String edict;

    /**
     * 词根词缀
     */
    private String rootsAffixes;

    /**
     * 词源
     */
    private String etym;

    //同义词
    private String sanyms;

    //用法
    private String usecase;

    // 综合释义
    @SerializedName("synthesizeMeans")
    private String synthesizeMeans;

    /**
     * 柯林斯词典
     */
    private String collinsDict;

    /**
     * 牛津词典
     */
    private String oxfordDict;

    /**
     * 常用短语
     */
    private CommonPhrases commonPhrases;

    /**
     * 表意图片
     */
    private PicReminList picRemins;

    /**
     * 释义的json串
     */
    private String jsonMean;

    /**
     * 视频链接地址
     */
    private String videoUrl;

    /**
     * 网络数据，json串
     */
    private String netData;

    /**
     * 关键词
     */
    private String keyWords;

    /**
     * 该请求是否属于实验组
     */
    private String isHitAB;

    /**
     * 是否在词典中
     */
    private String inDict;

    /**
     * 广告内容
     */
    private String fanyiAd;

    /**
     * 罗马音
     */
    private String luomaYin;

    /**
     * 常识
     */
    private String generalKnowledge;

    /**
     * Held and exposed as a plain string; writeToParcel does not include it.
     */
    private String st;

    private String stTag;

    /**
     * 文本纠错结果
     */
    private List<String> correct;

    /**
     * No-argument constructor used by CREATOR; the super() call goes to Object and adds nothing.
     */
    public TransResult() {
        super();
    }

    /**
     * detectLang is not parceled, so on an instance made by CREATOR this returns null.
     */
    public String getDetectLang() {
        return detectLang;
    }

    public void setDetectLang(String detectLang) {
        this.detectLang = detectLang;
    }

    public String getIsHitAB() {
        return isHitAB;
    }

    public void setIsHitAB(String isHitAB) {
        this.isHitAB = isHitAB;
    }

    public String getFanyiPh() {
        return fanyiPh;
    }

    /**
     * fanyiPh lives only in memory; unlike fanyi, it is not written to the parcel.
     */
    public void setFanyiPh(String fanyiPh) {
        this.fanyiPh = fanyiPh;
    }

    /**
     * collinsDict and oxfordDict are also absent from the parcel.
     */
    public String getCollinsDict() {
        return collinsDict;
    }

    public void setCollinsDict(String collinsDict) {
        this.collinsDict = collinsDict;
    }

    public String getOxfordDict() {
        return oxfordDict;
    }

    public void setOxfordDict(String oxfordDict) {
        this.oxfordDict = oxfordDict;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getBaikeImageUrl() {
        return baikeImageUrl;
    }

    public void setBaikeImageUrl(String baikeImageUrl) {
        this.baikeImageUrl = baikeImageUrl;
    }

    /**
     * error, errorMsg, status and resultFrom are outside the parcel, so after unparceling, error
     * and status read 0 and errorMsg reads null.
     */
    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getQuery() {
        return query;
    }

    /**
     * query is the first value both written and read in the parcel.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public String getOldFrom() {
        return oldFrom;
    }

    public void setOldFrom(String oldFrom) {
        this.oldFrom = oldFrom;
    }

    public String getOldTo() {
        return oldTo;
    }

    public void setOldTo(String oldTo) {
        this.oldTo = oldTo;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setSimworks(String simworks) {
        this.simworks = simworks;
    }

    public String getSimworks() {
        return simworks;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getNetmean() {
        return netmean;
    }

    public void setNetmean(String netmean) {
        this.netmean = netmean;
    }

    public String getFanyiLiju() {
        return fanyiLiju;
    }

    public void setFanyiLiju(String fanyiLiju) {
        this.fanyiLiju = fanyiLiju;
    }

    public String getWebDefinitions() {
        return webDefinitions;
    }

    public void setWebDefinitions(String webDefinitions) {
        this.webDefinitions = webDefinitions;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getBaike() {
        return baike;
    }

    public void setBaike(String baike) {
        this.baike = baike;
    }

    public String getBaikeUrl() {
        return baikeUrl;
    }

    public void setBaikeUrl(String baikeUrl) {
        this.baikeUrl = baikeUrl;
    }

    public String getDictSimple() {
        return dictSimple;
    }

    public void setDictSimple(String dictSimple) {
        this.dictSimple = dictSimple;
    }

    public String getDictAntSynonym() {
        return dictAntSynonym;
    }

    public void setDictAntSynonym(String dictAntSynonym) {
        this.dictAntSynonym = dictAntSynonym;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getResultFrom() {
        return resultFrom;
    }

    public void setResultFrom(int resultFrom) {
        this.resultFrom = resultFrom;
    }

    /**
     * Returns the list reference held by the field. setCorrect stores the caller's list without
     * copying, so changes made through either reference show in both; the list is not parceled.
     */
    public List<String> getCorrect() {
        return correct;
    }

    public void setCorrect(List<String> correct) {
        this.correct = correct;
    }

    public String getJsonMean() {
        return jsonMean;
    }

    public void setJsonMean(String jsonMean) {
        this.jsonMean = jsonMean;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getEdict() {
        return edict;
    }

    public void setEdict(String edict) {
        this.edict = edict;
    }

    public String getZdict() {
        return zdict;
    }

    public void setZdict(String zdict) {
        this.zdict = zdict;
    }

    public String getRootsAffixes() {
        return rootsAffixes;
    }

    public void setRootsAffixes(String rootsAffixes) {
        this.rootsAffixes = rootsAffixes;
    }

    /**
     * commonPhrases and picRemins are the only nested objects in the parcel, and either may be
     * null.
     */
    public CommonPhrases getCommonPhrases() {
        return commonPhrases;
    }

    public void setCommonPhrases(CommonPhrases commonPhrases) {
        this.commonPhrases = commonPhrases;
    }

    public PicReminList getPicRemins() {
        return picRemins;
    }

    public void setPicRemins(PicReminList picRemins) {
        this.picRemins = picRemins;
    }

    /**
     * 0 tells the platform that writeToParcel writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is passed unchanged to the two nested writeParcelable calls.
     * writeString accepts null, and the matching readString returns null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(query);
        parcel.writeString(oldFrom);
        // oldTo is written before from and to, which differs from the field declaration order;
        // CREATOR mirrors this sequence.
        parcel.writeString(oldTo);
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(fanyi);
        parcel.writeString(netmean);
        parcel.writeString(fanyiLiju);
        parcel.writeString(webDefinitions);
        parcel.writeString(phrase);
        parcel.writeString(baike);
        parcel.writeString(baikeUrl);
        parcel.writeString(dictSimple);
        parcel.writeString(dictAntSynonym);
        parcel.writeString(other);
        parcel.writeString(zdict);
        parcel.writeString(edict);
        parcel.writeString(rootsAffixes);

        // These four strings come after the first eighteen and before the two parcelables, because
        // createFromParcel reads all the strings first.
        parcel.writeString(etym);
        parcel.writeString(sanyms);
        parcel.writeString(usecase);
        parcel.writeString(synthesizeMeans);

        // Writes the class name before the object so that readParcelable can pick the right
        // CREATOR; a null value is written as a marker.
        parcel.writeParcelable(commonPhrases, i);
        parcel.writeParcelable(picRemins, i);
    }

    /**
     * luomaYin, generalKnowledge, st, stTag, netData, keyWords, inDict and fanyiAd are not
     * parceled, so after a round trip these getters return null.
     */
    public String getLuomaYin() {
        return luomaYin;
    }

    public void setLuomaYin(String luomaYin) {
        this.luomaYin = luomaYin;
    }

    public String getGeneralKnowledge() {
        return generalKnowledge;
    }

    public void setGeneralKnowledge(String generalKnowledge) {
        this.generalKnowledge = generalKnowledge;
    }

    public String getStTag() {
        return stTag;
    }

    public void setStTag(String stTag) {
        this.stTag = stTag;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getNetData() {
        return netData;
    }

    public void setNetData(String netData) {
        this.netData = netData;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getInDict() {
        return inDict;
    }

    public void setInDict(String inDict) {
        this.inDict = inDict;
    }

    public String getFanyiAd() {
        return fanyiAd;
    }

    public void setFanyiAd(String fanyiAd) {
        this.fanyiAd = fanyiAd;
    }

    /**
     * usecase, sanyms, etym and synthesizeMeans are among the parceled fields, so their values
     * survive a round trip through CREATOR.
     */
    public String getUsecase() {
        return usecase;
    }

    public void setUsecase(String usecase) {
        this.usecase = usecase;
    }

    public String getSanyms() {
        return sanyms;
    }

    public void setSanyms(String sanyms) {
        this.sanyms = sanyms;
    }

    public String getEtym() {
        return etym;
    }

    public void setEtym(String etym) {
        this.etym = etym;
    }

    /**
     * synthesizeMeans carries an explicit Gson SerializedName, so renaming the Java field does not
     * change the JSON key it binds to.
     */
    public String getSynthesizeMeans() {
        return synthesizeMeans;
    }

    public void setSynthesizeMeans(String synthesizeMeans) {
        this.synthesizeMeans = synthesizeMeans;
    }
}
