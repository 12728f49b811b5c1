/*
 * Finishes the share picker once its animation ends, running the chosen callback first if one was
 * given. With a null callback the picker still closes, and start and repeat events are ignored.
 */
package cn.veldatia.gcw.activitys;

import android.view.animation.Animation;

class ShareSelectAnimationListener implements Animation.AnimationListener {
    final ShareSelectActivity activity;
    final ShareSelectActivity.ShareCallback listener;

    ShareSelectAnimationListener(final ShareSelectActivity activity,
                                 final ShareSelectActivity.ShareCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (null != listener) {
            listener.run();
        }
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
