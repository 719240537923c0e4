/*
 * Stand-in for support-dynamic-animation's SpringForce: the spring's damping ratio and stiffness.
 */
package android.support.animation;

public final class SpringForce {

    float dampingRatio = 0.5f;
    float stiffness = 1500f;

    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }
}
