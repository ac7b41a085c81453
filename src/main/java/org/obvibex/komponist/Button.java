/*
 * Draws a bitmap at a set position on a canvas and tests whether a point falls inside its
 * rectangle.
 */
package org.obvibex.komponist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class Button {
    Paint paint = new Paint();
    Bitmap sourceBitmap;
    int x;
    int y;
    int width;
    int height;
    Bitmap scaledBitmap;

    Button(Bitmap bitmap) {
        sourceBitmap = bitmap;
        scaledBitmap = bitmap; //non-scaled is default
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    void setPosition(float x, float y, float width) {
        this.x = (int) x;
        this.y = (int) y;
        this.width = (int) width;
        // Height follows the source aspect ratio. For example, a 200x100 source placed at width 50
        // gets height 25.
        height = (int) (width * sourceBitmap.getHeight() / sourceBitmap.getWidth());
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, this.width, this.height, true);
    }

    void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // Keeps the current width and height, so a new bitmap is stretched to them rather than
        // keeping its own aspect ratio.
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, true);
    }

    void draw(Canvas canvas) {
        canvas.drawBitmap(scaledBitmap, x, y, paint);
    }

    boolean isHit(int x, int y) {
        // Edges are inclusive, so a point exactly at x + width still counts as a hit.
        return (x >= this.x) && (x <= (this.x + width)) && (y >= this.y) && (y <= (this.y + height));
    }
}
