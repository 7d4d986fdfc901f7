/*
 * Draws a shape as an optional filled body with an outline, one drawable per position. The static
 * ringColor and selectedPosition are shared by every instance. Changing selectedPosition decides
 * which drawable gets the ring color on its next draw.
 */
package com.gallalio.wheelview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class CircleDrawable extends ShapeDrawable {

    public static int ringColor;
    /**
     * Starts at -1, so until it is set, no drawable is selected unless its own position is -1.
     */
    public static int selectedPosition;
    private int color;
    private Paint mStrokePaint;
    private Paint mFullPaint;
    private int circlePosition;

    static {
        ringColor = Color.WHITE;
        selectedPosition = -1;
    }

    public CircleDrawable(Shape shape, int color,int circlePosition) {
        super(shape);
        this.color = -1;
        this.circlePosition = circlePosition;
        this.color = color;
        this.mStrokePaint = new Paint(1);
        this.mStrokePaint.setStyle(Paint.Style.STROKE);
        this.mFullPaint = new Paint(1);
        this.mFullPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Paint order is: base shape with the supplied paint, then the fill in this color, then the
     * outline on top. The fill is skipped when the color is -1.
     */
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        if (selectedPosition == circlePosition) {
            this.mStrokePaint.setColor(ringColor);
            this.mStrokePaint.setStrokeWidth(2.0f);
        } else {
            this.mStrokePaint.setColor(-1);
        }
        paint.setColor(-1);
        shape.draw(canvas, paint);
        if (this.color != -1) {
            // An unselected outline takes the fill color so it blends in, while the selected one
            // keeps ringColor.
            if (selectedPosition != circlePosition) {
                this.mStrokePaint.setColor(this.color);
            }
            this.mFullPaint.setColor(this.color);
            shape.draw(canvas, this.mFullPaint);
        }
        shape.draw(canvas, this.mStrokePaint);
    }


}
