/*
 * Paints a TextView's text with a horizontal linear gradient across the view's width. Colours set
 * through JianbianText(String, String) take effect once the view has a non-zero width: at once if
 * it is already laid out, otherwise on the next size change.
 */
package com.alsarex.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text drawn with a left-to-right colour gradient (渐变).
 */
public class JianbianText extends TextView {
    private int startColor;
    private int endColor;
    private boolean gradient;

    public JianbianText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the gradient's colours, e.g. "#0B68FF" to "#01B1FF". */
    public void JianbianText(String startColor, String endColor) {
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
        // the method exits before gradient is set.
        this.startColor = Color.parseColor(startColor);
        this.endColor = Color.parseColor(endColor);
        this.gradient = true;
        applyGradient(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyGradient(w);
    }

    private void applyGradient(int width) {
        // The width is 0 before the first layout, so no shader is set; onSizeChanged applies it
        // later. A new shader is built for each width, and CLAMP keeps the end colours past the
        // gradient's ends.
        if (gradient && width > 0) {
            getPaint().setShader(new LinearGradient(0, 0, width, 0, startColor, endColor, Shader.TileMode.CLAMP));
            invalidate();
        }
    }
}
