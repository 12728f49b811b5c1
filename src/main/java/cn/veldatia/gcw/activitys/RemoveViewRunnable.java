/*
 * Runs 100 ms after an action icon's animation ends: it hides the icon, then removes it from its
 * frame so repeated taps don't leave views behind.
 */
package cn.veldatia.gcw.activitys;

import android.view.View;

class RemoveViewRunnable implements Runnable {
    final LikeAnimationListener animationListener;

    RemoveViewRunnable(final LikeAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void run() {
        animationListener.imageView.setVisibility(View.GONE);
        animationListener.layout.removeView(animationListener.imageView);
    }
}
