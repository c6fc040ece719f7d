/*
 * Runnable that smoothly scrolls the text screen's NestedScrollView so the given view's top edge
 * is brought to the top of the viewport.
 */
package app.ui.listener;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

public class ScrollToViewRunnable implements Runnable {
    public final ActivityText activity;
    public final View view;

    public ScrollToViewRunnable(ActivityText activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        NestedScrollView sv = activity.scrollView;
        int top = view.getTop();
        // The deltas are target minus current position, so x returns to 0. For example, top 600
        // and scrollY 200 scroll down 400 px over 250 ms.
        sv.smoothScrollBy((0 - sv.getScrollX()), (top - sv.getScrollY()),  250);
    }
}
