/*
 * Holds one collected article as a mutable bean with a no-argument constructor and a getter and
 * setter per field, each of which only reads or writes its field. Every field is a boxed type or a
 * String, so each reads null until set. DailyPicksConverter.fromPassageCollect copies the display
 * fields into a DailyPicksData feed item and turns the text articleType into a number. It does not
 * carry over id, uid, summary, from, to, updateTime, isCollect, isComment, readCount, date or
 * showdownloadbutton.
 */
package com.baidu.baidutranslate.common.data.model;

/**
 * An article a user collected, as stored in PASSAGE_COLLECT.
 */
public class PassageCollect {

    /**
     * Row key of this entry; null until assigned, and never copied into feed items.
     */
    private Long id;
    /**
     * User the article was collected by; the converter drops it, so a feed item built from this no
     * longer tells whose collection it came from.
     */
    private String uid;
    /**
     * Id of the article itself, copied to the feed item's passageId; it is separate from id above.
     */
    private Long passageId;
    /**
     * Copied unchanged to the feed item's type, and kept apart from articleType below.
     */
    private Integer type;
    private String body;
    private String detail;
    private String url;
    private String thumbUrl;
    /**
     * isPraise, praiseNum and shareNum are copied one to one into the feed item, nulls included.
     */
    private Integer isPraise;
    private Integer praiseNum;
    private Integer shareNum;
    /**
     * Kept as text, unlike the Integer flags beside it.
     */
    private String showdownloadbutton;
    /**
     * Integer flag; not copied into feed items.
     */
    private Integer isCollect;
    private String summary;
    private String from;
    private String to;
    private Long updateTime;
    /**
     * coverUrl, imageType and the three tag fields are copied unchanged into the feed item.
     */
    private String coverUrl;
    private String bodyTagText;
    private String tagText;
    private String tagColor;
    private String imageType;
    private String isComment;
    /**
     * Kept as text. The converter sets the feed item's article type only when this is nonempty and
     * all digits, so "3" gives 3, while null, "" or "-1" leave it unset. CollectionUtils.convert
     * gives 0 for text that is not a number.
     */
    private String articleType;
    private Integer readCount;
    private String date;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public PassageCollect() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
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

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public void setReadCount(Integer readCount) {
        this.readCount = readCount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
