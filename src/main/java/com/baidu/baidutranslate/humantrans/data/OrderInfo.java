package com.baidu.baidutranslate.humantrans.data;

/**
 * A crowd-translation order as its payment dialog (widget.OrderPaymentDialog) shows it: the user's
 * balance and the order price (both in fen), the estimated time (seconds), the word count and the
 * language pair (human-translation language ids).
 */
public class OrderInfo {

    private final int balance;
    private final int price;
    private final long estimateTime;
    private final int wordCount;
    private final String fromLang;
    private final String toLang;

    public OrderInfo(int balance, int price, long estimateTime, int wordCount, String fromLang, String toLang) {
        this.balance = balance;
        this.price = price;
        this.estimateTime = estimateTime;
        this.wordCount = wordCount;
        this.fromLang = fromLang;
        this.toLang = toLang;
    }

    public int getBalance() {
        return balance;
    }

    public int getPrice() {
        return price;
    }

    public long getEstimateTime() {
        return estimateTime;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getFromLang() {
        return fromLang;
    }

    public String getToLang() {
        return toLang;
    }
}
