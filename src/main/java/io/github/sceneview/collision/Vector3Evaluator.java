package io.github.sceneview.collision;

import android.animation.TypeEvaluator;

/** A type evaluator interpolating between two {@link Vector3} using their {@link Vector3#lerp(Vector3, Vector3, float)}. */
public class Vector3Evaluator implements TypeEvaluator<Vector3> {
    @Override
    public Vector3 evaluate(float fraction, Vector3 startValue, Vector3 endValue) {
        // lerp takes the fraction last, so evaluate's arguments are reordered here.
        return Vector3.lerp(startValue, endValue, fraction);
    }
}
