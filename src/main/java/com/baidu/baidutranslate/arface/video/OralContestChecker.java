/*
 * Looks up the component registered at the oral contest route and reports whether its contest is
 * active; a missing or differently typed result yields false.
 */
package com.baidu.baidutranslate.arface.video;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;

public final class OralContestChecker {

    public static boolean isOralContestEnabled() {
        Object provider = ARouter.getInstance().build("/utils/english_oral_contest").navigation();
        if (provider instanceof IEnglishOralContestProvider) {
            return ((IEnglishOralContestProvider) provider).isContestActive();
        }
        return false;
    }
}
