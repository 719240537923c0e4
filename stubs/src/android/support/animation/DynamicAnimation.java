/*
 * Stand-in for support-dynamic-animation's DynamicAnimation (no registry serves that AAR): animates
 * one property of a view with a ValueAnimator, from a start value to an end its subclass works out.
 */
package android.support.animation;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Drives one view property with a ValueAnimator from a start value to a clamped end value that a
 * subclass computes.
 */
public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public abstract static class ViewProperty {
        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }

    public static final ViewProperty TRANSLATION_X = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationX();
        }
    };

    public static final ViewProperty SCROLL_Y = new ViewProperty() {
        @Override
        public void setValue(View view, float value) {
            view.setScrollY((int) value);
        }

        @Override
        public float getValue(View view) {
            return view.getScrollY();
        }
    };

    final View view;
    final ViewProperty property;
    float startValue;
    float startVelocity;
    float minValue = -Float.MAX_VALUE;
    float maxValue = Float.MAX_VALUE;
    private ValueAnimator animator;

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
        // Read here at construction, whereas the library reads the property at start() when no
        // start value was set.
        this.startValue = property.getValue(view);
    }

    @SuppressWarnings("unchecked")
    public T setStartValue(float startValue) {
        this.startValue = startValue;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setStartVelocity(float startVelocity) {
        this.startVelocity = startVelocity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMinValue(float minValue) {
        this.minValue = minValue;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return (T) this;
    }

    abstract float endValue();

    abstract ValueAnimator configure(ValueAnimator animator);

    public void start() {
        // Restarts a running animation, where the library's start() does nothing while running.
        cancel();
        float end = Math.max(minValue, Math.min(maxValue, endValue()));
        animator = configure(ValueAnimator.ofFloat(startValue, end));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                property.setValue(view, (Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
