// Stand-in for the Weibo SDK 4.x (not served) helpers: a fresh id for each shared object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
