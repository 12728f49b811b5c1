/*
 * Holds the seek bar thumb's position, pressed flag and play state, and draws the thumb either as
 * a play/pause bitmap or, when no resources are set, as an antialiased circle. Seekbar sets x,
 * toggles press and release from touch events, and asks hitTest whether a touch lands on the
 * thumb. Any resource setter switches to bitmap mode. In bitmap mode the picture comes from the
 * pause resources while playing and from the play resources otherwise.
 */
package cn.veldatia.gcw.view.widgets.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.Logger;

public class SeekbarThumb
{
    private static final int DEFAULT_NORMAL_COLOR = 0xff33b5e5;

    private static final int DEFAULT_PRESSED_COLOR = 0xff1f8fe5;

    private boolean playing;

    private int pauseResId;

    private int pausePressedResId;

    private int playResId;

    private int playPressedResId;

    private boolean useBitmap = false;

    private float radius = 0;

    /**
     * -1 marks that no colour was given; initPaints then substitutes the default.
     */
    private int normalColor = -1;

    private int pressedColor = -1;

    private float x = 0;

    private float y = 0;

    private boolean pressed = false;

    private Context context;

    private Resources resources;

    private Paint normalPaint;

    private Paint pressedPaint;

    SeekbarThumb(Context context)
    {
        this.context = context;
        resources = context.getResources();
    }

    void setPlaying(boolean playing)
    {
        this.playing = playing;
    }

    void setPauseResource(int resId)
    {
        setPauseResources(resId, resId);
    }

    void setPauseResources(int normalResId, int pressedResId)
    {
        useBitmap = true;

        pauseResId = normalResId;
        pausePressedResId = pressedResId;
    }

    void setPlayResource(int resId)
    {
        setPlayResources(resId, resId);
    }

    void setPlayResources(int normalResId, int pressedResId)
    {
        useBitmap = true;

        playResId = normalResId;
        playPressedResId = pressedResId;
    }

    boolean isPressed()
    {
        return pressed;
    }

    void press()
    {
        pressed = true;
    }

    public void release()
    {
        pressed = false;
    }

    void setRadius(int r)
    {
        this.radius = r;
    }

    void setPauseResourceBoth(int resId)
    {
        setPauseResources(resId, resId);
    }

    void setColors(int normal, int pressed)
    {
        normalColor = normal;
        pressedColor = pressed;
    }

    private void initPaints()
    {
        // Paints are created lazily on first circle draw, and their colours are reapplied on every
        // draw so that setColors takes effect.
        if (normalPaint == null) {
            normalPaint = new Paint();
        }

        if (normalColor == -1) {
            normalColor = DEFAULT_NORMAL_COLOR;
        }

        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);

        if (pressedPaint == null) {
            pressedPaint = new Paint();
        }

        if (pressedColor == -1) {
            pressedColor = DEFAULT_PRESSED_COLOR;
        }

        pressedPaint.setColor(pressedColor);
        pressedPaint.setAntiAlias(true);
    }

    void setX(float x)
    {
        this.x = x;
    }

    void setPosition(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

	boolean hitTest(float touchX, float touchY)
    {
        // In bitmap mode the radius becomes half the play bitmap's width, using integer division
        // (a 61 px bitmap gives 30). This replaces any setRadius value.
        if (useBitmap) {
            Bitmap bitmap = BitmapFactory
                    .decodeResource(resources, R.drawable.play);
            radius = bitmap.getWidth()/2;
        }

        // The hit box is centred at (x + radius/2, y + radius/2) and reaches radius each way. For
        // example, radius 30 at x 100, y 0 accepts touchX 85–145 and touchY -15–45.
        float width = radius / 2;
        Logger.logDebug("width:"+width);
        if ((Math.abs(touchX - x - width) <= radius &&
        		Math.abs(touchY - y - width) <= radius)) {
            Logger.logDebug("click");
            return true;
        }else {
        	Logger.logDebug("unClick");
        	return false;
        }
    }

    void draw(Canvas canvas)
    {
        if (useBitmap) {
            Bitmap bitmap ;
            // While playing, the pause picture is shown; otherwise the play picture is shown. The
            // pressed variant is used while the thumb is held.
            if (playing) {
                bitmap = BitmapFactory.decodeResource(resources,
                        pressed ? pausePressedResId : pauseResId);
            } else {
                bitmap = BitmapFactory.decodeResource(resources,
                        pressed ? playPressedResId : playResId);
            }

            // (x, y) is the bitmap's top-left corner.
            canvas.drawBitmap(bitmap, x, y, null);
        } else {
            initPaints();

            canvas.save();
            // Draws a circle of diameter radius whose bounding box starts at (x, y).
            canvas.drawCircle(x + radius / 2, y + radius / 2, radius / 2,
                    pressed ? pressedPaint : normalPaint);

            canvas.restore();
        }
    }
}
