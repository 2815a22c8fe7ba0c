package com.baidu.baidutranslate.share;

import android.os.Bundle;

/**
 * Result of binding a share account ({@link ShareManager#login}): called once the authorization
 * ends, whether it succeeded, failed or was cancelled; the caller reads the bind state again.
 */
public interface ShareLoginCallback {
    void onLoginResult(int platform, Bundle params);
}
