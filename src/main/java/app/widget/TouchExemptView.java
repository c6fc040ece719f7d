package app.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field that AppUtils.attachTouchListeners leaves without the keyboard-hiding listener.
 */
public class TouchExemptView extends AppCompatEditText {
    public TouchExemptView(Context context, AttributeSet attrs) {
        // This constructor lets layouts inflate the view from XML; otherwise it behaves as a plain
        // AppCompatEditText.
        super(context, attrs);
    }
}
