/*
 * Turns each PCM buffer into 32 bar heights between 0 and 1 and redraws them as filled bars rising
 * from the bottom in a fixed blue.
 */
package cn.com.dravavex.magicdisplay.view.AudioFx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 麦克风频谱 (the microphone's latest buffer drawn as bars: the peak level of each of BARS equal
 * slices of the samples)
 */
public class BaseVisualizerView extends View {
    public static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[BARS];

    public BaseVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#01C9FD"));
    }

    public void updateVisualizer(short[] pcm) {
        if (pcm == null || pcm.length == 0) return;
        // 256 samples give slices of 8; fewer than 32 samples give slices of 1, and the bars past
        // the end stay at 0.
        int slice = Math.max(1, pcm.length / BARS);
        for (int bar = 0; bar < BARS; bar++) {
            int peak = 0;
            for (int i = bar * slice; i < Math.min(pcm.length, (bar + 1) * slice); i++) {
                peak = Math.max(peak, Math.abs((int) pcm[i]));
            }
            // Divided by 32768 so the loudest sample, -32768, maps to exactly 1, a full-height
            // bar.
            levels[bar] = peak / 32768f;
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (float) BARS;
        for (int bar = 0; bar < BARS; bar++) {
            float top = getHeight() * (1 - levels[bar]);
            // One pixel of gap on each side keeps neighbouring bars apart.
            canvas.drawRect(bar * width + 1, top, (bar + 1) * width - 1, getHeight(), paint);
        }
    }
}
