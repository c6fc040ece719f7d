package app.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard on any touch and lets the touch go on to the view.
 */
public class ViewTouchListener implements View.OnTouchListener {
    public final Context context;

    public ViewTouchListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Looked up on every touch rather than kept in a field.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // False leaves the event unconsumed, so the view still handles the touch itself, for
        // example focus or clicks.
        return false;
    }
}
