package c.a.a.a;

import android.content.Context;

/**
 * Builds database file paths under the app's files directory.
 */
public class a_2 {
    public static void l(Context context, StringBuilder path) {
        path.append(context.getFilesDir().getAbsolutePath());
    }

    public static String f(StringBuilder path, String separator, String name) {
        return path.append(separator).append(name).toString();
    }
}
