package cn.veldatia.gcw.view.widgets;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Flips the banner by the fling's x direction: a fling to the left shows the next page, to the
 * right the previous one. onDown stays false, so taps still reach the banner pages.
 */
class FlipGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ScrollViewFlipper flipper;

    FlipGestureListener(ScrollViewFlipper flipper) {
        this.flipper = flipper;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling at least as vertical as horizontal returns false and flips nothing; an exact tie
        // counts as vertical.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        // Negative x velocity means the finger moved left.
        if (velocityX < 0) {
            flipper.showNextPage();
        } else {
            flipper.showPreviousPage();
        }
        return true;
    }
}
