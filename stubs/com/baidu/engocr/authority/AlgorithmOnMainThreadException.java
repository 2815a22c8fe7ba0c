// Stand-in for the English OCR SDK's error for recognition started on the main thread (native SDK, not served).
package com.baidu.engocr.authority;

public class AlgorithmOnMainThreadException extends Exception {

    public AlgorithmOnMainThreadException() {
        super("recognition must not run on the main thread");
    }
}
