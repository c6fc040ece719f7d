package app.platforminfo;

/**
 * Name and version of a library.
 */
public interface LibraryVersionInfo {
    /**
     * Identifies the library; getVersion gives the version paired with it.
     */
    String getLibraryName();

    String getVersion();
}
