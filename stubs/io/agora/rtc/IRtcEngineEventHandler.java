// Stand-in for the Agora voice SDK's IRtcEngineEventHandler (a native engine that can't be had): the
// statistics a channel reports when it is left.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        /** Seconds spent in the channel. */
        public int totalDuration;
        public int users;
    }
}
