/*
 * Keeps the funny-video token under "funny_token" in the shared "translate" preferences. One
 * instance is cached per process in the PrefsStore registry and is built from the application
 * context.
 */
package com.baidu.baidutranslate.funnyvideo.a;

import android.content.Context;

public class FunnyTokenStore extends PrefsStore {
    private static final String KEY_TOKEN = "funny_token";

    private FunnyTokenStore(Context context) {
        super(context);
    }

    public static FunnyTokenStore getInstance(Context context) {
        PrefsStore store = getCached(FunnyTokenStore.class.getName());
        if (store == null) {
            // The application context keeps an activity from being held by the static cache.
            store = new FunnyTokenStore(context.getApplicationContext());
            putCached(FunnyTokenStore.class.getName(), store);
        }
        return (FunnyTokenStore) store;
    }

    public final String getToken() {
        // Returns an empty string when no token was stored.
        return getString(KEY_TOKEN, "");
    }

    public final void setToken(String token) {
        putString(KEY_TOKEN, token);
    }
}
