package com.baidu.baidutranslate.arface.b;

import com.baidu.baidutranslate.arface.control.PreviewController;

/**
 * What the AR page does for the prompt's buttons. The prompt reports them as a PreviewController:
 * the camera switch button starts, the flash button sets enabled, the back button stops.
 */
public interface PromptCallback extends PreviewController {
    void onStartCamera();

    void onSwitchCamera();

    void onBack();

    void onFlashChanged(boolean isChecked);

    void onSwitchCase(String id, int type);

    @Override
    default void start() {
        onSwitchCamera();
    }

    @Override
    default void setEnabled(boolean state) {
        onFlashChanged(state);
    }

    @Override
    default void stop() {
        onBack();
    }
}
