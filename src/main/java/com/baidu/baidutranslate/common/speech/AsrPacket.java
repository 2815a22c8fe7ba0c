/*
 * Reads a little-endian binary packet laid out as follows: a 4-byte size and an 8-byte id, which
 * are checked by the caller, a 4-byte type at offset 12, a 4-byte body length at offset 16, and
 * the body from offset 20. Types 1, 3 and 5 give a String payload, type 2 gives a byte[] copy, and
 * any other type gives null.
 */
package com.baidu.baidutranslate.common.speech;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用于解析事件回调中的自定义协议的数据包
 */
public final class AsrPacket<T> {
    private static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
    public T payload;
    public int type;

    public static AsrPacket<?> parse(byte[] data) {
        // The fixed header is 20 bytes, so for example a 19-byte array returns null before any
        // field is read.
        if (data.length < 4 + 8 + 8) {
            return null;
        }

        ByteBuffer typeBuffer = ByteBuffer.wrap(data, 12, 4).order(byteOrder);
        int type = typeBuffer.asIntBuffer().get(0);

        ByteBuffer bodyCountBuffer = ByteBuffer.wrap(data, 16, 4).order(byteOrder);
        int size = bodyCountBuffer.asIntBuffer().get(0);
        // The body must fit after the header. A 30-byte array allows a size from 0 to 10, and a
        // negative or larger value returns null.
        if (size < 0 || size > data.length - 20) {
            return null;
        }

        if (type != 1 && type != 3 && type != 5) {
            if (type == 2) {
                AsrPacket<byte[]> packet = new AsrPacket<>();
                packet.type = type;
                ByteBuffer bodyBuffer = ByteBuffer.wrap(data, 20, size).order(byteOrder);
                // Only the declared body of size bytes after the 20-byte header becomes the payload.
                byte[] body = new byte[size];
                bodyBuffer.get(body);
                packet.payload = body;
                return packet;
            }
            return null;
        }

        // Decoded with the platform default charset.
        String json = new String(data, 20, size);
        AsrPacket<String> packet = new AsrPacket<>();
        packet.type = type;
        packet.payload = json;
        return packet;
    }

}
