package io.bytes;

/**
 * Part of a Buffer: bytes pos..limit of data, linked in a circular list. A shared array may also
 * be held by another segment or byte string; owner means this segment may append to it.
 */
final class Segment {
    final byte[] data;
    int pos;
    int limit;
    boolean shared;
    boolean owner;
    Segment next;
    Segment prev;

    /**
     * Stored as given; the constructor does not check that pos <= limit <= data.length.
     */
    Segment(byte[] data, int pos, int limit, boolean shared, boolean owner) {
        this.data = data;
        this.pos = pos;
        this.limit = limit;
        this.shared = shared;
        this.owner = owner;
    }

    /**
     * Inserts segment right after this one and returns it.
     */
    Segment push(Segment segment) {
        segment.prev = this;
        segment.next = next;
        next.prev = segment;
        // Reassigned last, because the lines above still need the old next.
        next = segment;
        return segment;
    }
}
