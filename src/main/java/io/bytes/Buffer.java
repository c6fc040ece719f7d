package io.bytes;

/**
 * Bytes held in a circular list of segments starting at head (null when empty).
 */
public final class Buffer {
    Segment head;
    /**
     * Total bytes across all segments; writeTo adds each new segment's length here.
     */
    long size;
}
