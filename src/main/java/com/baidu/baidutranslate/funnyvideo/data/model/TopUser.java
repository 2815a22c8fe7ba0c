package com.baidu.baidutranslate.funnyvideo.data.model;

/**
 * A user on a topic's ranking, shown by portrait.
 */
public class TopUser {
    public String portraitUrl;
}
