/*
 * Stand-in for support-dynamic-animation's FlingAnimation: the property coasts from its start at the
 * start velocity and slows down by its friction.
 */
package android.support.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class FlingAnimation extends DynamicAnimation<FlingAnimation> {

    private float friction = 1f;

    public FlingAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public FlingAnimation setFriction(float friction) {
        this.friction = friction;
        return this;
    }

    /**
     * Under a constant deceleration of 4.2 * friction per second, the velocity runs out after
     * v / (4.2 f) seconds, having covered half of v times that.
     */
    private float seconds() {
        return Math.abs(startVelocity) / (4.2f * friction * 1000f);
    }

    @Override
    float endValue() {
        return startValue + startVelocity * seconds() / 2f;
    }

    @Override
    ValueAnimator configure(ValueAnimator animator) {
        animator.setDuration((long) (seconds() * 1000));
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }
}
