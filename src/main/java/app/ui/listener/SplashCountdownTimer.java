package app.ui.listener;

import android.os.CountDownTimer;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySplash;

import kotlin.jvm.internal.Intrinsics;

/**
 * Countdown timer for ActivitySplash.
 * - onTick: increments retryCount; after 3 ticks cancels the timer and starts splash animation.
 * - onFinish: starts splash animation.
 */
public final class SplashCountdownTimer extends CountDownTimer {
    public final ActivitySplash activity;

    // the first duration argument is not used
    public SplashCountdownTimer(ActivitySplash activity, long millis, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.startSplashAnimation();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // retryCount lives on the activity, so it keeps counting across timers. The tick that
        // brings it to 3 starts the animation early. For example, with a 1000 ms interval that
        // happens after about 3 s.
        activity.retryCount++;
        if (activity.retryCount >= 3) {
            // activity.cdt must be set by the third tick; if it is null, throw null raises a
            // NullPointerException. Cancelling the timer also stops onFinish from running.
            CountDownTimer t = activity.cdt;
            if (t == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cdt");
                throw null;
            }
            t.cancel();
            activity.startSplashAnimation();
        }
    }
}
