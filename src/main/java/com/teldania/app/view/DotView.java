package com.teldania.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A centred row of page dots: the current one filled with currentColor, the others drawn as rings
 * in color, so the current dot stands out even when both colours are the same.
 */
public class DotView extends View {

    private int count;
    private int color;
    private int currentColor;
    private int radius;
    private int curIndex;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotView(Context context) {
        super(context);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param count        number of dots
     * @param color        ring colour of the other dots
     * @param currentColor fill colour of the current dot
     * @param radius       dot radius in pixels; dot centres are 3 radii apart
     */
    public void set(int count, int color, int currentColor, int radius) {
        this.count = count;
        this.color = color;
        this.currentColor = currentColor;
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setCurIndex(int i) {
        curIndex = i;
        invalidate();
    }

    /**
     * Width of the row of dots without padding.
     */
    private int getRowWidth() {
        return count == 0 ? 0 : (count - 1) * 3 * radius + 2 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getRowWidth() + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft() + (contentWidth - getRowWidth()) / 2f + radius;
        float y = getPaddingTop() + contentHeight / 2f;
        float strokeWidth = radius / 3f;

        for (int i = 0; i < count; i++) {
            if (i == curIndex) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(currentColor);
                canvas.drawCircle(x, y, radius, paint);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(color);
                canvas.drawCircle(x, y, radius - strokeWidth / 2, paint);
            }
            x += 3 * radius;
        }
    }
}
