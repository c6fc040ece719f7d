package io.bytes;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * Immutable byte sequence backed by one array. Equal to any ByteString with the same bytes.
 */
public class ByteString {
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    final byte[] data;
    // Cached content hash; 0 means not computed yet
    int hash;

    public ByteString(byte[] data) {
        // The array is held as given, not copied, so changing it later changes this string.
        this.data = data;
    }

    public String utf8() {
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * Standard Base64 with padding.
     */
    public String base64() {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * Lowercase hex, two digits per byte.
     */
    public String hex() {
        char[] result = new char[data.length * 2];
        int c = 0;
        for (byte b : data) {
            // Masking after the shift removes sign extension. For example, byte -1 gives index 15
            // twice, so "ff".
            result[c++] = HEX_DIGITS[(b >> 4) & 0xf];
            result[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /**
     * Bytes beginIndex..endIndex; returns this for the whole range.
     */
    public ByteString substring(int beginIndex, int endIndex) {
        // copyOfRange itself rejects a negative or reversed beginIndex.
        if (endIndex > data.length) {
            throw new IllegalArgumentException("endIndex > length(" + data.length + ")");
        }
        if (beginIndex == 0 && endIndex == data.length) {
            return this;
        }
        // A copy, so the result never shares its array with this string.
        return new ByteString(Arrays.copyOfRange(data, beginIndex, endIndex));
    }

    /**
     * Lowercases A-Z only; returns this when there is none.
     */
    public ByteString toAsciiLowercase() {
        byte[] lowered = null;
        for (int i = 0; i < data.length; i++) {
            byte b = data[i];
            if (b >= 'A' && b <= 'Z') {
                if (lowered == null) {
                    // Cloned only at the first uppercase byte, so input with no A-Z costs no copy.
                    lowered = data.clone();
                }
                // Adds 32, so 'Q' (81) becomes 'q' (113). Bytes outside A-Z, including non-ASCII
                // ones, stay as they are.
                lowered[i] = (byte) (b + ('a' - 'A'));
            }
        }
        return lowered == null ? this : new ByteString(lowered);
    }

    public byte[] toByteArray() {
        // A clone, so callers cannot change this string's bytes.
        return data.clone();
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int pos) {
        return data[pos];
    }

    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Swaps the two sides to reuse the byte-array overload and its bounds checks.
        return other.rangeEquals(otherOffset, data, offset, byteCount);
    }

    /**
     * False when either range is out of bounds.
     */
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Compares against length - byteCount instead of offset + byteCount, so large offsets
        // cannot overflow the sum.
        return offset >= 0 && offset <= data.length - byteCount
                && otherOffset >= 0 && otherOffset <= other.length - byteCount
                && Util.arrayRangeEquals(data, offset, other, otherOffset, byteCount);
    }

    /**
     * Appends a copy of the bytes to buffer as a new segment.
     */
    public void writeTo(Buffer buffer) {
        // An empty segment would break the buffer, so nothing is added for no bytes.
        if (data.length == 0) {
            return;
        }
        // The new segment owns a fresh unshared clone, so the buffer may append to it without
        // touching this string.
        Segment segment = new Segment(data.clone(), 0, data.length, false, true);
        if (buffer.head == null) {
            // A lone segment links to itself, making a circle of one.
            segment.prev = segment;
            segment.next = segment;
            buffer.head = segment;
        } else {
            // head.prev is the tail, so pushing after it appends at the end.
            buffer.head.prev.push(segment);
        }
        buffer.size += data.length;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ByteString)) {
            return false;
        }
        ByteString that = (ByteString) other;
        // Sizes are compared first, so rangeEquals only runs on equal lengths.
        return that.size() == size() && that.rangeEquals(0, data, 0, size());
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result != 0) {
            return result;
        }
        // Content whose hash is 0 is recomputed on every call, since 0 marks the hash as not
        // cached.
        hash = Arrays.hashCode(data);
        return hash;
    }

    @Override
    public String toString() {
        // For example, bytes 0x01 and 0xab give "[size=2 hex=01ab]".
        return "[size=" + size() + " hex=" + hex() + "]";
    }
}
