package com.sydaria.shna.views.number;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up from 0 to its number: withNumber(…) sets the number, start() runs the
 * count.
 */
public class RiseNumberTextView extends TextView {
    private static final long DURATION = 1000;

    private float number;
    private boolean decimals;
    private ValueAnimator animator;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The number is shown with two decimals.
     */
    public RiseNumberTextView withNumber(float number) {
        return withNumber(number, true);
    }

    /**
     * @param decimals true shows two decimals, false a whole number
     */
    public RiseNumberTextView withNumber(float number, boolean decimals) {
        this.number = number;
        this.decimals = decimals;
        return this;
    }

    public RiseNumberTextView withNumber(int number) {
        return withNumber(number, false);
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                show((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    /**
     * Ends a running count at once on the number.
     */
    public void stop() {
        if (isRunning()) {
            animator.end();
        }
    }

    private void show(float value) {
        setText(decimals ? String.format(Locale.US, "%.2f", value) : String.valueOf(Math.round(value)));
    }
}
