/*
 * Shrinks a TextView's font until its text fits the width it is measured with, never going above
 * the size last set through setTextSize. onMeasure and onTextChanged both call fitTextToWidth,
 * which binary-searches a pixel size using a copied Paint. The setTextSize overrides record the
 * upper bound in originalTextSize, while fitting goes through the superclass setter so it never
 * changes that bound.
 */
package org.obvibex.komponist;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.util.AppUtils;

/**
 * A TextView that shrinks its font size so that the text fits the
 * available width.
 */
public class FontFitTextView extends TextView
{
    /**
     * Scratch copy of the view's paint, used only for measuring, so trying sizes never alters the
     * paint used for drawing.
     */
    Paint paint;
    /**
     * Upper bound in pixels for fitting; getTextSize returns pixels, so both setters store it in
     * that unit whatever unit they were given.
     */
    public float originalTextSize;

    public FontFitTextView(Context context)
    {
        super(context);
        initPaint();
    }

    public FontFitTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initPaint();
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.set(this.getPaint());
        originalTextSize = getTextSize();
    }

    private void fitTextToWidth(String text, int columnWidth)
    {
        if (columnWidth > 0)
        {
            // Padding is subtracted because only the inner width holds text.
            int availableWidth = columnWidth - this.getPaddingLeft() - this.getPaddingRight();

            // max size
            float hi = 100;
            // min size
            float lo = 2;

            final float threshold = 0.5f; // How close we have to be

            paint.set(this.getPaint());

            // The range from 2 to 100 px is halved until it spans at most 0.5, which takes 8
            // steps, since 98 halved eight times is about 0.38.
            while ((hi - lo) > threshold)
            {
                float size = (hi + lo) / 2;
                paint.setTextSize(size);
                if (paint.measureText(text) >= availableWidth)
                    hi = size; // too big
                else
                    lo = size; // too small
            }

            // Use lo so that we undershoot rather than overshoot
            // super's setter, so fitting never lowers the configured upper bound.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(lo, originalTextSize));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec size is used whatever its mode, and the measured width is then forced to it
        // while the height measured by super is kept.
        int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        AppUtils.logDebug("Parentwidth is " + parentWidth);
        int height = getMeasuredHeight();
        fitTextToWidth(getText().toString(), parentWidth);
        setMeasuredDimension(parentWidth, height);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after)
    {
        // Before layout getWidth is 0, so the columnWidth check in fitTextToWidth makes this do
        // nothing until the view has a width.
        fitTextToWidth(text.toString(), getWidth());
    }

    @Override
    public void setTextSize(float size)
    {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }
}
