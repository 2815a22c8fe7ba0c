/*
 * Holds the fingerprint and user_info JSON objects of a status response and writes both, indented
 * by two spaces, to the debug log.
 */
package com.baidu.wallet.fido.fingerprint.datamodel;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmJSONObjectInstrument;
import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class StatusResponse extends BaseFingerprintResponse {
    public JSONObject fingerprint;
    public JSONObject user_info;

    private static final String TAG = StatusResponse.class.getSimpleName();

    /**
     * A null object is skipped. If formatting throws, the stack trace is printed and whatever text
     * was already built is still logged.
     */
    public void print() {
        String log = "test\n";
        try {
            if (fingerprint != null) {
                log += QapmJSONObjectInstrument.toString(fingerprint, 2);
            }
            if (user_info != null) {
                log += QapmJSONObjectInstrument.toString(user_info, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, log);
    }
}
