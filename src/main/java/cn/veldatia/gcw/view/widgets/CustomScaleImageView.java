/*
 * Measures an ImageView to a fixed width-to-height ratio taken from the widthRatio and heightRatio
 * attributes. Fit-width mode keeps the spec's width and derives the height; fit-height mode does
 * the reverse.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.veldatia.gcw.R;

/**
 * 构建一个根据比例显示的View
 */
public class CustomScaleImageView extends ImageView {

	/**
	 * 设置为此模式时高度根据比例进行拉伸
	 */
	public static final int MODE_FIT_WIDTH = 0;

	/**
	 * 设置为此模式时宽度根据比例进行拉伸
	 */
	public static final int MODE_FIT_HEIGHT = 1;

	private float mScaleX;

	private float mScaleY;

	private int mScaleMode;

	public CustomScaleImageView(Context context) {
		this(context, null);
	}

	public CustomScaleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomScaleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomScaleImageView);
		try {
			mScaleX = a.getFloat(R.styleable.CustomScaleImageView_widthRatio, 1.0f);
			mScaleY = a.getFloat(R.styleable.CustomScaleImageView_heightRatio, 1.0f);
			mScaleMode = a.getInt(R.styleable.CustomScaleImageView_scaleMode, MODE_FIT_WIDTH);
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only 1:1 skips the adjustment; an equal pair such as 2:2 still goes on and forces a
		// square.
		if (isIdentityScale()) {
			return;
		}
		// The spec sizes are used rather than the ImageView's own measurement, so under
		// wrap_content the parent's limit becomes the base.
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		switch (mScaleMode) {
		case MODE_FIT_HEIGHT:
			measureWidth = (int) (measureHeight * mScaleX / mScaleY);
			break;
		case MODE_FIT_WIDTH:
			// For example a 720 px width with ratio 16:9 gives 720 * 9 / 16 = 405 px.
			measureHeight = (int) (measureWidth * mScaleY / mScaleX);
			break;
		default:
			// An unknown mode keeps the size the ImageView measured.
			return;
		}
		setMeasuredDimension(measureWidth, measureHeight);
	}

	private boolean isIdentityScale() {
		return Math.abs(mScaleX - 1.0f) < 0.0000001 && Math.abs(mScaleY - 1.0f) < 0.0000001;
	}
}
