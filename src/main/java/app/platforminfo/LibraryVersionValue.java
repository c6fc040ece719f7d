package app.platforminfo;

import java.util.Objects;

/**
 * Fixed library name and version; equal when both match.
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

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LibraryVersionValue)) {
            return false;
        }
        LibraryVersionValue that = (LibraryVersionValue) other;
        return Objects.equals(libraryName, that.libraryName) && Objects.equals(version, that.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(libraryName, version);
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
