/*
 * Component factory that pairs a fixed library name with a version read from the Context
 * dependency, producing a new LibraryVersionValue on each create call.
 */
package app.platforminfo;

import android.content.Context;

import app.components.ComponentSpec;

import java.util.Map;

/**
 * Creates a LibraryVersionValue whose version the extractor reads from the Context dependency.
 */
public final class ExtractedVersionFactory implements ComponentSpec.Factory {
    private final String libraryName;
    private final VersionExtractor<Context> extractor;

    public ExtractedVersionFactory(String libraryName, VersionExtractor<Context> extractor) {
        this.libraryName = libraryName;
        this.extractor = extractor;
    }

    @Override
    public Object create(Map<Class<?>, Object> dependencies) {
        // The version comes from the map entry keyed by Context.class, so a spec using this
        // factory needs Context among its dependencies.
        return new LibraryVersionValue(libraryName, extractor.extract((Context) dependencies.get(Context.class)));
    }
}
