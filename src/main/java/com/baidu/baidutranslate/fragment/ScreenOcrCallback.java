package com.baidu.baidutranslate.fragment;

import com.baidu.rp.lib.net.SimpleCallback;

/**
 * Answer to the whole-screen page's recognition request. A result is kept for tracking; on failure
 * the next frame is sent again.
 */
final class ScreenOcrCallback extends SimpleCallback<String> {

    private final ScreenTransFragment fragment;

    ScreenOcrCallback(ScreenTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String result) {
        fragment.recognizeText(result);
    }

    @Override
    public void onFailure(Throwable t, String msg) {
        fragment.recognizing = false;
    }
}
