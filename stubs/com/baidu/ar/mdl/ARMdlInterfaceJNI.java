// Stand-in for the AR engine SDK's native model interface (DuMix AR SDK's native library, not served): no
// model can be loaded, so init and release report -1 and a prediction is empty.
package com.baidu.ar.mdl;

public class ARMdlInterfaceJNI {

    private static final int NO_ENGINE = -1;

    public static int init(int type, MdlConfig[] configs) {
        return NO_ENGINE;
    }

    public static MdlResponse predict(int type, byte[] data, int width, int height, int angle, boolean isFront) {
        return new MdlResponse();
    }

    /** Leaves the output sizes at 0. */
    public static void getOutput(int type, int[] output) {
    }

    public static int release(int type) {
        return NO_ENGINE;
    }
}
