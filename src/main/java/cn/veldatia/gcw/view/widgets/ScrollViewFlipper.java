/*
 * A view flipper that changes pages with direction-matched slide animations, schedules a timer
 * task 5000 ms after each page change, and keeps ancestor views from taking horizontal swipes.
 * Manual flips go through startAutoScroll, which reports the shown child to the page listener and
 * reschedules the single pending timer task. onInterceptTouchEvent decides on each move whether
 * ancestors may intercept, and it feeds every intercepted event to a gesture detector.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ViewFlipper;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.Logger;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ScrollViewFlipper extends ViewFlipper {

    private OnPageChangeListener pageListener;
    private final int autoScrollInterval = 5000;//ms

    /**
     * The Handler has no arguments, so the timer runs on the looper of the thread that built the
     * view.
     */
    Handler handler = new Handler();
    Runnable autoScrollTask = new FlipRunnable(this);
    GestureDetector gestureDetector;
    public ScrollViewFlipper(Context context) {
        super(context);
        gestureDetector = new GestureDetector(
                new FlipGestureListener(this));
    }

    public ScrollViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(
                new FlipGestureListener(this));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageListener = listener;
    }

    /**
     * Sets the forward animation pair before showNext. The timer then restarts, so a manual flip
     * pushes the pending timer task a full interval away.
     */
    final void showNextPage() {

        setInAnimation(getContext(), R.anim.in_rightleft);
        setOutAnimation(getContext(), R.anim.out_rightleft);
        showNext();
        startAutoScroll();
    }

    final void showPreviousPage() {

        setInAnimation(getContext(), R.anim.in_leftright);
        setOutAnimation(getContext(), R.anim.out_leftright);
        showPrevious();
        startAutoScroll();
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }

    public void startAutoScroll() {
        if (pageListener != null) {
            pageListener.onPageChanged(getDisplayedChild());
        }
        // Removing first keeps at most one task pending, however often this is called.
        handler.removeCallbacks(autoScrollTask);
        handler.postDelayed(autoScrollTask, autoScrollInterval);
    }
    float downY = 0;
    float downX = 0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so later moves compare against the same frame
                // even if the view shifts.
                downY = ev.getRawY();
                downX = ev.getRawX();
                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                allowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                Logger.logDebug("=== move ==="+dx +" "+dy);
                // Ancestors stay blocked only for a clearly horizontal drag. For example, dx 15
                // with dy 5 keeps them blocked, while dx 8 (not over 10), or dx 20 with dy 30,
                // releases them so vertical scrolling can pass up.
                if (Math.abs(ev.getRawX() - downX) > 10 && dx > dy) {
                    disallowParentIntercept();
                } else {
                    allowParentIntercept();
                }
                break;
            default:
                // Any other action, such as an extra pointer, blocks the ancestors.
                disallowParentIntercept();

        }

        // Whether this view intercepts depends on what the gesture detector reports for this
        // event.
        return gestureDetector.onTouchEvent(ev);
    }

    private void disallowParentIntercept() {

        // Walks every ancestor up to the root, not only the direct parent.
        ViewParent parent = getParent();
        for (; parent != null; parent = parent.getParent()) {

            // PtrFrameLayout gets its own disableWhenHorizontalMove(true) call in addition to the standard request.
            if (parent instanceof  PtrFrameLayout){
                ((PtrFrameLayout)parent).disableWhenHorizontalMove(true);
            }
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void allowParentIntercept() {

        ViewParent parent = getParent();
        for (; parent != null; parent = parent.getParent()) {
            if (parent instanceof  PtrFrameLayout){
                ((PtrFrameLayout)parent).disableWhenHorizontalMove(false);
            }
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }
}
