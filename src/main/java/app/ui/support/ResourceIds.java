package app.ui.support;

/**
 * Final fixes only the array reference; its elements can still be overwritten.
 */
public final class ResourceIds {
    // Attribute resource ids
    public static final int[] attrIds = {
        2130903469,
        2130903470,
        2130903471,
        2130903472,
        2130903473,
        2130903474,
        2130903475
    };
}
