/*
 * Stand-in for the DilatingDotsProgressBar widget library, which no registry serves: a small
 * replacement written from its caller. showNow() shows the bar and sets its dots dilating: each
 * dot grows and shrinks in turn, driven by one repeating animator.
 */
package com.zl.reik.dilatingdotsprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DilatingDotsProgressBar extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public DilatingDotsProgressBar(Context context) {
        this(context, null);
    }

    public DilatingDotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr only reach View, so dot count, colour and size set in XML are ignored
     * in this stub, unlike the library, which reads its own attributes.
     */
    public DilatingDotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    /* Shows the bar and starts the dots dilating.*/
    public void showNow() {
        setVisibility(VISIBLE);
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, DOTS);
        animator.setDuration(300L * DOTS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) DOTS;
        float maxRadius = Math.min(step, getHeight()) / 2f;
        for (int i = 0; i < DOTS; i++) {
            /* 1 for the dot whose turn it is, falling to 0 one dot away.*/
            float distance = Math.abs(phase - i - 0.5f);
            float grow = Math.max(0f, 1f - Math.min(distance, DOTS - distance));
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, maxRadius * (0.4f + 0.6f * grow), paint);
        }
    }
}
