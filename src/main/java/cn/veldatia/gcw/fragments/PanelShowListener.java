/*
 * Animation listener that shows the delete panel. It makes the panel visible as soon as the in
 * animation starts, so the slide can be seen, and it logs that start.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;
import android.view.animation.Animation;

import cn.veldatia.gcw.util.Logger;

class PanelShowListener implements Animation.AnimationListener {

    final DeletableVideoFragment owner;

    PanelShowListener(DeletableVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.logDebug("animation start");
        owner.deletePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
