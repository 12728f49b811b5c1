/*
 * A media seek bar drawn as three stacked horizontal tracks (background, buffered and played) with
 * a play/pause bitmap thumb that the user can drag. Progress values are clamped to
 * minValue–maxValue and turned into a 0–1 rate, which sets each track's right edge and the thumb's
 * x. Touch drags go the other way: the touch x becomes a progress value that is reported to the
 * OnSeekBarChangeListener. The tracks and thumb are built in onSizeChanged, so setters called
 * before the first layout only store values, and onSizeChanged applies them. The height is the
 * play bitmap's height.
 */
package cn.veldatia.gcw.view.widgets.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.veldatia.gcw.R;

public class Seekbar extends View
{
    /**
     * OnSeekBarChangeListener
     *
     */
    public interface OnSeekBarChangeListener
    {
        void onStartTrackingTouch(Seekbar seekBar);

        void onProgressChanged(Seekbar seekBar, int progress,
                               boolean fromUser);

        void onStopTrackingTouch(Seekbar seekBar);
    }
    /* 当前的进度*/
    private int progress;
    /* 最小的进度*/
    private int minValue = 0;
    /* 最大的进度*/
    private int maxValue = 100;
    /* 播放状态*/
    private boolean playing = true;
    /* 缓冲的进度*/
    private int secondaryProgress;
    /* 拖动条*/
    private SeekbarTrack backgroundTrack;
    /* 已经播放*/
    private SeekbarTrack playedTrack;
    /* 缓冲条*/
    private SeekbarTrack secondaryTrack;
    /* playHead按钮*/
    private SeekbarThumb thumb;
    /* playHead的宽度*/
    private int thumbWidth;
    /* playHead的高度*/
    private int thumbHeight;
    // 开始坐标,即最左侧位置
    private float trackStart;

    private float trackTop;

    private float trackEnd;

    private float trackBottom;

    private float viewWidth;

    private float trackLength;

    private float viewHeight;

    private float lastTouchX;

    private OnSeekBarChangeListener changeListener = null;

    private int defaultWidth = 500;

    private int defaultHeight = 100;

    public Seekbar(Context context)
    {
        super(context);
    }

    public Seekbar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public Seekbar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // super gets the state it saved; onSizeChanged later applies these values to the
            // tracks and thumb.
            super.onRestoreInstanceState(bundle.getParcelable("super"));
            // These keys must match the ones written in onSaveInstanceState.
            this.progress = bundle.getInt("progress");
            this.secondaryProgress = bundle.getInt("SecondaryProgress");
            this.minValue = bundle.getInt("min");
            this.maxValue = bundle.getInt("max");
            this.playing = bundle.getBoolean("play");
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Parcelable onSaveInstanceState()
    {
        // The superclass state is kept in the Bundle with the five values.
        Bundle bundle = new Bundle();
        bundle.putParcelable("super", super.onSaveInstanceState());
        bundle.putInt("progress", this.progress);
        bundle.putInt("SecondaryProgress", this.secondaryProgress);
        bundle.putInt("min", minValue);
        bundle.putInt("max", maxValue);
        bundle.putBoolean("play", playing);
        return bundle;
    }


    /**
     * 设置播放状态
     */
    public void setPlayStatus(boolean isPlaying) {
        // The state is stored even before the thumb exists, and onSizeChanged applies it later.
        this.playing = isPlaying;
        if (thumb == null)
            return;
        thumb.setPlaying(playing);
        invalidate();
    }

    /**
     * 初始化必要的数据
     */
    private void readAttributes(Context context, AttributeSet attrs)
    {

    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l)
    {
        changeListener = l;
    }

    @Override
    protected void onMeasure(int wms, int hms)
    {
        int widthMode = MeasureSpec.getMode(wms);
        int heightMode = MeasureSpec.getMode(hms);

        int widthSize = MeasureSpec.getSize(wms);
        int heightSize = MeasureSpec.getSize(hms);

        int width = 0;
        int height = 0;

        // AT_MOST and EXACTLY both take the full offered width; only UNSPECIFIED falls back to
        // defaultWidth (500 px).
        if (widthMode == MeasureSpec.AT_MOST
                || widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = defaultWidth;
        }

        Resources res = getResources();

        // The height ignores the height spec and equals the play bitmap's height. thumbWidth feeds
        // the track inset computed in onSizeChanged.
        Bitmap thumbmap = BitmapFactory
                .decodeResource(res, R.drawable.play);

        thumbWidth = thumbmap.getWidth();
        thumbHeight = thumbmap.getHeight();

        height = thumbHeight;

        setMeasuredDimension(width, height);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Context context = getContext();
        // The tracks are inset by half the thumb width on each side. For example, a 60 px thumb in
        // a 600 px view gives trackStart 30, trackEnd 570 and trackLength 540, so a thumb left
        // edge from 0 to 540 spans the whole view.
        trackStart = thumbWidth / 2f;
        // The track box sits 20 px inside the top and bottom, and SeekbarTrack narrows the drawn
        // band further.
        trackTop = 20;

        trackEnd = w - trackStart;
        trackBottom = h - 20;

        viewWidth = w;
        trackLength = trackEnd - trackStart;

        viewHeight = h;

        // The tracks and thumb are created only here; values set before the first size change
        // are kept and applied below.
        secondaryTrack = new SeekbarTrack(context);

        secondaryTrack.setOrigin(trackStart, trackTop);
        // The track starts with zero width, because right equals left until setSecondaryProgress
        // below moves it.
        secondaryTrack.setExtent(trackStart, trackBottom);
        secondaryTrack.setColor(getResources().getColor(R.color.dark_black));
        backgroundTrack = new SeekbarTrack(context);
        backgroundTrack.setOrigin(trackStart, trackTop);
        backgroundTrack.setColor(getResources().getColor(R.color.seek_bar_bg));
        backgroundTrack.setExtent(trackEnd, trackBottom);

        playedTrack = new SeekbarTrack(context);
        playedTrack.setOrigin(trackStart, trackTop);
        playedTrack.setExtent(trackStart, trackBottom);
        playedTrack.setColor(getResources().getColor(R.color.seek_bar_play_bg));

        thumb = new SeekbarThumb(context);
        thumb.setPlaying(true);
        thumb.setPauseResource(R.drawable.pause);
        thumb.setPlayResource(R.drawable.play);
        // y stays 0 from here on, so the bitmap's top meets the view's top, matching a view height
        // equal to the thumb height.
        thumb.setPosition(0, 0);

        // Reapplies the play state and progress values stored before this view had a size.
        thumb.setPlaying(playing);
        setProgress(progress);
        setSecondaryProgress(secondaryProgress);
    }

    /**
     * 设置最大进度
     */
    public void setMaxValue(int maxValue) {
        // Only stores the new maximum: the current progress is neither re-clamped nor redrawn
        // until the next setProgress.
        this.maxValue = maxValue;
    }

    public void setProgress(int progress)
    {
        // For example, with the range 0–100, an input of 150 stores 100 and an input of -5 stores
        // 0.
        if (progress > maxValue) {
            this.progress = maxValue;
        } else if (progress < minValue) {
            this.progress = minValue;
        } else {
            this.progress = progress;
        }
        // Before onSizeChanged no track exists, so only the clamped value is kept.
        if (playedTrack == null)
            return;
        // rate is the fraction of the range covered. For example, a range of 0–100 with progress
        // 25, trackLength 540 and trackStart 30 puts the played edge at 165 and the thumb's left
        // edge at 135.
        float rate = (1f * (this.progress - minValue)) / (maxValue - minValue);
        playedTrack.setRight(rate * trackLength + trackStart);
        thumb.setX(rate * trackLength);
        invalidate();
    }

    /**
     * 获取进度
     * @return int 当前进度
     */
    public int getProgress() {
        return this.progress;
    }

    public void setSecondaryProgress(int progress)
    {
        secondaryProgress = progress;
        // Clamped the same way as progress, with the minimum checked first.
        if (secondaryProgress < minValue) {
            secondaryProgress = minValue;
        }
        if (secondaryProgress > maxValue) {
            secondaryProgress = maxValue;
        }
        if (secondaryTrack == null)
            return;
        float rate = (1f * (secondaryProgress - minValue))
                / (maxValue - minValue);
        secondaryTrack.setRight(rate * trackLength + trackStart);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result = false;
        if (!isEnabled()) {
            return result;
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:

                result = true;
                pressThumb(ev.getX(), ev.getY());
                break;

            case MotionEvent.ACTION_MOVE:

                result = true;
                dragThumb(ev.getX());

                // Stops a scrolling parent from taking the gesture during moves; the request is
                // dropped on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                result = true;
                getParent().requestDisallowInterceptTouchEvent(false);
                releaseThumb(ev.getX(), ev.getY());

                break;
        }

        return result;
    }

    private void dragThumb(float x)
    {
        // Only a drag that began with a press on the thumb moves it.
        if (thumb.isPressed()) {
            moveThumbTo(x);
        }
    }

    private void moveThumbTo(float x)
    {
        // A touch outside the track leaves the thumb where it last was rather than snapping it to
        // an end.
        if (x < trackStart || x > trackEnd) {
            return;
        }
        // The thumb's x is relative to trackStart while the played edge is absolute. For example,
        // a touch at 300 with trackStart 30 sets the thumb to 270 and the played right edge to
        // 300.
        thumb.setX(x - trackStart);
        playedTrack.setRight(x);
        lastTouchX = x;
        invalidate();

        if (changeListener != null) {
            // Progress is recomputed only when a listener is set, and the int cast truncates. For
            // example, x 300 with trackStart 30, trackLength 540 and range 0–100 gives 270/540 ×
            // 100 = 50.
            this.progress = (int) (1f * (x - trackStart) / trackLength * (maxValue - minValue));
            changeListener.onProgressChanged(this, progress, true);
        }
    }

    private void pressThumb(float x, float y)
    {
        // A second ACTION_DOWN while already pressed, or a touch that misses the thumb, is
        // ignored.
        if (!thumb.isPressed() && thumb.hitTest(x, y)) {

            thumb.press();
            invalidate();

            if (changeListener != null) {
                changeListener.onStartTrackingTouch(this);
            }
        }
    }

    private void releaseThumb(float x, float y)
    {
        if (thumb.isPressed()) {

            thumb.release();
            invalidate();

            if (changeListener != null) {
                changeListener.onStopTrackingTouch(this);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The background is painted first so the buffered and played bars cover it, and the thumb
        // goes last on top.
        backgroundTrack.draw(canvas);
        secondaryTrack.draw(canvas);
        playedTrack.draw(canvas);
        thumb.draw(canvas);
    }
}
