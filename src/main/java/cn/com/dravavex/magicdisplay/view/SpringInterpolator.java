/*
 * Easing curve that starts at 0, overshoots 1 and settles back with shrinking oscillation.
 */
package cn.com.dravavex.magicdisplay.view;

import android.view.animation.Interpolator;

/**
 * 弹簧interpolator
 *
 */
public class SpringInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return (float)(Math.pow(2,-10*input)*Math.sin((input-0.2375)*(2*Math.PI)/0.95)+1);
    }
}
