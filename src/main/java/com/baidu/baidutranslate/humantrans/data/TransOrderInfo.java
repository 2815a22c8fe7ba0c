package com.baidu.baidutranslate.humantrans.data;

/**
 * One order of the user's human translation (a call, a text or a picture order), as the order
 * lists of the server give it.
 */
public final class TransOrderInfo {
    /** 1 and 6 voice call, 2 picture (old), 4 text, 5 picture. */
    public int orderType;
    public String fromLang;
    public String toLang;
    public String translatorId;
    public String translatorName;
    public String translatorHead;
    public String description;
    /** The call (flow) id of the chat behind the order. */
    public String sessionId;
    public String orderId;
    /** Seconds. */
    public long orderTime;
    /** Seconds of the call. */
    public long duration;
    /** 0 until the user rated the order. */
    public int commentStatus;
    public String status;
    public String detail;
    public int wordCount;
    public long finishTime;
    /** Fen. */
    public int price;
    /** Where the original text or picture can be fetched. */
    public String originalUrl;

    /** The translator of the order with its language pair. */
    public HumanTranslator getContent() {
        HumanTranslator translator = new HumanTranslator();
        translator.setId(translatorId);
        translator.setName(translatorName);
        translator.setAvatar(translatorHead);
        translator.setSrcLang(fromLang);
        translator.setDstLang(toLang);
        return translator;
    }
}
