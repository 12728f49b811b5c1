/*
 * Draws the ImageView's drawable clipped to a circle or a rounded rectangle. onDraw scales the
 * drawable into an offscreen bitmap the size of the view, composites a black mask of the shape
 * from getBitmap over it and draws the result. The result is held only through a WeakReference, so
 * it is rebuilt after being collected. invalidate() drops it and recycles the mask, so the next
 * draw rebuilds both. Shape and corner radius come from the shape and cornerRadius attributes,
 * defaulting to circle and 10dp.
 */
package cn.veldatia.gcw.view.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.veldatia.gcw.R;

import java.lang.ref.WeakReference;

/**
 * 该控件不支持拉伸
 */
public class CustomCornersImageView extends ImageView {

	/**
	 * 圆形
	 */
	public static final int SHAPE_CIRCLE = 0;

	/**
	 * 圆角矩形
	 */
	public static final int SHAPE_ROUND_RECT = 1;

	private static final int DEFAULT_CORNER_RADIUS_DP = 10;

	private Xfermode mXfermode;

	private Paint mPaint;

	private int mCornerRadius;

	private int mShape;

	private WeakReference<Bitmap> mCachedBitmap;

	private Bitmap mMaskBitmap;
		
	public CustomCornersImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// DST_IN keeps the already drawn image only where the mask drawn over it is opaque, so
		// pixels outside the black shape become transparent.
		mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCornersImageView);
		try {
			mCornerRadius = a.getDimensionPixelSize(R.styleable.CustomCornersImageView_cornerRadius,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS_DP, getResources()
							.getDisplayMetrics()));
			mShape = a.getInt(R.styleable.CustomCornersImageView_shape, SHAPE_CIRCLE);
		} finally {
			a.recycle();
		}

	}

	public CustomCornersImageView(Context context) {
		this(context, null);
	}

	public CustomCornersImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int measuredWidth = getMeasuredWidth();
		final int measuredHeight = getMeasuredHeight();
		if (mShape == SHAPE_CIRCLE) {
			// Circles force a square using the shorter side, e.g. 300x200 is measured as 200x200,
			// which getBitmap relies on when it centres the circle at half the width.
			final int measuredSize = Math.min(measuredWidth, measuredHeight);
			setMeasuredDimension(measuredSize, measuredSize);
		}
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap outputBitmap = mCachedBitmap == null ? null : mCachedBitmap.get();
		if (outputBitmap == null || outputBitmap.isRecycled()) {
			final Drawable drawable = getDrawable();
			if (drawable != null) {
				final int w = drawable.getIntrinsicWidth();
				final int h = drawable.getIntrinsicHeight();
				outputBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas drawCanvas = new Canvas(outputBitmap);
				// 由于setScaleType无法使用，因此对图片进行拉伸，拉伸时摄保持原图比例
				float s = 0.0f;
				// Round rects scale by the larger ratio so the image covers the view: a 200x100
				// view and a 100x100 drawable give s = max(2, 1) = 2, drawn at 200x200 from the
				// top-left with the lower half cut off. Circles scale the drawable's shorter side
				// to the width of the square view.
				if (mShape == SHAPE_ROUND_RECT) {
					// 圆角矩形时用较大的边计算
					s = Math.max(getWidth() * 1.0f / w, getHeight() * 1.0f / h);
				} else {
					// 圆形时用较小的边计算
					s = getWidth() * 1.0f / Math.min(w,h);
				}
				drawable.setBounds(0, 0, (int) (w * s), (int) (s * h));
				drawable.draw(drawCanvas);
				// The mask is built once and reused until invalidate() recycles it.
				if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
					mMaskBitmap = getBitmap();
				}
				mPaint.reset();
				// 设置不对原图进行滤波处理
				mPaint.setFilterBitmap(false);
				mPaint.setXfermode(mXfermode);
				drawCanvas.drawBitmap(mMaskBitmap, 0.0f, 0.0f, mPaint);
				mPaint.setXfermode(null);
				canvas.drawBitmap(outputBitmap, 0.0f, 0.0f, null);
				mCachedBitmap = new WeakReference<Bitmap>(outputBitmap);
			}
		}
		if (outputBitmap != null) {
			mPaint.setXfermode(null);
			canvas.drawBitmap(outputBitmap, 0.0f, 0.0f, mPaint);
		}
	}

	/**
	 * 获取圆角运算的位图
	 */
	public Bitmap getBitmap() {
		Bitmap bmpMask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bmpMask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		if (mShape == SHAPE_ROUND_RECT) {
			cv.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mCornerRadius, mCornerRadius, paint);
		} else {
			cv.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
		}
		return bmpMask;
	}

	@Override
	public void invalidate() {
		mCachedBitmap = null;
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
			mMaskBitmap = null;
		}
		super.invalidate();
	}
}
