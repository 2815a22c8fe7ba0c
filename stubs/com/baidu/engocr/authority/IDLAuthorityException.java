// Stand-in for the English OCR SDK's error for recognition without a granted licence (native SDK, not served).
package com.baidu.engocr.authority;

public class IDLAuthorityException extends RuntimeException {

    public IDLAuthorityException() {
        super("no licence for the English OCR");
    }
}
