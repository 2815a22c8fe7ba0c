/*
 * String constants for the two distribution channels, baiduas and googleplay.
 */
package com.baidu.baidutranslate.data.model;

public class Channel {

    //百度
    public static final String BAIDUAS = "baiduas";
    //googleplay
    public static final String GOOGLE_PLAY = "googleplay";
}
