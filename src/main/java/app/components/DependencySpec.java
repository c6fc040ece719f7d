package app.components;

/**
 * A component's dependency on type, with its required and injection kinds.
 */
public final class DependencySpec {
    public final Class<?> type;
    public final int required;
    public final int injection;

    /**
     * Stores the values as given; the required and injection codes are not checked here.
     */
    public DependencySpec(Class<?> type, int required, int injection) {
        this.type = type;
        this.required = required;
        this.injection = injection;
    }
}
