/*
 * Sizes a network image view by the image's aspect ratio: after the normal measure, it keeps the
 * measured width and recomputes the height from the drawable, unless the parent fixed the height.
 */
package cool.likecrazy.at.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView whose height follows the image: unless the height is fixed, the view is as
 * tall as the loaded image scaled to the view's width.
 */
public class DynamicHeightImageView extends NetworkImageView {

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Skipped when the height spec is EXACTLY, before any image is set, or when the drawable
        // reports no intrinsic width, which also avoids dividing by zero.
        if (heightMode != MeasureSpec.EXACTLY && drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = getMeasuredWidth();
            // Example: width 1080 and an 800x600 image give 1080*600/800 = 810; integer division
            // rounds down.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the parent's limit caps it: 810 against a 500 limit gives 500.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        }
    }
}
