/*
 * Keeps push tags in line with the app version, caching a comma-joined copy and the upload time in
 * preferences. refreshTags discards the cache once it is older than 864000000 ms (10 days) and
 * then uploads just the current version tag. Otherwise it uploads only when the first version-like
 * tag differs from the current version or when no such tag exists. uploadTags adds "debug" in
 * debuggable builds and sends the list through TH.tinvoke's updateTags. The cache is written only
 * in the callback's onEnd, so after onError the next refresh tries again.
 */
package com.baidu.translate.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

final class PushTagUpdater {
    static void refreshTags(Context context) {
        boolean versionTagSet = false;
        int currentVersionTag=-1;
        SharedPreferences prefs = context.getSharedPreferences("push_preference_name", Context.MODE_PRIVATE);
        String existingTag = prefs.getString("push_tag", null);
        if (!TextUtils.isEmpty(existingTag)) {
            long lastUpdateTime = prefs.getLong("push_tag_update_time", 0);
            // A matching cache uploads nothing and keeps its old time, so tags are rebuilt from
            // the version tag alone at most 10 days after the last successful upload.
            if (System.currentTimeMillis() - lastUpdateTime > 864000000) {
                existingTag = null;
            }
        }
        if (existingTag == null || existingTag.isEmpty()) {
            List<String> tags = new ArrayList<>();
            tags.add("V" + ActivityUtil.getVersionName());

            uploadTags(context, tags);
            return;
        }
        String[] allTags = existingTag.split(",");
        List<String> tagList = new ArrayList<>(Arrays.asList(allTags));

        // Only the first tag matching this pattern is checked. For example, with the cache
        // "debug,V1.2.0" and version 1.3.0, index 1 is removed and "debug, V1.3.0" is uploaded.
        Pattern versionTagPattern = Pattern.compile("^V[0-9]+\\.[0-9]+\\.[0-9]+(\\.[0-9]+)?$");
        boolean hasVersionTag = false;
        for (int i=0;i<tagList.size(); i++) {
            if (versionTagPattern.matcher(tagList.get(i)).matches()) {
                hasVersionTag = true;
                if (!("V" + ActivityUtil.getVersionName()).equals(tagList.get(i))) {
                    currentVersionTag = i;
                    break;
                }
                versionTagSet = true;
                break;
            }
        }
        if (!versionTagSet) {
            if(hasVersionTag&&currentVersionTag>=0) {
                tagList.remove(currentVersionTag);
            }
            tagList.add("V" + ActivityUtil.getVersionName());

            uploadTags(context, tagList);
        }
    }

    private static void uploadTags(Context context, final List<String> tags) {
        // The list is changed in place, so the cached string saved in onEnd includes "debug" as
        // well.
        if (BaseApplication.getInstance().isDebuggable() && !tags.contains("debug")) {
            tags.add("debug");
        }

        final String[] result = new String[tags.size()];

        for (int i=0; i<tags.size(); i++) {
            result[i] = tags.get(i);
        }

        TH.tinvoke(100019, "updateTags", new Callback() {
            @Override
            public final Object onError(Object[] errs) {
                Logger.logInfo("Push updateTags onError: " + errs[0]);
                return super.onError(errs);
            }

            @Override
            public final Object onEnd(Object[] params) {
                // Saves the tags in upload order, joined by commas, together with the current time
                // as the new cache age.
                SharedPreferences prefs = context.getSharedPreferences("push_preference_name", Context.MODE_PRIVATE);
                StringBuilder finalTagValue = new StringBuilder();
                for (String tag : tags) {
                    if (finalTagValue.length() != 0) {
                        finalTagValue.append(",");
                    }
                    finalTagValue.append(tag);
                }
                prefs.edit().putString("push_tag", finalTagValue.toString()).putLong("push_tag_update_time", System.currentTimeMillis()).apply();
                Logger.logInfo("Push updateTags onEnd: " + params[0]);
                return super.onEnd(params);
            }
        }, new Class[]{String[].class}, new Object[]{result});
    }
}
