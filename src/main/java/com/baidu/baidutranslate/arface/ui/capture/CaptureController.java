package com.baidu.baidutranslate.arface.ui.capture;

import com.baidu.baidutranslate.arface.ui.Prompt;

/**
 * The capture state of the AR page's prompt: shown or released, paused while a menu covers the
 * page, busy while a capture runs, and the tip to show.
 */
public final class CaptureController {

    private final Prompt prompt;
    private boolean shown;
    private boolean paused;
    public boolean busy;
    private String tip;

    public CaptureController(Prompt prompt) {
        this.prompt = prompt;
    }

    public void show() {
        shown = true;
        paused = false;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void reset() {
        busy = false;
        paused = false;
    }

    public void release() {
        shown = false;
        busy = false;
    }

    /** A capture can start while the controls are shown and no menu covers them. */
    public boolean canStart() {
        return shown && !paused;
    }

    public boolean isReady() {
        return shown && !busy;
    }
}
