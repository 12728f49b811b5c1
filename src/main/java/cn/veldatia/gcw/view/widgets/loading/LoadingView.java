/*
 * Shows a LoadingDrawable as the header of a pull-to-refresh PtrFrameLayout and drives it from
 * that layout's UI callbacks. setUp must be called before any callback or draw, because it creates
 * the tension indicator those methods read. A pull past full over-drag shows frame 2, and a
 * smaller pull shows frame 1. A refresh starts the looping animation, and completion stops it.
 */
package cn.veldatia.gcw.view.widgets.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.veldatia.gcw.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

/**
 * The ui-handler for the loading.
 */
public class LoadingView extends View implements PtrUIHandler {

    private LoadingDrawable drawable;

    private PtrTensionIndicator indicator;

    private PtrFrameLayout frameLayout;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.title_bar_bg);
        // Passing this view lets the drawable's setters call invalidate on it.
        drawable = new LoadingDrawable(getContext(), this);
    }

    public void setUp(PtrFrameLayout frameLayout) {
        this.frameLayout = frameLayout;
        indicator = new PtrTensionIndicator();
        frameLayout.setPtrIndicator(indicator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to 5/4 of the drawable's centre Y plus vertical padding. For example, a
        // centerY of 180 px gives 225 px plus padding, because the multiply runs before the
        // integer divide. The width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                drawable.getCenterY() * 5 / 4 + getPaddingTop() + getPaddingBottom(),
                MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The bounds are view-sized and shifted by the padding, but draw places the bitmap by its
        // centre point rather than by these bounds.
        drawable.setBounds(left, top, left + r - l, top + b - t);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        drawable.setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawable.draw(canvas);
        indicator.getOverDragPercent();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        drawable.start();
        float progress = indicator.getOverDragPercent();
        drawable.setOffset(indicator.getCurrentPosY());
        drawable.setProgress(progress);
        invalidate();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        float progress = indicator.getOverDragPercent();
        // stop() zeroes the progress, so the value read above is written back afterwards.
        drawable.stop();
        drawable.setOffset(indicator.getCurrentPosY());
        drawable.setProgress(progress);
        invalidate();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                  PtrIndicator ptrIndicator) {

        float progress = indicator.getOverDragPercent();
        drawable.setOffset(indicator.getCurrentPosY());
        drawable.setProgress(progress);
        // For example, an over-drag percent of 1.2 selects frame 2, while 0.8 or exactly 1.0
        // selects frame 1.
        if (progress > 1.0f) {
            drawable.updateFrame(2);
        } else {
            drawable.updateFrame(1);
        }
        invalidate();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // An invalidation from the loading drawable redraws this view; any other drawable gets the
        // default handling.
        if (dr == drawable) {
            invalidate();
        } else {
            super.invalidateDrawable(dr);
        }
    }
}
