/*
 * Stand-in for support-dynamic-animation's SpringAnimation: the property springs to its final
 * position, overshooting more the less the spring is damped, faster the stiffer it is.
 */
package android.support.animation;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public final class SpringAnimation extends DynamicAnimation<SpringAnimation> {

    private final float finalPosition;
    private final SpringForce spring = new SpringForce();

    public SpringAnimation(View view, ViewProperty property, float finalPosition) {
        super(view, property);
        this.finalPosition = finalPosition;
    }

    public SpringForce getSpring() {
        return spring;
    }

    @Override
    float endValue() {
        return finalPosition;
    }

    @Override
    ValueAnimator configure(ValueAnimator animator) {
        animator.setDuration((long) (2 * Math.PI / Math.sqrt(spring.stiffness) * 1000));
        animator.setInterpolator(new OvershootInterpolator(2f * (1f - spring.dampingRatio)));
        return animator;
    }
}
