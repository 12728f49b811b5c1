/*
 * A two-state switch drawn from bitmaps: a track image for on or off, with a thumb drawn over it.
 * onTouch updates thumbX, pressed and checked, then invalidates. onDraw turns those fields, plus
 * pendingToggle, into a track choice and a clamped thumb position. The view is always measured to
 * the on bitmap's size. The listener hears only changes made by touch, never those made by
 * setChecked.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.Logger;

// 自定义控件需要监听touch事件，所以要实现OnTouchListener
public class SlipButton extends View implements View.OnTouchListener {
    // 设置监听，用来监听checkbox状态的改变
    private OnCheckedChangeListener checkedListener;

    // 是否在滑动
    private boolean pressed = false;
    // 开关当前状态
    private boolean checked = false;
    // 开
    private Bitmap onBitmap;
    // 关
    private Bitmap offBitmap;

    // 滑块
    private Bitmap thumbBitmap;
    // 滑块按下
    private Bitmap thumbPressed;
    // 滑块原图
    private Bitmap thumbNormal;
    // 按下的点
    private float downX;
    // 滑块的位置
    private float thumbX;
    /**
     * The vertical offset that centres the thumb on the track; a 60-high track and a 40-high thumb
     * give 10.
     */
    float thumbTop;
    // 滑动的矩形
    private Rect leftRect;
    /**
     * Only the left edges of the two rects are read, as the thumb's rest positions: 0, and the off
     * width minus the thumb width.
     */
    private Rect rightRect;


    // 是否有监听
    private boolean hasListener = false;
    // setChecked 设置后待绘制的选中状态
    private boolean pendingToggle;

    public SlipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBitmaps();
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps();
    }

    public SlipButton(Context context) {
        super(context);
        initBitmaps();
    }

    /**
     * This must run in every constructor, since drawing, measuring and touch handling all read
     * these bitmaps. The three thumb bitmaps decode the same resource, so the pressed and normal
     * thumbs look alike.
     */
    private void initBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.slip_on);
        offBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.slip_off);
        thumbNormal = BitmapFactory.decodeResource(getResources(),
                cn.veldatia.gcw.R.drawable.slip_btn);
        thumbPressed =  BitmapFactory.decodeResource(getResources(),
                cn.veldatia.gcw.R.drawable.slip_btn);
        thumbBitmap=BitmapFactory.decodeResource(getResources(),
                R.drawable.slip_btn);
        leftRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
        rightRect = new Rect(offBitmap.getWidth()
                - thumbBitmap.getWidth(),
                0, offBitmap.getWidth(),
                thumbBitmap.getHeight());
        thumbTop = (onBitmap.getHeight() - thumbBitmap.getHeight()) / 2.0F;
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = 0;
        // 创建一个默认的矩阵
        Matrix matrix = new Matrix();
        // 创建一个Paint对象
        Paint paint = new Paint();
        // 滑块绘制的x坐标
        float btnX;
        // Unlike the pressed field, this local picks the thumb image; it becomes true when the
        // thumb is in the track's left half.
        boolean isPressed = false;
        // 如果滑块的x坐标小于bitmap宽的一般
        if (thumbX < (onBitmap.getWidth() / 2)) {
            // Half widths use integer division. With a 100-wide track and a 40-wide thumb, a
            // thumbX of 30 is under 50, so btnX is 30 − 20 = 10, over the off track.
            btnX = thumbX - thumbBitmap.getWidth() / 2;
            // 绘制关闭bitmap
            canvas.drawBitmap(offBitmap, matrix, paint);
            isPressed = true;
        } else {
            // 获取按钮X
            btnX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            // 绘制开启bitmap
            canvas.drawBitmap(onBitmap, matrix, paint);
            isPressed = false;
        }
        // 如果正在滑动
        if (pressed) {
            // While dragging, the thumb is centred on the finger but held at the track's ends:
            // with 100 and 40, thumbX 120 gives 80 and thumbX −5 gives 0.
            if (thumbX >= onBitmap.getWidth())
                btnX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
            else if (thumbX < 0)
                btnX = 0;
            else
                btnX = thumbX - thumbBitmap.getWidth() / 2;

        } else if (checked) {
            // At rest and checked, the thumb sits at its right rest, and the on track is drawn
            // again over whichever track the first branch chose.
            btnX = rightRect.left;
            // 绘制开bitmap
            canvas.drawBitmap(onBitmap, matrix, paint);
            isPressed = false;
        } else {
            btnX = leftRect.left;
        }
        // setChecked(true) forces one draw with the on track and the thumb on the right, then
        // clears the flag; setChecked(false) leaves the flag off.
        if (pendingToggle) {
            canvas.drawBitmap(onBitmap, matrix, paint);
            btnX = rightRect.left;
            pendingToggle = !pendingToggle;
            isPressed = false;
        }

        // 当滑块滑动的区域小于0时
        if (btnX < 0) {
            x = 0;
        } else if (btnX > onBitmap.getWidth()- thumbBitmap.getWidth()) {
            // 当滑块滑动的区域大于bitmap
            x = onBitmap.getWidth() - thumbBitmap.getWidth();
        } else {
            x = btnX;
        }
        // x is btnX clamped to the range from 0 to the track width minus the thumb width; with 100
        // and 40, a btnX of 80 is drawn at 60.
        if (isPressed) {
            canvas.drawBitmap(thumbPressed, x, thumbTop, paint);
        } else {
            canvas.drawBitmap(thumbNormal, x, thumbTop, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取触屏事件
        switch (event.getAction()) {
            // Touches to the right of or below the track are not consumed and skip the redraw.
            case MotionEvent.ACTION_DOWN:
                // 滑动的那一块超过bitmap返回false;
                if ((event.getX() > onBitmap.getWidth()) || event.getY() > onBitmap.getHeight())
                    return false;
                // downX is kept so that ACTION_UP can tell a tap from a drag.
                pressed = true;
                // 获取按下点的X坐标
                thumbX = downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The thumb position may leave the track here; onDraw clamps it.
                thumbX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                pressed = false;
                boolean lastChecked = checked;
                // The release point picks the side; with a 100-wide track, releasing at 50 or more
                // turns the switch on.
                if (event.getX() >= (onBitmap.getWidth() / 2)) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    thumbX = thumbX - thumbBitmap.getWidth() / 2;
                    checked = false;
                }
                // 状态未改变时（点击），切换状态
                // a drag (moved past the touch slop) settles where it is released
                if (lastChecked == checked && Math.abs(event.getX() - downX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // A tap traced on a 100-wide unchecked track: a tap at 20 that moves less than
                    // the slop gives off from the release side, which is unchanged, so the switch
                    // flips to on with thumbX 100 and the listener fires.
                    checked = !lastChecked;
                    if(checked){

                    thumbX =onBitmap.getWidth();
                    } else
                        thumbX =0;
                }

                if (hasListener && lastChecked != checked) {
                    Logger.logDebug("onChanged");
                    checkedListener.onCheckedChanged(this, checked);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                boolean wasChecked = checked;
                // Cancel settles by the last thumb position instead of the finger, with no tap
                // toggle.
                if (thumbX >= (onBitmap.getWidth() / 2)) {
                    thumbX = onBitmap.getWidth() - thumbBitmap.getWidth() / 2;
                    checked = true;
                } else {
                    thumbX = thumbX - thumbBitmap.getWidth() / 2;
                    checked = false;
                }
                if (hasListener && wasChecked != checked) {
                    checkedListener.onCheckedChanged(this, checked);
                }
                break;
        }
        // 重新绘制控件
        invalidate();
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * 设置选项改变的监听
     **/
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // The listener runs only once this flag has been set.
        hasListener = true;
        checkedListener = listener;
    }

    /**
     * 选项改变后的回调
     **/
    public interface OnCheckedChangeListener {
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    /**
     * 设置状态
     **/
    public void setChecked(boolean value) {
        // Unlike a touch, this never calls the listener.
        pendingToggle = value;
        checked = value;
        // the thumb moves to the new side, as a tap puts it, so the track drawn matches
        thumbX = value ? onBitmap.getWidth() : 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
    }
}
