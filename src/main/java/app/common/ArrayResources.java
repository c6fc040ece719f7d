/*
 * Static helpers that read a string-array resource as a list and build strings, either a builder
 * seeded with text or text followed by a number.
 */
package app.common;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class ArrayResources {
    /**
     * The string-array resource as a fixed-size list.
     */
    public static List<String> getStringList(Context context, int resId) {
        return Arrays.asList(context.getResources().getStringArray(resId));
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String text, int value) {
        // Example: concat("Page ", 3) gives "Page 3".
        return text + value;
    }
}
