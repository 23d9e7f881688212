/*
 * Visibility transition along one of three axes. The constructor builds a primary animator from
 * the axis and direction, pairs it with a fade-through secondary animator, and hands both to the
 * base class. Duration and easing come from fixed theme attributes, whether the view is appearing
 * or disappearing.
 */
package com.talrevia.mapsdk;

import androidx.annotation.AttrRes;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MaterialAxisTransition extends MaterialVisibilityTransition<VisibilityAnimator> {
    @AttrRes
    private static final int MOTION_DURATION = MaterialR.attr.motionDurationLong1;
    @AttrRes
    private static final int MOTION_EASING = MaterialR.attr.motionEasingEmphasizedInterpolator;
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;
    public static final int AXIS_Z = 2;
    private final int axis;
    private final boolean forward;

    public MaterialAxisTransition(int axis, boolean forward) {
        // The animators come from static helpers because nothing may run before super. The fields
        // are set afterwards and only feed the getters.
        super(createLayout(axis, forward), createFadeDefault());
        this.axis = axis;
        this.forward = forward;
    }

    private static VisibilityAnimator createLayout(int axis, boolean forward) {
        // Axes 0 and 1 build slide animators whose edge argument depends on forward, and axis 2
        // builds a scale animator. These cases match AXIS_X, AXIS_Y and AXIS_Z.
        switch (axis) {
            case 0:
                return new SlideDistanceAnimator(forward ? 8388613 : 8388611);
            case 1:
                return new SlideDistanceAnimator(forward ? 80 : 48);
            case 2:
                return new ScaleAnimator(forward);
            default:
                // Any other axis value fails here at construction, not later during animation.
                throw new IllegalArgumentException("Invalid axis: " + axis);
        }
    }

    private static VisibilityAnimator createFadeDefault() {
        return new FadeThroughAnimator();
    }

    @Override
    @AttrRes
    int getDurationThemeAttrResId(boolean appearing) {
        // The appearing flag is ignored, so both directions share one duration attribute.
        return MOTION_DURATION;
    }

    @Override
    @AttrRes
    int getEasingThemeAttrResId(boolean appearing) {
        return MOTION_EASING;
    }

    public int getAxis() {
        return this.axis;
    }

    public boolean isForward() {
        return this.forward;
    }

    /**
     * Marker annotation kept only in source and restricted to the library group. It carries no
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public @interface AxisType {
    }
}
