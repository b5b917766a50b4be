/*
 * Shows an image with CENTER_CROP and, once ratio is non-zero, sizes itself by scaling one
 * measured side by that ratio. Types 1 and 2 take the ratio from each bitmap passed to
 * setImageBitmap, while types 3 and 4 keep a ratio given through the setters. For example, type 1
 * with a 400x300 bitmap sets ratio 0.75, so a measured width of 1080 gives height 810.
 */
package com.teldania.app.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 用于展示Img内容的视图控件
 * 
 */
public class ImgView extends ImageView {
	public static final int TYPE_FIXED_WIDTH_WITH_SCALED_HEIGHT = 1;
	public static final int TYPE_FIXED_HEIGHT_WITH_SCALED_WIDTH = 2;
	public static final int TYPE_FIXED_RATIO_AND_BASE_ON_WIDTH = 3;
	public static final int TYPE_FIXED_RATIO_AND_BASE_ON_HEIGHT = 4;

	private int type = TYPE_FIXED_WIDTH_WITH_SCALED_HEIGHT;
	private float ratio = 0;

	public ImgView(Context context) {
		this(context, null);
	}

	public ImgView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public ImgView(Context context, AttributeSet attr, int defStyleAttr) {
		super(context, attr, defStyleAttr);

		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With ratio 0 no bitmap or setter has set a shape yet, so the normal ImageView measuring
		// applies.
		if (0 == ratio) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// Only the sizes of the specs are used; their modes are ignored.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			switch (type) {
			case TYPE_FIXED_WIDTH_WITH_SCALED_HEIGHT:
			case TYPE_FIXED_RATIO_AND_BASE_ON_WIDTH:
				height = (int) (width * ratio);
				break;
			case TYPE_FIXED_HEIGHT_WITH_SCALED_WIDTH:
			case TYPE_FIXED_RATIO_AND_BASE_ON_HEIGHT:
				width = (int) (height * ratio);
				break;
			}
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Exceptions and errors from ImageView drawing are printed and not rethrown.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (null != bm) {
			if (type == TYPE_FIXED_HEIGHT_WITH_SCALED_WIDTH) {
				// The ratio is width over height here because onMeasure multiplies the height by
				// it.
				float newRatio = (float) bm.getWidth() / bm.getHeight();
				if (newRatio != ratio) {
					ratio = newRatio;
				}
			} else if (type == TYPE_FIXED_WIDTH_WITH_SCALED_HEIGHT) {
				float newRatio = (float) bm.getHeight() / bm.getWidth();
				if (newRatio != ratio) {
					ratio = newRatio;
				}
			}
		}
		// The ratio is updated before the bitmap is handed to ImageView, so any measure pass that
		// follows uses the new shape.
		super.setImageBitmap(bm);

	}

	public void setRatioBaseOnWidth(float ratio) {
		// A new ratio only takes effect at the next measure, so a new layout pass is requested.
		if (this.ratio != ratio) {
			requestLayout();
			this.ratio = ratio;
		}
		type = TYPE_FIXED_RATIO_AND_BASE_ON_WIDTH;
	}

	public void setRatioBaseOnHeight(float ratio) {
		if (this.ratio != ratio) {
			requestLayout();
			this.ratio = ratio;
		}
		type = TYPE_FIXED_RATIO_AND_BASE_ON_HEIGHT;
	}

	/**
	 * Only the type changes; the ratio stays as it was.
	 */
	public void setLayoutType(int type) {
		this.type = type;
	}
}
