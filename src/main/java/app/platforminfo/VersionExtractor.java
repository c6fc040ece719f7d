package app.platforminfo;

/**
 * Reads a library version from context.
 */
public interface VersionExtractor<T> {
    /**
     * ExtractedVersionFactory calls this with the Context dependency once per create.
     */
    String extract(T context);
}
