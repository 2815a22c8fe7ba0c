// Stand-in for the AI cloud SDK's auth error (com.baidu.aip, not served): an error code and message.
package com.baidu.aip.auth;

public class AuthException extends Exception {

    public static final String NETWORK_REQUEST_ERROR_MESSAGE = "network request error";

    public AuthException(int errorCode, String message) {
        super(errorCode + ": " + message);
    }
}
