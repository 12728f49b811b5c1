/*
 * Draws a text view so that its left compound drawable and its text sit together in the horizontal
 * middle, by shifting the canvas before the normal drawing; with no left drawable it draws as
 * usual.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.veldatia.gcw.util.Logger;

public class CenteredDrawableTextView extends TextView {
    public CenteredDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenteredDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenteredDrawableTextView(Context context) {
        super(context);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if(drawables!=null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The shift is half the spare width: width 300, text 100, drawable 24 and padding
                // 8 give a body of 132 and a shift of 84.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
                Logger.logDebug("bodyWidth:"+bodyWidth);
                Logger.logDebug("getWidth:"+getWidth());
            }
        }
        // This runs after the translate, so the whole drawing moves.
        super.onDraw(canvas);
    }

}
