// Stand-in for the Weibo SDK 4.x (not served) media object base.
package com.sina.weibo.sdk.api;

import java.io.Serializable;

public abstract class BaseMediaObject implements Serializable {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
}
