// Stand-in for the speech SDK's EventListener (the maker's ASR SDK, not served): receives the engine's events.
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
