/*
 * Draws one string roughly centered on the drawable's bounds, colored by whether it matches a
 * shared highlighted text. The static tempText and txtColor select and color the highlight.
 * defaultColor is also static, so each new instance overwrites the normal color for all instances.
 * Centering is approximated by a per-character offset picked from the screen width, not by
 * measuring the text.
 */
package com.gallalio.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

@SuppressWarnings("deprecation")
public class TextDrawable extends Drawable {

    public static int defaultColor;
    public static String tempText;
    public static int txtColor;
    private Context mContext;
    private final Paint paint;
    private final String text;
    private int x;
    private int y;

    static {
        defaultColor = -16777216;
        txtColor = -16777216;
    }

    public TextDrawable(String text, int color, Context pContext) {
        this.mContext = pContext;
        this.text = text;
        defaultColor = color;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFakeBoldText(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Unit 2 is COMPLEX_UNIT_SP, so 17sp is converted to pixels with the display's scaled
        // density, and the cast drops any fraction.
        float textSize = (int) TypedValue.applyDimension(2, 17.0f, this.mContext.getResources().getDisplayMetrics());
        DisplayMetrics metrics = pContext.getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // x is a per-character shift left and y a downward baseline shift. Screens narrower than
        // 240 px set neither, leaving both at 0.
        if (widthPixels >= 240 && widthPixels < 480) {
            this.x = 6;
            this.y = 8;
        } else if (widthPixels >= 480 && widthPixels < 720) {
            this.x = 8;
            this.y = 10;
        } else if (widthPixels >= 720 && widthPixels < 1080) {
            this.x = 11;
            this.y = 13;
        } else if (widthPixels >= 1080) {
            this.x = 16;
            this.y = 18;
        }
        this.paint.setTextSize(textSize);
    }

    public void draw(Canvas canvas) {

        final Rect bounds = getBounds();
        // The match ignores case, and a null or empty tempText never highlights.
        if (!TextUtils.isEmpty(tempText) && this.text.equalsIgnoreCase(tempText)) {
            this.paint.setColor(txtColor);
        } else {
            this.paint.setColor(defaultColor);
        }
        // Example: at 720 px wide (x = 11), a 4-letter word starts 44 px left of center and sits
        // 13 px below it.
        canvas.drawText(this.text, (float) (bounds.centerX() - (this.x * this.text.length())), (float) (bounds.centerY() + this.y), this.paint);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public String getText() {
        return this.text;
    }
}
