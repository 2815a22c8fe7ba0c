/*
 * Wraps a native processor behind a long handle: init returns the handle from resource and config
 * paths, the pre- and post-process calls take it along with a string, and destroy ends it.
 */
package com.baidu.translate.processor;

public class Processor {
    
    static {
        System.loadLibrary("Processor");
    }
    
    public static native long init(java.lang.String resPath, java.lang.String configPath);
    
    public static native java.lang.String doJobPreProcess(long handler, java.lang.String input);
    
    public static native java.lang.String doJobPostProcess(long handler, java.lang.String input);
    
    public static native void destroy(long handler);
}
