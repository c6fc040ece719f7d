package f.i.b;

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
        assertArrayEquals(new Object[]{"x", "y", "z"}, d_2.a(words));
        String[] large = {"1", "2", "3", "4", "5"};
        assertSame(large, d_2.b(words, large));
        assertArrayEquals(new String[]{"x", "y", "z", null, "5"}, large);
        String[] exact = new String[3];
        assertSame(exact, d_2.b(words, exact));
        Object[] grown = d_2.b(words, new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"x", "y", "z"}, grown);
    }

    @Test
    public void emptyAndMiscountedCollections() {
        assertSame(d_2.a, d_2.a(Collections.emptyList()));
        assertSame(d_2.a, d_2.a(miscounted(3)));
        assertArrayEquals(new Object[]{"x", "y"}, d_2.a(miscounted(5, "x", "y")));
        assertArrayEquals(new Object[]{"w", "x", "y", "z"}, d_2.a(miscounted(1, "w", "x", "y", "z")));

        String[] array = {"k", "m"};
        assertSame(array, d_2.b(Collections.emptyList(), array));
        assertArrayEquals(new String[]{null, "m"}, array);
        array[0] = "k";
        assertSame(array, d_2.b(miscounted(2), array));
        assertNull(array[0]);
        assertArrayEquals(new String[]{"x", null}, d_2.b(miscounted(2, "x"), new String[2]));
        Object[] grown = d_2.b(miscounted(1, "w", "x", "y", "z"), new String[1]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"w", "x", "y", "z"}, grown);
    }
}
