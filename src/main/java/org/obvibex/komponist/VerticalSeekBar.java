/*
 * SeekBar drawn and operated vertically. Measuring swaps the width and height specs, and drawing
 * rotates the canvas by -90 degrees. Size changes reach SeekBar with width and height swapped.
 * Touches map the vertical position to progress, with the top at maximum.
 */
package org.obvibex.komponist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas c) {
        // Rotating by -90 degrees turns the horizontal track upward. Translating by -height brings
        // it back into the visible area, with the start at the bottom.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the specs swapped so SeekBar measures as if horizontal, then swaps the measured
        // result back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Set to true on any down, move or up event and never reset to false within this class.
     */
    public boolean dragging = false;

    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                dragging = true;
                // Progress is max minus the touched fraction of the height. For example, max 100,
                // height 200 and y 50 give 100 - 25 = 75. A y outside the view gives a value
                // outside 0..max, which setProgress clamps.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Re-runs the swapped size handling with the current size after each progress
                // change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            default:
                break;
        }
        return true;
    }

}
