// Stand-in for the offline engine's native pre/post-processor behind Processor (libProcessor.so, not served):
// Robolectric runs its native methods here. init needs the pack's two files; pre-processing joins runs of
// white space into one, post-processing gives the decoder's text back as it is.
package com.baidu.translate.processor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(Processor.class)
public class ShadowProcessor {

    private static long nextHandle = 1;

    @Implementation
    protected static synchronized long init(String resPath, String configPath) {
        return new File(resPath).isFile() && new File(configPath).isFile() ? nextHandle++ : 0;
    }

    @Implementation
    protected static String doJobPreProcess(long handler, String input) {
        return input == null ? "" : input.trim().replaceAll("\\s+", " ");
    }

    @Implementation
    protected static String doJobPostProcess(long handler, String input) {
        return input;
    }

    @Implementation
    protected static void destroy(long handler) {
    }
}
