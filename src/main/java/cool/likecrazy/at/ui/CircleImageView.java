package cool.likecrazy.at.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cut to the largest circle that fits the view, with an optional
 * ring drawn on the edge. The border width is in pixels; 0 (the default) draws no ring.
 */
public class CircleImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth = 0;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    /**
     * Centre x, centre y and radius of the circle the view draws in.
     */
    float[] getCircle() {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        return new float[]{cx, cy, Math.min(cx, cy)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] circle = getCircle();
        mClipPath.reset();
        mClipPath.addCircle(circle[0], circle[1], circle[2], Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
        if (mBorderWidth > 0) {
            // The ring is drawn inside the circle so it is not cut off at the view's edge.
            canvas.drawCircle(circle[0], circle[1], circle[2] - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
