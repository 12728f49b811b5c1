/*
 * Shows the loading drawable and keeps it animating: every constructor sets that resource as the
 * image and every onDraw calls startLoadingAnimation.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.veldatia.gcw.R;

public class CustomLoadingImageView extends ImageView {

	public CustomLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLoadingImage();
	}

	public CustomLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadingImage();
	}

	public CustomLoadingImageView(Context context) {
		super(context);
		setLoadingImage();
	}

	private void setLoadingImage() {
		setImageResource(R.drawable.loading);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		startLoadingAnimation();
	}

	public void startLoadingAnimation() {
		// The cast requires the current drawable to be an AnimationDrawable, so replacing the
		// image with any other drawable type makes the next draw throw ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
		animationDrawable.start();
	}
}
