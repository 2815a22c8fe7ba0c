/*
 * Plain model for one chat message, stored through IMMessageDao. It holds an id, a creation time,
 * type and direction codes, content for the text, image and voice forms, send and voice-playback
 * states, both user ids, the source side of a translated message and payment details. The
 * all-arguments constructor fills every field in declaration order, while the no-argument
 * constructor leaves strings null and numbers 0, and everything else goes through setters.
 * GreenDaoManager looks messages up by chatId, creatTime and messageID.
 */
package com.te.iol8.telibrary.data.greendao;

public class IMMessage {

    /**
     * Used as the key in GreenDaoManager.clearUserHostry's deleteByKey call and as the match field
     * in queryHasIMMessage.
     */
    private String messageID; // 消息ID
    /**
     * A long compared against lastTime in GreenDaoManager.getUserMessage. Pages are ordered by it,
     * so its unit must match whatever callers pass as lastTime.
     */
    private long creatTime; // 消息创建时间
    /**
     * A plain int code with no range check in this class.
     */
    private int messageType; //  消息类型
    private int msgDirict; // 消息方向

    /* 文本的相关字段 */
    private String textContent; // 消息内容
    private String readText; // 朗读的文本

    /**
     * Each medium keeps a local path and a remote address side by side, as plain strings, with no
     * check that either one exists.
     */
    private String imageLocalUrl; // 图片本地地址
    private String imageSercviceUrl; // 图片网络地址
    /**
     * An int with no enforced bound; it is 0 on a new instance.
     */
    private int imageSendPercent; // 图片上传进度

    private String voiceLocalUrl; // 语音本地地址
    private String voiceSercviceUrl; // 语音网络地址
    /**
     * The duration is kept as a string, so callers must parse it before any arithmetic.
     */
    private String voiceMessageTime; // 语音消息的时长

    /**
     * Plain int state codes; both start at 0 with the no-argument constructor.
     */
    private int sendState; // 发送状态
    private int playVoiceState; // 播放语音状态

    private String myUserId; // 自己的id
    /**
     * GreenDaoManager filters by this id both when paging history and when clearing a chat.
     */
    private String chatId; // 对方的id

    /**
     * These three source-side fields are set only by the full constructor or by their setters.
     */
    private String srcMeesageContent; // 原文本消息内容
    private String srcMeesageLocalContent; // 原文本朗读内容
    private String srcVoiceMessageTime; // 原文语音消息的时长

    /**
     * The count is kept as a string, matching PaymentMessageBean.lensCount.
     */
    private String lensCount; //付费消息镜片数
    private String orderType;//订单类型
    private String orginMessageId;//原文消息id

    public String getOrginMessageId() {
        return orginMessageId;
    }

    public void setOrginMessageId(String orginMessageId) {
        this.orginMessageId = orginMessageId;
    }

    public String getLensCount() {
        return lensCount;
    }

    public void setLensCount(String lensCount) {
        this.lensCount = lensCount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Leaves every String null and every int and long at 0; all other values come from setters.
     */
    public IMMessage() {

    }

    /**
     * Arguments follow field declaration order. With so many adjacent arguments of the same type,
     * a shifted argument lands in the wrong field without any compile error.
     */
    public IMMessage(String messageID, long creatTime, int messageType,
                     int msgDirict, String textContent, String readText, String imageLocalUrl,
                     String imageSercviceUrl, int imageSendPercent, String voiceLocalUrl,
                     String voiceSercviceUrl, String voiceMessageTime, int sendState,
                     int playVoiceState, String myUserId, String chatId,
                     String srcMeesageContent, String srcMeesageLocalContent,
                     String srcVoiceMessageTime,String lensCount,String orderType,String orginMessageId) {
        super();
        this.messageID = messageID;
        this.creatTime = creatTime;
        this.messageType = messageType;
        this.msgDirict = msgDirict;
        this.textContent = textContent;
        this.readText = readText;
        this.imageLocalUrl = imageLocalUrl;
        this.imageSercviceUrl = imageSercviceUrl;
        this.imageSendPercent = imageSendPercent;
        this.voiceLocalUrl = voiceLocalUrl;
        this.voiceSercviceUrl = voiceSercviceUrl;
        this.voiceMessageTime = voiceMessageTime;
        this.sendState = sendState;
        this.playVoiceState = playVoiceState;
        this.myUserId = myUserId;
        this.chatId = chatId;
        this.srcMeesageContent = srcMeesageContent;
        this.srcMeesageLocalContent = srcMeesageLocalContent;
        this.srcVoiceMessageTime = srcVoiceMessageTime;
        this.lensCount = lensCount;
        this.orderType = orderType;
        this.orginMessageId = orginMessageId;
    }

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public long getCreatTime() {
        return creatTime;
    }

    /**
     * Changing this value moves the message in getUserMessage paging order once updateIMMessage
     * writes it back.
     */
    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMsgDirict() {
        return this.msgDirict;
    }

    public void setMsgDirict(int msgDirict) {
        this.msgDirict = msgDirict;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getReadText() {
        return readText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public void setImageLocalUrl(String imageLocalUrl) {
        this.imageLocalUrl = imageLocalUrl;
    }

    public String getImageSercviceUrl() {
        return imageSercviceUrl;
    }

    public void setImageSercviceUrl(String imageSercviceUrl) {
        this.imageSercviceUrl = imageSercviceUrl;
    }

    public int getImageSendPercent() {
        return imageSendPercent;
    }

    public void setImageSendPercent(int imageSendPercent) {
        this.imageSendPercent = imageSendPercent;
    }

    public String getVoiceLocalUrl() {
        return voiceLocalUrl;
    }

    public void setVoiceLocalUrl(String voiceLocalUrl) {
        this.voiceLocalUrl = voiceLocalUrl;
    }

    public String getVoiceSercviceUrl() {
        return voiceSercviceUrl;
    }

    public void setVoiceSercviceUrl(String voiceSercviceUrl) {
        this.voiceSercviceUrl = voiceSercviceUrl;
    }

    public String getVoiceMessageTime() {
        return voiceMessageTime;
    }

    public void setVoiceMessageTime(String voiceMessageTime) {
        this.voiceMessageTime = voiceMessageTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getPlayVoiceState() {
        return playVoiceState;
    }

    public void setPlayVoiceState(int playVoiceState) {
        this.playVoiceState = playVoiceState;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public void setMyUserId(String myUserId) {
        this.myUserId = myUserId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSrcMeesageContent() {
        return srcMeesageContent;
    }

    public void setSrcMeesageContent(String srcMeesageContent) {
        this.srcMeesageContent = srcMeesageContent;
    }

    public String getSrcMeesageLocalContent() {
        return srcMeesageLocalContent;
    }

    public void setSrcMeesageLocalContent(String srcMeesageLocalContent) {
        this.srcMeesageLocalContent = srcMeesageLocalContent;
    }

    public String getSrcVoiceMessageTime() {
        return srcVoiceMessageTime;
    }

    public void setSrcVoiceMessageTime(String srcVoiceMessageTime) {
        this.srcVoiceMessageTime = srcVoiceMessageTime;
    }

}
