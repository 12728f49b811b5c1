/*
 * Removes the big action icon after its scale animation. When the animation ends, it posts a
 * RemoveViewRunnable 100 ms later on the handler, which hides the image and detaches it from the
 * player frame; until then fillAfter keeps the final frame shown. Start and repeat need no action.
 */
package cn.veldatia.gcw.activitys;

import android.os.Handler;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

class LikeAnimationListener implements Animation.AnimationListener {
    final VideoPlayActivityNew activity;
    final Handler handler;
    final ImageView imageView;
    final FrameLayout layout;

    LikeAnimationListener(VideoPlayActivityNew activity, Handler handler,
                          ImageView imageView, FrameLayout layout) {
        this.activity = activity;
        this.handler = handler;
        this.imageView = imageView;
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        handler.postDelayed(new RemoveViewRunnable(this), 100);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
