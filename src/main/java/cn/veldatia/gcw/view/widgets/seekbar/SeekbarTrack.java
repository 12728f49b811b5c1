/*
 * Draws one horizontal bar of the seek bar as a filled rectangle between left and right, narrowed
 * vertically inside its top-to-bottom box. A colour of -1 means the default colour is used.
 */
package cn.veldatia.gcw.view.widgets.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class SeekbarTrack
{
    //滑动条默认颜色
    private static final int DEFAULT_COLOR = 0xff7ae5e2;
    
    private int color = -1;

    private float left = 0;

    private float top = 0;

    private float right = 500;

    private float bottom = 100;

    private Context context ;

    private Paint paint;

    SeekbarTrack(Context context)
    {
        this.context = context;
    }

    void setOrigin(float x, float y)
    {
        left = x;
        top = y;
    }

    /**
     * 设置右边距
     */
    void setRight(float x)
    {
        right = x;
    }

    void setExtent(float x, float y)
    {
        right = x;
        bottom = y;
    }

    void setColor(int color)
    {
        this.color = color;
    }

    private void initPaint()
    {
        // The paint is created once, and its colour is reapplied on every draw.
        if (paint == null) {
            paint = new Paint();
        }

        if (color == -1) {
            color = DEFAULT_COLOR;
        }

        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * 绘制拖动条
     */
    void draw(Canvas canvas)
    {
        initPaint();
        // The drawn band runs from top plus 2/9 of the box height down to bottom minus 4/9 of it.
        // For example, top 20 and bottom 80 give heigth 26.67 and a band from 33.3 to 53.3.
        float heigth =(bottom - top) * 4 / 9;
        //绘制线条
        canvas.drawRect(left, top + heigth / 2, right, bottom - heigth, paint);
    }
}
