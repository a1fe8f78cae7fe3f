/*
 * Declares an abstract byte source plus static helpers reading or writing a 32-bit int in big- or
 * little-endian order; getters take (off, buf), setters (buf, off).
 */
package org.tukaani.xz.common;

import java.io.IOException;

public abstract class ByteArrayView {
    public abstract int available() throws IOException;

    public abstract boolean hasData();

    public abstract int read(byte[] buf, int off, int len) throws IOException;

    public abstract int state();

    public static int getIntBE(int off, byte[] buf) {
        // Lower bytes are masked with 255 against sign extension; the top byte needs no mask since
        // << 24 drops the extended bits. Bytes 12 34 56 78 read 0x12345678 here, 0x78563412 in
        // getIntLE.
        return buf[off + 3] & 255 | (buf[off] << 24) | ((buf[off + 1] & 255) << 16) | ((buf[off + 2] & 255) << 8);
    }

    public static int getIntLE(int off, byte[] buf) {
        return buf[off + 3] << 24 | (buf[off] & 255) | ((buf[off + 1] & 255) << 8) | ((buf[off + 2] & 255) << 16);
    }

    public static void setIntBE(byte[] buf, int off, int value) {
        buf[off] = (byte) (value >>> 24);
        buf[off + 1] = (byte) (value >>> 16);
        buf[off + 2] = (byte) (value >>> 8);
        buf[off + 3] = (byte) value;
    }

    public static void setIntLE(byte[] buf, int off, int value) {
        buf[off] = (byte) value;
        buf[off + 1] = (byte) (value >>> 8);
        buf[off + 2] = (byte) (value >>> 16);
        buf[off + 3] = (byte) (value >>> 24);
    }
}
