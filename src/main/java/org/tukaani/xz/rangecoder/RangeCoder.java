/*
 * Static helpers on 128-bit values held as two longs and on 16-byte blocks: multiply combines six
 * implMul64 carry-less products and reduces the result into x, and xor folds one block into
 * another.
 */
package org.tukaani.xz.rangecoder;

import java.util.Arrays;

public abstract class RangeCoder {

    // Carry-less 64-bit multiplication using masked integer multiplies
    public static long implMul64(long x, long y) {
        long x1, x2, x4, x8;
        long y1, y2, y4, y8;
        long z, z1, z2;
        // Masks keeping every fourth bit leave gaps for the carries of ordinary multiplies; per
        // bit class the four products landing there are XORed, then masked to that class, dropping
        // the carries.
        x1 = x & 0x1111111111111111L;
        x2 = x & 0x2222222222222222L;
        x4 = x & 0x4444444444444444L;
        x8 = x & 0x8888888888888888L;
        y1 = y & 0x1111111111111111L;
        y2 = y & 0x2222222222222222L;
        y4 = y & 0x4444444444444444L;
        y8 = y & 0x8888888888888888L;
        z = (x1 * y1)
                ^ (x2 * y8)
                ^ (x4 * y4)
                ^ (x8 * y2);
        z &= 0x1111111111111111L;
        z1 = (x1 * y2)
                ^ (x2 * y1)
                ^ (x4 * y8)
                ^ (x8 * y4);
        z |= (z1 & 0x2222222222222222L);
        z2 = (x1 * y4)
                ^ (x2 * y2)
                ^ (x4 * y1)
                ^ (x8 * y8);
        z |= (z2 & 0x4444444444444444L);
        z1 = (x1 * y8);
        z1 ^= (x2 * y4);
        z1 ^= (x4 * y2);
        z1 ^= (x8 * y1);
        z |= (z1 & 0x8888888888888888L);

        return z;
    }

    // Multiplies the 128-bit value x by y with reduction; the result is stored in x
    public static void multiply(long[] x, long[] y) {
        long xl = x[0], xh = x[1];
        long yl = y[0], yh = y[1];
        // Reversing operands, multiplying and reversing back yields the upper bits of each
        // carry-less product; the plain product shifted left by one gives the lower bits aligned
        // to it. Low, high and XORed-halves products combine Karatsuba-style.
        long x_l = Long.reverse(xl);
        long x_h = Long.reverse(xh);
        long y_l = Long.reverse(yl);
        long y_h = Long.reverse(yh);
        long zl1 = Long.reverse(implMul64(x_l, y_l));
        long zl0 = implMul64(xl, yl) << 1;
        long zh1 = Long.reverse(implMul64(x_h, y_h));
        long zh = implMul64(xh, yh);
        long zh0 = zh << 1;
        long zm1 = Long.reverse(implMul64(x_l ^ x_h, y_l ^ y_h));
        long zm0 = (implMul64(xl ^ xh, yl ^ yh) << 1) ^ (zh1 ^ zl0 ^ zh0) ^ ((zh << 63) ^ (zh << 58));
        // The 1, 2, 7 and 57, 62, 63 shifts fold the excess bits back; all inputs are already in
        // locals, so x and y may be one array.
        x[0] = zl1 ^ ((zm0 >>> 7) ^ ((zm0 >>> 1) ^ zm0 ^ (zm0 >>> 2)));
        x[1] = (zm0 << 57) ^ ((zm0 << 63) ^ (zm0 << 62))
                ^ (zm1 ^ (zl0 ^ zl1 ^ zh1) ^ (zh0 ^ (zh0 >>> 1) ^ (zh0 >>> 2) ^ (zh0 >>> 7)));
    }

    public static void xor(int yOff, byte[] x, byte[] y) {
        int len = 16;
        int i = 0;
        do {
            x[i] ^= y[(yOff + i)];
            // x[++i] is indexed before the right side runs, so y is read at the same new index;
            // exactly 16 bytes change.
            x[++i] ^= y[(yOff + i)];
            x[++i] ^= y[(yOff + i)];
            x[++i] ^= y[(yOff + i)];
            ++i;
        } while (i < len);
    }

    public static void xor(byte[] x, byte[] y) {
        int len = 16;
        int i = 0;
        do {
            x[i] ^= y[i];
            x[++i] ^= y[i];
            x[++i] ^= y[i];
            x[++i] ^= y[i];
            ++i;
        } while (i < len);
    }

    public static final void initProbs(short[] x) {
        Arrays.fill(x, (short) (1 << 10));
    }

}
