/*
 * Counts bytes at off matching those dist back, resuming after len known bytes, capped at
 * lenLimit; also checks codes 200 to 299.
 */
package org.tukaani.xz.lz;

public abstract class MatchLength {
    public static int getLen(byte[] buf, int off, int dist, int len, int lenLimit) {
        int end = lenLimit + off;
        int pos = off + len;
        while (pos < end && buf[pos] == buf[pos - dist]) {
            pos++;
        }
        return pos - off;
    }

    public static boolean isPositiveCompletion(int code) {
        return code >= 200 && code < 300;
    }
}
