/*
 * Checks SegmentedByteString, a read-only view over the first bytes of a Buffer that reuses the
 * buffer's segment arrays, against plain ByteString results. A helper builds buffers whose
 * segments start at a non-zero offset, so every test exercises index arithmetic across segment
 * boundaries. The tests cover byte access, equality and hashing, encodings, substrings, range
 * comparisons, and writing the segments into another buffer.
 */
package io.bytes;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SegmentedByteStringTest {

    /** A buffer with one segment per part, each part starting at position 2 of its array. */
    private static Buffer buffer(String... parts) {
        Buffer buffer = new Buffer();
        for (String part : parts) {
            // Each part is written behind two '#' bytes; moving the new tail segment's pos to 2
            // and lowering size by 2 hides them, so its data starts at index 2 of the array.
            new ByteString(("##" + part).getBytes(UTF_8)).writeTo(buffer);
            buffer.head.prev.pos = 2;
            buffer.size -= 2;
        }
        return buffer;
    }

    private static ByteString plain(String text) {
        return new ByteString(text.getBytes(UTF_8));
    }

    @Test
    public void snapshotOfSegmentsReadsAsOneByteString() {
        Buffer buffer = buffer("Hello", ", ", "World!");
        // Takes only the first 10 of the 13 buffered bytes: "Hello", ", " and "Wor".
        SegmentedByteString bytes = new SegmentedByteString(buffer, 10);
        // The buffer's head segment is now flagged shared, since the snapshot reads the same
        // arrays.
        assertTrue(buffer.head.shared);
        assertEquals(10, bytes.size());
        // Index 5 is the first byte of the second segment and index 9 the third byte of "World!".
        assertEquals('H', bytes.getByte(0));
        assertEquals(',', bytes.getByte(5));
        assertEquals('r', bytes.getByte(9));
        try {
            // Index 10 is past the snapshot even though the buffer holds more bytes.
            bytes.getByte(10);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        assertArrayEquals("Hello, Wor".getBytes(UTF_8), bytes.toByteArray());
        ByteString same = plain("Hello, Wor");
        // Equality holds in both directions, and the hash matches a plain ByteString of the same
        // bytes.
        assertTrue(bytes.equals(same) && same.equals(bytes));
        assertEquals(same.hashCode(), bytes.hashCode());
        // One changed last byte, or one extra byte, breaks equality.
        assertNotEquals(plain("Hello, Woq"), bytes);
        assertNotEquals(plain("Hello, Worl"), bytes);
        assertEquals("Hello, Wor", bytes.utf8());
        assertEquals(same.hex(), bytes.hex());
        assertEquals("SGVsbG8sIFdvcg==", bytes.base64());
        // Bytes 4 to 8 take "o" from the first segment, ", " from the second and "W" from the
        // third.
        assertEquals(plain("o, W"), bytes.substring(4, 8));
        assertEquals("hello, wor", bytes.toAsciiLowercase().utf8());
    }

    @Test
    public void rangeEqualsAcrossSegmentsAndOutOfRange() {
        SegmentedByteString bytes = new SegmentedByteString(buffer("Hello", ", ", "World!"), 10);
        // Compares five bytes that start in the first segment and end in the third.
        assertTrue(bytes.rangeEquals(3, plain("lo, W"), 0, 5));
        // The array form reads from index 1 of the array, skipping the leading 'x'.
        assertTrue(bytes.rangeEquals(3, "xlo, W".getBytes(UTF_8), 1, 5));
        assertFalse(bytes.rangeEquals(3, plain("lo; W"), 0, 5));
        assertFalse(bytes.rangeEquals(3, "lo; W".getBytes(UTF_8), 0, 5));
        // Offset 8 plus 3 bytes runs past the 10-byte size, which gives false, not an exception.
        assertFalse(bytes.rangeEquals(8, plain("orl"), 0, 3));
        // A negative offset, and an array range running past the array (1 + 2 > 2), also give
        // false.
        assertFalse(bytes.rangeEquals(-1, "H".getBytes(UTF_8), 0, 1));
        assertFalse(bytes.rangeEquals(0, "He".getBytes(UTF_8), 1, 2));
    }

    @Test
    public void writeToAppendsSegmentsOverTheSameArrays() {
        Buffer source = buffer("Hello", ", ", "World!");
        SegmentedByteString bytes = new SegmentedByteString(source, 10);
        Buffer target = new Buffer();
        // Writing twice appends 20 bytes: two runs of the same three segments.
        bytes.writeTo(target);
        bytes.writeTo(target);
        assertEquals(20, target.size);
        // The target's first segment reuses the source array, so pos 2 and limit 7 cover "Hello"
        // after the two hidden bytes.
        assertSame(source.head.data, target.head.data);
        assertEquals(2, target.head.pos);
        assertEquals(7, target.head.limit);
        // The last segment holds "Wor", pos 2 to limit 5, cut at the snapshot's 10-byte end.
        assertEquals(5, target.head.prev.limit);
        // Shared and not owner, so the target may not write into these arrays.
        assertTrue(target.head.shared && !target.head.owner);
        assertEquals("Hello, WorHello, Wor", new SegmentedByteString(target, 20).utf8());
    }
}
