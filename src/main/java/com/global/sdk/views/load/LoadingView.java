/*
 * Draws a 270-degree orange arc whose start angle a ValueAnimator sweeps linearly from 0 to 360
 * once a second, without end. smoothToShow makes the view visible, builds the animator on first
 * use and starts it when it is not already running. Each update stores the angle and invalidates,
 * so onDraw redraws the arc there. The animator is cancelled when this view turns non-visible or
 * is detached, and a later smoothToShow starts the same animator again.
 */
package com.global.sdk.views.load;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The launch view's spinner: a rotating arc, shown and started by smoothToShow.
 */
public class LoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float angle;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#F08A1C"));
        // 4 dp in pixels, e.g. density 2.0 gives an 8 px stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * Makes the view visible and starts the spinner turning.
     */
    public void smoothToShow() {
        setVisibility(VISIBLE);
        // Built once and kept, so repeated shows reuse one animator.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.setDuration(1000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    angle = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // Calling start on a running animator would restart it at 0 and make the arc jump.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called from View's constructor, before this class's fields are set.
        if (changedView == this && visibility != VISIBLE) {
            // stop copes with a null animator, which covers the constructor-time call and a view
            // never shown; changes to an ancestor's visibility are ignored here.
            stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the endless animator from invalidating a view that has left its window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Insets by the full stroke width so the stroke stays inside the view, e.g. 100 px wide
        // with an 8 px stroke gives an oval from 8 to 92.
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A 270-degree sweep leaves a 90-degree gap, and the angle moves the gap's position around
        // the circle.
        canvas.drawArc(oval, angle, 270f, false, paint);
    }
}
