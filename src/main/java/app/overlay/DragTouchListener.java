/*
 * Handles touches on the floating bubble: a press records the start point, moves drag the window
 * with the finger, and a release either snaps the bubble to a screen side and saves its place or,
 * when it barely moved, builds and shows a full-screen translation window. The press state in the
 * four initial fields is shared between the three actions, so ACTION_DOWN must come first in each
 * gesture. The tap path fills the window from settings and string arrays, starts a translation
 * through TranslationRequest, and wires each control to one of this package's click and touch
 * listeners.
 */
package app.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import java.util.List;

import app.settings.SettingsStore;
import app.translation.TranslationRequest;
import app.common.ArrayResources;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class DragTouchListener implements View.OnTouchListener {
    public final ServiceInstantTranslate service;
    public final Handler handler;
    public final WindowManager.LayoutParams layoutParams;
    public final String sourceText;
    /**
     * Window position and raw screen touch point captured at ACTION_DOWN; MOVE and UP compute
     * offsets from them, so they stay at zero until the first press.
     */
    public int initialX;
    public int initialY;
    public float initialTouchX;
    public float initialTouchY;

    public DragTouchListener(ServiceInstantTranslate service, Handler handler, WindowManager.LayoutParams layoutParams, String sourceText) {
        this.service = service;
        this.handler = handler;
        this.layoutParams = layoutParams;
        this.sourceText = sourceText;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Every touch event, whatever its action, cancels all pending callbacks and messages on
        // this handler, so anything scheduled on it is dropped once the user touches the bubble.
        handler.removeCallbacksAndMessages(null);

        switch (event.getAction()) {
            // Returning true claims the gesture, so the later MOVE and UP events reach this
            // listener.
            case MotionEvent.ACTION_DOWN:
                initialX = layoutParams.x;
                initialY = layoutParams.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                // Tap threshold in raw pixels, not scaled by screen density.
                int px15 = 15;

                // Example: press at (100, 200) and release at (110, 205) give diffs 10 and 5, both
                // below 15, so it is a tap; a release at (100, 215) gives a y diff of 15, which
                // fails the strict check and goes to the snap branch.
                int xDiff = (int) (event.getRawX() - initialTouchX);
                int yDiff = (int) (event.getRawY() - initialTouchY);

                // A release close to the press point counts as a tap and opens the translation overlay
                if (Math.abs(xDiff) < px15 && Math.abs(yDiff) < px15) {
                    service.removeOverlay();

                    String sourceText = this.sourceText;


                    WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                    // Full-screen, translucent window that does not take focus;
                    // FLAG_WATCH_OUTSIDE_TOUCH lets it receive ACTION_OUTSIDE, which
                    // OutsideTouchDismisser below relies on.
                    WindowManager.LayoutParams localParams = new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);

                    // Replaces the type given above: from Android O, apps must use
                    // TYPE_APPLICATION_OVERLAY for windows over other apps, and older versions use
                    // TYPE_PHONE.
                    localParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                            WindowManager.LayoutParams.TYPE_PHONE;

                    localParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    localParams.x = 0;
                    localParams.y = 40;
                    localParams.horizontalMargin = 100;
                    localParams.windowAnimations = android.R.style.Animation_Translucent;

                    View view1 = LayoutInflater.from(service).inflate(R.layout.layout_overlay_translator, null, false);


                    // Stored indexes into the language arrays below; a source of -1 means
                    // automatic detection, and 20 and 85 are the fallbacks when nothing is stored.
                    int sourceLangPos = SettingsStore.getInt(service.context, "indexSrcLang", 20);
                    int targetLangPos = SettingsStore.getInt(service.context, "indexTgtLang", 85);


                    TextView tv_source = view1.findViewById(R.id.text_source_overlay);
                    TextView tv_source_lang = view1.findViewById(R.id.tv_translate_sourcelang);
                    TextView tv_target_lang = view1.findViewById(R.id.tv_translate_targetlang);
                    // Stored on the service so TranslationResultCallback can write the result
                    // here; it must be set before the request below is created.
                    service.translatedView = view1.findViewById(R.id.text_target_overlay);
                    TextView tv_more_options = view1.findViewById(R.id.text_more_overlay);

                    tv_source.setText(sourceText);

                    AppCompatImageView img_settings = view1.findViewById(R.id.img_overlay_setting);
                    AppCompatImageView img_bookmark = view1.findViewById(R.id.img_overlay_bookmark);

                    RelativeLayout relativeLayout = view1.findViewById(R.id.rl_translate_overlay);

                    CardView cardView = view1.findViewById(R.id.card_vew_overlay);


                    // Below Android M the card is given an explicit white background.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        cardView.setBackgroundColor(service.context.getResources().getColor(R.color.colorWhite));
                    }


                    // Both arrays are read by the same index: LanguageTrimmedValue gives the label
                    // shown, LanguageKey the code sent with the request.
                    List<String> langList = ArrayResources.getStringList(service.context, R.array.LanguageTrimmedValue);
                    final List<String> langKeys = ArrayResources.getStringList(service.context, R.array.LanguageKey);


                    tv_source_lang.setText((sourceLangPos == -1 ? "Auto" : langList.get(sourceLangPos)));
                    tv_target_lang.setText(langList.get(targetLangPos));

                    // Example: source index -1 and target index 85 give the key "auto" and the key
                    // at position 85 of LanguageKey.
                    service.sourceLangKey = ((sourceLangPos == -1) ? "auto" : langKeys.get(sourceLangPos));
                    service.targetLangKey = langKeys.get(targetLangPos);


                    // Only equal indexes stop the request and show a toast; a source of -1 differs
                    // from any valid target index, so automatic detection goes on to translation.
                    if (sourceLangPos != targetLangPos) {
                        String translateApi = service.context.getResources().getString(R.string.api);
                        // The request is not kept in a variable; its result reaches the overlay
                        // only through the callback assigned on it.
                        new TranslationRequest(service.sourceLangKey, service.targetLangKey, sourceText, translateApi)
                                .callback = new TranslationResultCallback(service);
                    } else {
                        Toast.makeText(service.context, "Source and Target language can't be same.", Toast.LENGTH_SHORT).show();
                    }


                    // Each control gets a listener holding view1 and windowManager so it can
                    // remove this window itself; the source TextView goes to the listeners that
                    // open the text screen.
                    relativeLayout.setOnClickListener(new DismissClickListener(service, view1, windowManager));
                    img_settings.setOnClickListener(new SettingsClickListener(service, view1, windowManager));
                    tv_more_options.setOnClickListener(new MoreClickListener(service, view1, windowManager, tv_source));
                    tv_source_lang.setOnClickListener(new SourceLangClickListener(service, view1, windowManager, tv_source));
                    tv_target_lang.setOnClickListener(new TargetLangClickListener(service, view1, windowManager, tv_source));
                    img_bookmark.setOnClickListener(new CloseClickListener(service, view1, windowManager));


                    windowManager.addView(view1, localParams);
                    // OutsideTouchDismisser removes this window when the user touches outside it.
                    view1.setOnTouchListener(new OutsideTouchDismisser(service, view1, windowManager));
                } else {

                    // Snap the floating view to the nearest side and remember its position
                    WindowManager windowManagerAnimation = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                    Display displayAnimation = windowManagerAnimation.getDefaultDisplay();
                    Point sizeAnimation = new Point();
                    displayAnimation.getSize(sizeAnimation);
                    int widthAnimation = sizeAnimation.x;
                    // Example: a 1080-pixel-wide screen gives 540; a release with newX 300 snaps
                    // to x 0, one with newX 700 to x 1080. For an odd width such as 1081, the far
                    // side is 540 * 2 = 1080.
                    int widthHalfAnimation = widthAnimation / 2;

                    // Same formula as ACTION_MOVE: x falls when the finger moves right, and y
                    // rises when it moves down.
                    int newX = initialX - (int) (event.getRawX() - initialTouchX);
                    int newY = initialY + (int) (event.getRawY() - initialTouchY);

                    if (newX < widthHalfAnimation) {
                        layoutParams.x = 0;
                    } else
                        layoutParams.x = widthHalfAnimation * 2;

                    // y is kept as dragged, with no clamp.
                    layoutParams.y = newY;

                    // Saves the snapped position in the settings the service reads, so the bubble
                    // reopens there; the two separate calls each commit on their own.
                    SettingsStore.putInt(service.context, "LASTX", layoutParams.x);
                    SettingsStore.putInt(service.context, "LASTY", layoutParams.y);

                    Log.d("getMessagemove", "move: " + widthHalfAnimation + " , " + layoutParams.x + " : " + layoutParams.y);

                    // Applies the snapped params to the service's bubble window, the same window
                    // that ACTION_MOVE moves.
                    service.windowManager.updateViewLayout(service.overlayView, layoutParams);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;

                // The window follows the finger by the raw delta from the press point, with no
                // clamping to the screen; x counts from the right edge (END gravity).
                layoutParams.x = initialX - (int) (event.getRawX() - initialTouchX);
                layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                Log.d("getMessagemove", "move: " + width + " , " + layoutParams.x + " : " + layoutParams.y);

                service.windowManager.updateViewLayout(service.overlayView, layoutParams);

                return true;
        }

        // Other actions, such as ACTION_CANCEL, return false and leave the bubble where the last
        // MOVE put it, without snapping or saving.
        return false;
    }
}
