/*
 * Immutable pair of library name and version returned through the LibraryVersionInfo getters;
 * ExtractedVersionFactory creates one per create call.
 */
package app.platforminfo;

/**
 * Fixed library name and version.
 */
public final class LibraryVersionValue implements LibraryVersionInfo {
    private final String libraryName;
    private final String version;

    public LibraryVersionValue(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
