// Stand-in for the IOL8 chat SDK's HangCallType (the SDK's own classes are not available): who or
// what ended a call, as sent to the service with a hang-up.
package com.te.iol8.telibrary.constant;

public final class HangCallType {
    public static final String HANG_UP = "HangUp";
    public static final String HANG_UP_BY_TRANSLATOR = "HangUpByTranslator";
    public static final String HANG_UP_EX = "HangUpEx";
    public static final String CANCEL_CALL = "CancelCall";

    private HangCallType() {
    }
}
