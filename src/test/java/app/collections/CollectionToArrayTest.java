/*
 * Checks CollectionToArray.toArray in its one-argument and array-argument forms, including
 * collections whose size() disagrees with what iteration yields. The expected results show
 * iteration, not size(), deciding the length: extra room is trimmed and missing room is grown.
 * When the result fits, the passed array is reused and a null is written just past the last
 * element.
 */
package app.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CollectionToArrayTest {

    /** A collection whose size() says size while its iterator gives the items. */
    private static Collection<Object> miscounted(final int size, final Object... items) {
        // Backed by a fixed list, so each call to iterator() starts again at the first item while
        // size() stays the given number.
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(items).iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void copiesCollectionsIntoArrays() {
        List<String> words = Arrays.asList("x", "y", "z");
        assertArrayEquals(new Object[]{"x", "y", "z"}, CollectionToArray.toArray(words));
        // Five slots for three words: the call fills this same array, writes null after the last
        // word and leaves the fifth slot as "5".
        String[] large = {"1", "2", "3", "4", "5"};
        assertSame(large, CollectionToArray.toArray(words, large));
        assertArrayEquals(new String[]{"x", "y", "z", null, "5"}, large);
        String[] exact = new String[3];
        assertSame(exact, CollectionToArray.toArray(words, exact));
        // One slot is too small, so a new array comes back, and its runtime type is still
        // String[], taken from the argument.
        Object[] grown = CollectionToArray.toArray(words, new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"x", "y", "z"}, grown);
    }

    @Test
    public void emptyAndMiscountedCollections() {
        assertSame(CollectionToArray.EMPTY, CollectionToArray.toArray(Collections.emptyList()));
        // Reports size 3 but iterates nothing, and still yields the shared EMPTY array.
        assertSame(CollectionToArray.EMPTY, CollectionToArray.toArray(miscounted(3)));
        // Size 5 with two items: the result is cut to the two items iterated.
        assertArrayEquals(new Object[]{"x", "y"}, CollectionToArray.toArray(miscounted(5, "x", "y")));
        // Size 1 with four items: the result grows to hold all four.
        assertArrayEquals(new Object[]{"w", "x", "y", "z"}, CollectionToArray.toArray(miscounted(1, "w", "x", "y", "z")));

        String[] array = {"k", "m"};
        // An empty collection still marks the end by writing null into slot 0, and "m" is left as
        // it was.
        assertSame(array, CollectionToArray.toArray(Collections.emptyList(), array));
        assertArrayEquals(new String[]{null, "m"}, array);
        array[0] = "k";
        assertSame(array, CollectionToArray.toArray(miscounted(2), array));
        assertNull(array[0]);
        // Size 2 but only one item: the new array gets "x" and then null.
        assertArrayEquals(new String[]{"x", null}, CollectionToArray.toArray(miscounted(2, "x"), new String[2]));
        Object[] grown = CollectionToArray.toArray(miscounted(1, "w", "x", "y", "z"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"w", "x", "y", "z"}, grown);
    }
}
