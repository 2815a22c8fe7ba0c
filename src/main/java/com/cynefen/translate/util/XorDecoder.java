/*
 * XORs data in place against a repeating key and returns the same array. The key index wraps to 0
 * after the key's last byte. Null input is returned as null.
 */
package com.cynefen.translate.util;

public final class XorDecoder {
    // XOR key (placeholder)
    private final static byte[] key =  {
            0
    };

    public static byte[] xorBytes(byte[] data) {
        if (data != null) {
            for (int i = 0, j = 0; i < data.length; i++) {
                data[i] = (byte)(data[i] ^ key[j]);
                j++;
                if (j > key.length - 1) {
                    j = 0;
                }
            }
        }

        return data;
    }
}
