/*
 * Groups the seven rb_ attribute resource ids into one array whose element positions follow the
 * order written here.
 */
package app.ui.support;

import speech.translate.text.traductor.voicetranslator.R;

public final class ResourceIds {
    // Attribute resource ids
    public static final int[] attrIds = {
        R.attr.rb_color,
        R.attr.rb_duration,
        R.attr.rb_radius,
        R.attr.rb_rippleAmount,
        R.attr.rb_scale,
        R.attr.rb_strokeWidth,
        R.attr.rb_type
    };
}
