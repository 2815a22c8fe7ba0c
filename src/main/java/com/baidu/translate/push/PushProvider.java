/*
 * Push-module provider that must be initialised before use. init stores the context that
 * setPushEnabled and the PushPersist methods rely on and calls TH.init. It then fills pushUid from
 * the cached preference or, failing that, from the onEnd of a getPushUid request passed to
 * TH.tinvoke. setPushEnabled sends setPushActive with the flag through TH.tinvoke and refreshes
 * tags from its onEnd. The notification switch is stored only in PushPersist.
 */
package com.baidu.translate.push;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.baidutranslate.router.push.IPushProvider;
import com.baidu.rp.lib.util.Logger;
import com.baidu.techain.ac.Callback;
import com.baidu.techain.ac.TH;
import com.baidu.translate.push.prefs.PushPersist;

/**
 * 説明：Push模块接口
 *
 */
@Route(path = "/push/provider")
public class PushProvider implements IPushProvider {
    String pushUid;
    Context context;

    @Override
    public void init(Context content) {
        context = content;
        TH.init(content, "YOUR_TECHAIN_APP_KEY", "YOUR_TECHAIN_SECRET_KEY", 100028, 100019);
        // A uid already held from an earlier init is kept, so repeated init calls do not query
        // again.
        if (TextUtils.isEmpty(pushUid)) {
            pushUid = context.getSharedPreferences("push_preference_name", Context.MODE_PRIVATE).getString("push_uid", null);
            if (TextUtils.isEmpty(pushUid)) {
                // getPushId returns null until this onEnd sets the field. The fetched uid is kept
                // only in the field, while the preference itself is written by PushReceiver on
                // event type 1.
                TH.tinvoke(100019, "getPushUid", new Callback() {
                    @Override
                    public final Object onError(Object... errs) {
                        Logger.logInfo("getPushUid onError: " + errs[0]);
                        return null;
                    }

                    @Override
                    public final Object onEnd(Object... params) {
                        pushUid = String.valueOf(params[0]);
                        Logger.logInfo("getPushUid onEnd: " + params[0]);
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public final void setPushEnabled(boolean enabled) {
        // The flag is sent with matching parameter-type and value arrays. Tags are refreshed only
        // from onEnd, never from onError.
        TH.tinvoke(100019, "setPushActive", new Callback() {
            @Override
            public final Object onError(Object[] errs) {
                Logger.logInfo("setPushActive onError: " + errs[0]);
                return super.onError(errs);
            }

            @Override
            public final Object onEnd(Object[] params) {
                PushTagUpdater.refreshTags(context);
                Logger.logInfo("setPushActive onEnd: " + params[0]);
                return super.onEnd(params);
            }
        }, new Class[]{boolean.class}, new Object[]{enabled});
    }

    @Override
    public final String getPushId() {
        return pushUid;
    }

    @Override
    public final void setNotificationEnabled(boolean enabled) {
        // Only the stored switch changes, and isPushEnabled reads back this switch rather than
        // anything sent by setPushEnabled.
        PushPersist.getInstance(context).setPushSwitchOn(enabled);
    }

    @Override
    public final boolean isPushEnabled() {
        return PushPersist.getInstance(context).isPushSwitchOn();
    }
}
