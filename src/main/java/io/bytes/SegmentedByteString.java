/*
 * Presents bytes at the front of a Buffer as a ByteString without copying them, by holding each
 * segment's backing array. The constructor walks the segment chain and fills segmentTable: its
 * first half holds the running end offset of each segment, its second half the position where that
 * segment's bytes start in its array. It also marks each segment it uses as shared. getByte and
 * both rangeEquals methods find a segment through segmentIndex's binary search over the first
 * half. Most text and conversion methods copy everything into a plain ByteString first.
 */
package io.bytes;

import java.util.Arrays;

public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;
    // Cumulative end offset of each segment, followed by each segment's start position in its array
    public final transient int[] segmentTable;

    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        // Validates byteCount against the buffer's size before any segment is read.
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        Segment head = buffer.head;
        int segmentCount = 0;
        // The first pass only counts how many segments cover byteCount bytes so the arrays can be
        // sized; the last counted segment may hold more bytes than needed.
        for (int s = 0; s < byteCount; segmentCount++) {
            // An empty segment in the chain is treated as a broken buffer.
            if (head.limit == head.pos) {
                throw new AssertionError("s.limit == s.pos");
            }
            s += head.limit - head.pos;
            head = head.next;
        }

        this.segments = new byte[segmentCount][];
        // Twice the segment count: end offsets sit in [0, n) and start positions in [n, 2n).
        this.segmentTable = new int[segmentCount * 2];

        head = buffer.head;
        int pos = 0;
        int limit = 0;
        while (limit < byteCount) {
            this.segments[pos] = head.data;
            limit += head.limit - head.pos;
            // Clamps the final end to byteCount when the last segment holds extra bytes; segments
            // of 5 and 8 bytes with byteCount 10 give ends 5 and 10.
            limit = limit > byteCount ? byteCount : limit;
            this.segmentTable[pos] = limit;
            this.segmentTable[this.segments.length + pos] = head.pos;
            // Each referenced segment is flagged because its array is now also held by this
            // string.
            head.shared = true;
            pos++;
            head = head.next;
        }
    }

    @Override
    public void writeTo(Buffer buffer) {
        int segmentCount = this.segments.length;
        int s = 0;
        int segmentLimit;
        for (int s2 = 0; s2 < segmentCount; s2++) {
            int segmentPos = this.segmentTable[segmentCount + s2];
            segmentLimit = this.segmentTable[s2];
            // Each new segment wraps the same array without copying; its limit is its start plus
            // this segment's length, which is its end minus the previous end held in s.
            Segment segment = new Segment(this.segments[s2], segmentPos, (segmentPos + segmentLimit) - s, true, false);
            // An empty buffer gets the segment as a one-element circular list; otherwise it is
            // pushed onto the current tail, head.prev.
            if (buffer.head == null) {
                segment.prev = segment;
                segment.next = segment;
                buffer.head = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            s = segmentLimit;
        }
        // After the loop s is the last end offset, which is the total size, so the buffer grows by
        // exactly this string's length.
        buffer.size += s;
    }

    public final int segmentIndex(int pos) {
        // Searches the ends for pos + 1: with ends 5 and 10, pos 4 finds 5 at index 0, and pos 5
        // misses and gets insertion point 1, so a byte at an end offset belongs to the next
        // segment.
        int i = Arrays.binarySearch(this.segmentTable, 0, this.segments.length, pos + 1);
        // A miss returns -(insertion point) - 1, and XOR with -1 turns it back into the insertion
        // point.
        return i < 0 ? i ^ -1 : i;
    }

    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    @Override
    public String utf8() {
        return toByteString().utf8();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Any ByteString, segmented or not, is equal when size and bytes match, whatever the
        // segment layout.
        if (!(other instanceof ByteString)) {
            return false;
        }
        ByteString that = (ByteString) other;
        if (that.size() != size() || !rangeEquals(0, that, 0, size())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a string whose hash really is 0 is recomputed on every
        // call.
        int result = this.hash;
        if (result != 0) {
            return result;
        }
        int hashCode = 1;
        int offset = 0;
        int segmentCount = this.segments.length;
        int s = 0;
        while (s < segmentCount) {
            byte[] segment = this.segments[s];
            int segmentPos = this.segmentTable[segmentCount + s];
            int segmentLimit = this.segmentTable[s];
            // The running 31 * h + b hash starts at 1 and continues across segments in order,
            // covering each slice from its start for end minus previous end bytes.
            for (int i = ((segmentLimit - offset) + segmentPos); segmentPos < i; i = i) {
                hashCode = (hashCode * 31) + segment[segmentPos];
                segmentPos++;
            }
            s++;
            offset = segmentLimit;
        }
        this.hash = hashCode;
        return this.hash;
    }

    @Override
    public byte getByte(int pos) {
        // Bounds pos against the total size, which is the last end offset.
        Util.checkOffsetAndCount(this.segmentTable[this.segments.length - 1], pos, 1);
        int i = segmentIndex(pos);
        // Array index is pos minus the previous end plus the segment's start; with ends 5 and 10
        // and segment 1 starting at 3, pos 7 reads index 7 - 5 + 3 = 5.
        return this.segments[i][(pos - (i == 0 ? 0 : this.segmentTable[i - 1])) + this.segmentTable[this.segments.length + i]];
    }

    @Override
    public String base64() {
        return toByteString().base64();
    }

    @Override
    public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Out-of-range requests return false instead of throwing.
        if (offset < 0 || offset > size() - byteCount) {
            return false;
        }
        int i;
        for (int i2 = segmentIndex(offset); byteCount > 0; i2++) {
            i = i2 == 0 ? 0 : this.segmentTable[i2 - 1];
            // ((end - i) + i) - offset reduces to end - offset, the bytes left in this segment
            // from offset, capped at byteCount.
            int segmentByteCount = Math.min(byteCount, ((this.segmentTable[i2] - i) + i) - offset);
            // Uses the other string's byte-array overload for each slice, so the other side can
            // itself be segmented.
            if (!other.rangeEquals(otherOffset, this.segments[i2], (offset - i) + this.segmentTable[this.segments.length + i2], segmentByteCount)) {
                return false;
            }
            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
        }
        return true;
    }

    @Override
    public String toString() {
        return toByteString().toString();
    }

    @Override
    public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        // Here the range in the other array is also checked, again returning false rather than
        // throwing.
        if (offset < 0 || offset > size() - byteCount || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int i;
        for (int i2 = segmentIndex(offset); byteCount > 0; i2++) {
            i = i2 == 0 ? 0 : this.segmentTable[i2 - 1];
            int segmentByteCount = Math.min(byteCount, ((this.segmentTable[i2] - i) + i) - offset);
            if (!Util.arrayRangeEquals(this.segments[i2], (offset - i) + this.segmentTable[this.segments.length + i2], other, otherOffset, segmentByteCount)) {
                return false;
            }
            offset += segmentByteCount;
            otherOffset += segmentByteCount;
            byteCount -= segmentByteCount;
        }
        return true;
    }

    @Override
    public int size() {
        // The size is the last cumulative end offset.
        return this.segmentTable[this.segments.length - 1];
    }

    @Override
    public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override
    public ByteString toAsciiLowercase() {
        return toByteString().toAsciiLowercase();
    }

    @Override
    public byte[] toByteArray() {
        byte[] result = new byte[this.segmentTable[this.segments.length - 1]];
        int offset = 0;
        int segmentCount = this.segments.length;
        int s = 0;
        while (s < segmentCount) {
            int segmentPos = this.segmentTable[segmentCount + s];
            int segmentLimit = this.segmentTable[s];
            // Each copy covers end minus the previous end bytes, placed right after the bytes
            // copied so far.
            System.arraycopy(this.segments[s], segmentPos, result, offset, segmentLimit - offset);
            s++;
            offset = segmentLimit;
        }
        return result;
    }

    @Override
    public String hex() {
        return toByteString().hex();
    }
}
