/*
 * Moves the window's content into this layout and watches touches at the left edge. A rightward
 * drag that starts there shifts the content with the finger. On release, the content either slides
 * off and the activity finishes, or it springs back.
 */
package cn.veldatia.gcw.view.widgets.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; a drag that starts at a tracked edge moves the content with the
 * finger, and a release past a third of the width slides it away and finishes the activity.
 */
public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;
    /**
     * The edge strip's width in dp, converted at construction with rounding. At density 3 it is 60
     * px.
     */
    private static final int EDGE_SIZE_DP = 20;

    private Activity activity;
    private View content;
    private boolean enableGesture = true;
    /**
     * Starts at 0, so the gesture stays off until setEdgeTrackingEnabled passes EDGE_LEFT, the
     * only flag checked.
     */
    private int edgeFlags = 0;
    private final int touchSlop;
    private final int edgeSize;
    private float downX;
    private boolean edgeDown;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setEnableGesture(boolean enable) {
        this.enableGesture = enable;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /** Moves the window's content into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The content takes over the theme's window background, so the view that moves carries a
        // background with it.
        if (background != 0) {
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so it leaves the decor before being added here. This
        // layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        content = decorChild;
        decor.addView(this);
    }

    /** Slides the content away and finishes the activity. */
    public void scrollToFinish() {
        if (content == null) {
            return;
        }
        content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Checking isFinishing avoids a second finish if the activity is already closing.
                // The zero transition keeps a second exit animation from playing after the slide.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without tracking enabled, or before attachToActivity has set content, every touch passes
        // through to the children.
        if (!enableGesture || (edgeFlags & EDGE_LEFT) == 0 || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // Only a down within edgeSize pixels of the left side can start a drag.
                edgeDown = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The drag starts once the finger has moved right by more than the touch slop.
                // Until then the children keep getting the events.
                if (edgeDown && ev.getX() - downX > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                // Up, cancel and any other action end the edge gesture, so the next drag needs a
                // fresh down.
                edgeDown = false;
                break;
        }
        // Returning true takes the gesture from the children, and this layout's onTouchEvent
        // receives its later events.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Before a drag starts, the events are claimed only for a gesture that began at the
            // edge.
            return edgeDown;
        }
        // Clamped at 0, so the content never moves left of its place.
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                edgeDown = false;
                // A release beyond a third of the width finishes the activity. On a 1080 px wide
                // layout that is 360 px: 400 px finishes, while 300 px springs back over 200 ms.
                if (dx > getWidth() / 3f) {
                    scrollToFinish();
                } else {
                    content.animate().translationX(0).setDuration(200).start();
                }
                break;
        }
        return true;
    }
}
