// Stand-in for the IOL8 chat SDK's PresenceType (the SDK's own classes are not available): the
// presence the user shows on the chat service.
package com.te.iol8.telibrary.constant;

public enum PresenceType {
    AVAILABLE, UNAVAILABLE
}
