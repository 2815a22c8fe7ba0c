// Stand-in for the wallet statistics' upload header (HeaderService): the app and device fields every upload carries;
// device identifiers are not read.
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Build;

import com.baidu.wallet.core.utils.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class HeaderService {
    private static final HeaderService INSTANCE = new HeaderService();

    private HeaderService() {
    }

    public static HeaderService getInstance() {
        return INSTANCE;
    }

    public void installHeader(Context context, JSONObject header) {
        try {
            header.put("head_app", context.getPackageName());
            header.put("head_os", "Android " + Build.VERSION.RELEASE);
            header.put("head_model", Build.MODEL);
            header.put("head_ua", PhoneUtils.getUA(context));
            header.put("head_linked_way", PhoneUtils.getLinkedWay(context));
            header.put("head_cuid", "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
