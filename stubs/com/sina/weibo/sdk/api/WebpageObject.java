// Stand-in for the Weibo SDK 4.x (not served) web page part of a message.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
