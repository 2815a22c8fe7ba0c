/*
 * Packs 16-bit samples into a byte array in little-endian order, two bytes per sample. The low
 * byte comes first, so 0x1234 becomes 0x34 followed by 0x12.
 */
package com.cynefen.translate.util;

public final class ShortBytesUtil {

    @SuppressWarnings("boxing")
    public static byte[] shortsToBytes(short[] shortAudioData) {
        byte[] bytes = new byte[shortAudioData.length * 2];
        int index = 0;
        for (short shortValue : shortAudioData) {
            byte[] bShortValue = new byte[2];
            int iShortValue = shortValue;
            for (int i = 0; i < 2; i++) {
                bShortValue[i] = new Integer(iShortValue & 0xff).byteValue();
                iShortValue = iShortValue >> 8;
            }
            bytes[index] = bShortValue[0];
            bytes[index + 1] = bShortValue[1];
            index += 2;
        }
        return bytes;
    }
    
}
