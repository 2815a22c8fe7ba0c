// Stand-in for the Weibo SDK 4.x (not served) text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
