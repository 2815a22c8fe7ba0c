/*
 * Contract for starting, stopping and enabling or disabling a preview.
 */
package com.baidu.baidutranslate.arface.control;

public interface PreviewController {

    void start();

    void setEnabled(boolean state);

    void stop();
}
