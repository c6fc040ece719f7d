package app.common;

import android.content.Context;

/**
 * Builds database file paths under the app's files directory.
 */
public class FilePaths {
    public static void appendFilesDir(Context context, StringBuilder path) {
        path.append(context.getFilesDir().getAbsolutePath());
    }

    /**
     * Returns the whole path built so far, so appendFilesDir goes first; the builder keeps the
     * appended text.
     */
    public static String appendName(StringBuilder path, String separator, String name) {
        return path.append(separator).append(name).toString();
    }
}
