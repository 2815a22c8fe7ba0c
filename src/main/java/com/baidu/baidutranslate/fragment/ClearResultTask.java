package com.baidu.baidutranslate.fragment;

/**
 * Runs on the page's handler after a capture request was taken up by a frame: clears the request
 * and the drawn result, and switches between the captured still and the live viewfinder.
 */
final class ClearResultTask implements Runnable {

    private final ScreenTransFragment fragment;

    ClearResultTask(ScreenTransFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.captureRequested = false;
        if (fragment.resultLayout != null) {
            fragment.resultLayout.removeAllViews();
        }
        fragment.toggleCapture();
    }
}
