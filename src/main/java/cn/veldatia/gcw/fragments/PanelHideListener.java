/*
 * Animation listener that hides the delete panel. It sets the panel to GONE only when the out
 * animation ends, so the panel stays on screen while it slides away.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;
import android.view.animation.Animation;

class PanelHideListener implements Animation.AnimationListener {

    final DeletableVideoFragment owner;

    PanelHideListener(DeletableVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.deletePanel.setVisibility(View.GONE);
    }
}
