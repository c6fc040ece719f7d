package io.bytes;

/**
 * Range checks and comparisons shared by the byte classes.
 */
final class Util {
    private Util() {
    }

    /**
     * Throws ArrayIndexOutOfBoundsException unless offset and count lie within size.
     */
    static void checkOffsetAndCount(long size, long offset, long count) {
        // (offset | count) is negative if either value is, and size - offset < count avoids
        // overflowing offset + count.
        if ((offset | count) < 0 || offset > size || size - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", size, offset, count));
        }
    }

    static boolean arrayRangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
        for (int i = 0; i < byteCount; i++) {
            // Indexes are not bounds-checked here, so callers such as rangeEquals check the ranges
            // first.
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }
}
