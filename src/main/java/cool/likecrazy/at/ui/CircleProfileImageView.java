package cool.likecrazy.at.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round profile picture whose bitmap the adapters load themselves (setImageBitmap). Being a
 * CircleProfileView, the same view also serves where a layout's view is cast to that type.
 */
public class CircleProfileImageView extends CircleProfileView {

    public CircleProfileImageView(Context context) {
        super(context);
    }

    public CircleProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
