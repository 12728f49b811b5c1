/*
 * Draws a four-frame loading animation as a bitmap centred at half the screen width and 60 dp
 * down. A repeating 500 ms integer animator feeds frame numbers through LoadingAnimatorListener
 * into setFrame, and callers can also pick a frame directly with updateFrame. Each public setter
 * stores its value and then invalidates both the host view and the drawable so the host redraws.
 * The constructor loads the bitmaps before anything can call setFrame or draw, because draw reads
 * the current frame's size.
 */
package cn.veldatia.gcw.view.widgets.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import cn.veldatia.gcw.R;

/**
 * The indicator which indicate the ptr-frame has been scrolled.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private static final int DURATION_MS = 500;// 动画时长

    private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator(); // 线性插值器

    //第1帧的位图
    private Bitmap frame1;

    //第2帧的位图
    private Bitmap frame2;

    //第3帧的位图
    private Bitmap frame3;

    //第4帧的位图
    private Bitmap frame4;


    //帧位图
    private Bitmap currentFrame;

    private ValueAnimator animator;
    // 屏幕宽度
    private int screenWidth;
    // 中央的宽
    private float centerX;

    // 中心的高
    private int centerY;
    // 偏移量
    private int offset;
    // 进度
    private float progress;

    private Context context;

    private Matrix matrix ;


    //是否在运行
    private boolean running;

    View view;

    //旋转角度
    private float rotation =0;

    public LoadingDrawable(Context context,View view) {
        this.view = view;
        this.context = context;
        matrix  = new Matrix();
        initDimensions();
        loadFrames();
        initAnimator();
    }

    //帧动画
    private final int frameIndex1 = 1;

    private final int frameIndex2 = 2;

    private final int frameIndex3 = 3;

    private final int frameIndex4 = 4;

    private void initAnimator() {
        // With the linear interpolator this yields 1 to 5 over each 500 ms cycle, so frames 1 to 4
        // each show for about 125 ms. The value 5 appears only at the cycle's very end, and
        // setFrame ignores it, so frame 4 stays.
        animator = ValueAnimator.ofInt(frameIndex1, frameIndex4+1);

        animator.addUpdateListener(new LoadingAnimatorListener(this));
        // Keeps the animation looping until stop() cancels it.
        animator.setRepeatCount(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(LINEAR_INTERPOLATOR);
        animator.setDuration(DURATION_MS);
    }

    private void loadFrames()
    {
        frame1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_01);
        frame2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_02);
        frame3 = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_03);
        frame4 = BitmapFactory.decodeResource(context.getResources(), R.drawable.loading_04);

        // Starting on frame 1 gives draw a bitmap before the animator first ticks.
        currentFrame = frame1;
    }

    private void initDimensions() {
        // centerY is the vertical centre of the frame in pixels; LoadingView measures its height
        // from it. dp2px reads the density PtrLocalDisplay.init stores (0 before it).
        in.srain.cube.views.ptr.util.PtrLocalDisplay.init(context);
        centerY = in.srain.cube.views.ptr.util.PtrLocalDisplay.dp2px(60.0F);
        // 获取屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1080-pixel-wide screen gives a centerX of 540.0.
        centerX = screenWidth * 0.50f;
        offset = 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        view.invalidate();
        invalidateSelf();
    }

    /**
     * This only picks the bitmap; redrawing is left to the caller, which is why the listener and
     * updateFrame invalidate after calling it.
     */
    final void setFrame(int frameIndex) {

        switch (frameIndex) {
            case frameIndex1:
                currentFrame = frame1;
                break;
            case frameIndex2:
                currentFrame = frame2;
                break;
            case frameIndex3:
                currentFrame = frame3;
                break;
            case frameIndex4:
                currentFrame = frame4;
                break;

            // Values outside 1 to 4, including the animator's closing 5, leave the current frame
            // unchanged.
            default:break;
        }
    }
    public void updateFrame(int frameIndex)
    {
        setFrame(frameIndex);
        view.invalidate();
        invalidateSelf();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        view.invalidate();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        // Moves the origin so the bitmap's centre lands on (centerX, centerY). For example, a
        // 100×80 frame with centerX 540 and centerY 180 is drawn from (490, 140). The matrix is
        // never changed here, so the bitmap is drawn at that origin.
        canvas.translate(centerX - currentFrame.getWidth() / 2f ,
                centerY - currentFrame.getHeight() / 2f );
        canvas.drawBitmap(currentFrame,matrix,null);
        // Restoring the save point keeps the translation from affecting whatever the host view
        // draws afterwards.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        running = true;
        animator.start();
    }

    @Override
    public void stop() {
        // Cancelling ends the loop, and setProgress(0) resets the progress and requests a redraw.
        animator.cancel();
        running = false;
        setProgress(0);
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    public int getCenterY() {
        return centerY;
    }
}
