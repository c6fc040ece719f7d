/*
 * A RelativeLayout that builds concentric circle views from styled attributes and animates them as
 * expanding, fading ripples once its AnimatorSet is started. The constructor reads the colour,
 * stroke width, radius, duration, count, scale and fill style. It then adds rippleCount centred
 * RippleCircle children, each given scaleX, scaleY and alpha animators with evenly staggered start
 * delays. The circles start invisible, so a caller must make them visible, start animatorSet and
 * set running, as ServiceInstantTranslate.showFabOverlay does.
 */
package speech.translate.text.traductor.voicetranslator.service;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import app.ui.support.ResourceIds;

import java.util.ArrayList;

import speech.translate.text.traductor.voicetranslator.R;

public class RippleClass extends RelativeLayout {
    public AnimatorSet animatorSet;
    /**
     * Only initialised here; callers set it after starting animatorSet.
     */
    public boolean running = false;
    /**
     * Children in creation order; the circle at index i starts its animation after i * delay
     * milliseconds.
     */
    public ArrayList<RippleCircle> circles = new ArrayList<>();
    public LayoutParams layoutParams;
    public ArrayList<Animator> animators;
    public int color;
    public int duration;
    public int delay;
    public float radius;
    public int rippleCount;
    public float scale;
    public float strokeWidth;
    public Paint paint;
    public int fillStyle;

    public RippleClass(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no attributes are read and no circles are created, so every field
        // keeps its default.
        if (!isInEditMode()) {
            if (attrs == null) {
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }
            // Values are read by index into ResourceIds.attrIds, so the order of that array
            // decides which attribute each index below refers to.
            TypedArray attributes = context.obtainStyledAttributes(attrs, ResourceIds.attrIds);
            color = attributes.getColor(0, getResources().getColor(R.color.rippelColor));
            strokeWidth = attributes.getDimension(5, getResources().getDimension(R.dimen.rippleStrokeWidth));
            radius = attributes.getDimension(2, getResources().getDimension(R.dimen.rippleRadius));
            duration = attributes.getInt(1, 3000);
            rippleCount = attributes.getInt(3, 6);
            scale = attributes.getFloat(4, 6.0F);
            fillStyle = attributes.getInt(6, 0);
            attributes.recycle();
            // Integer division with the defaults gives 3000 / 6 = 500 ms, so six circles start at
            // 0, 500, …, 2500 ms, spread evenly across one cycle. rippleCount must not be zero
            // here.
            delay = (duration / rippleCount);
            paint = new Paint();
            paint.setAntiAlias(true);
            // Fill style 0 draws solid discs and sets strokeWidth to zero, so neither the child
            // size nor the drawn radius reserves room for a stroke.
            if (fillStyle == 0) {
                strokeWidth = 0.0F;
                paint.setStyle(Paint.Style.FILL);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }
            paint.setColor(color);
            // Each child is a square with side 2 * (radius + strokeWidth); a 20 px radius with a 2
            // px stroke gives 44 px.
            layoutParams = new LayoutParams((int) ((radius + strokeWidth) * 2.0F), (int) ((radius + strokeWidth) * 2.0F));
            layoutParams.addRule(CENTER_IN_PARENT, TRUE);
            animatorSet = new AnimatorSet();
            // An AnimatorSet passes its interpolator to every child animator it plays.
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animators = new ArrayList<>();
            for (int i = 0; i < rippleCount; i++) {
                RippleCircle circle = new RippleCircle(getContext());
                addView(circle, layoutParams);
                circles.add(circle);
                // Scale grows from 1 to scale over duration and then restarts at 1; with scale 6,
                // a circle ends at six times its laid-out size.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(circle, "ScaleX", new float[]{1.0F, this.scale});
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleXAnimator.setStartDelay(i * delay);
                scaleXAnimator.setDuration(duration);
                animators.add(scaleXAnimator);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(circle, "ScaleY", new float[]{1.0F, this.scale});
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                scaleYAnimator.setStartDelay(i * delay);
                scaleYAnimator.setDuration(duration);
                animators.add(scaleYAnimator);
                // Alpha falls from opaque to transparent in step with the scale, so each ring
                // fades out as it reaches full size.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(circle, "Alpha", new float[]{1.0F, 0.0F});
                alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ValueAnimator.RESTART);
                alphaAnimator.setStartDelay(i * delay);
                alphaAnimator.setDuration(duration);
                animators.add(alphaAnimator);
            }
            animatorSet.playTogether(animators);
        }
    }

    public class RippleCircle extends View {
        public RippleCircle(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            int halfSize = Math.min(getWidth(), getHeight()) / 2;
            // Centres the circle in the smaller dimension and takes strokeWidth off the radius so
            // a stroked edge stays inside the bounds; in a 44 px view with a 2 px stroke the
            // radius is 22 - 2 = 20.
            canvas.drawCircle(halfSize, halfSize, halfSize - strokeWidth, paint);
        }
    }
}
