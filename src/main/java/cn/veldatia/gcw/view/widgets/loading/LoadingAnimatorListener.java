/*
 * Forwards each animator tick to the owning LoadingDrawable as a frame number, then redraws both
 * the host view and the drawable itself.
 */
package cn.veldatia.gcw.view.widgets.loading;

import android.animation.ValueAnimator;

/**
 * 动画监听器
 */
class LoadingAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

	final LoadingDrawable owner;

	LoadingAnimatorListener(LoadingDrawable owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		owner.setFrame((Integer) valueAnimator.getAnimatedValue());
		owner.view.invalidate();
		owner.invalidateSelf();
	}
}
