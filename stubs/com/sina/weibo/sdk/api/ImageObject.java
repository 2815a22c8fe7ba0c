// Stand-in for the Weibo SDK 4.x (not served) image part of a message.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
    public String imagePath;
}
