/*
 * Each read takes its bytes at one shared cursor that starts at 0 and moves forward by the number
 * of bytes read.
 */
package org.jalmelin.client.io;

/**
 * Reads big-endian values from a byte array.
 */
public final class ByteStream {

    private final byte[] buffer;
    private int position;

    public ByteStream(byte[] data) {
        buffer = data;
    }

    public int readUnsignedByte() {
        return buffer[position++] & 0xff;
    }

    public byte readSignedByte() {
        return buffer[position++];
    }

    public int readUnsignedShort() {
        position += 2;
        // The cursor moves first, so the two bytes just passed form the value: 0x01 then 0x02 give
        // 258.
        return ((buffer[position - 2] & 0xff) << 8) + (buffer[position - 1] & 0xff);
    }
}
