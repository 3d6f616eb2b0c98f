package cool.likecrazy.at.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * Round view of a user's Facebook profile picture. setProfileId loads the picture for that id;
 * until a picture is shown the view draws a plain grey circle.
 */
public class CircleProfileView extends CircleImageView {
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleProfileView(Context context) {
        super(context);
        mEmptyPaint.setColor(0xFFDDDDDD);
    }

    public CircleProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyPaint.setColor(0xFFDDDDDD);
    }

    public CircleProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEmptyPaint.setColor(0xFFDDDDDD);
    }

    /**
     * profileId is the Facebook user id as a decimal string. The same picture URL as the rest of
     * the app is loaded, and a new call replaces a load still running for this view.
     */
    public void setProfileId(String profileId) {
        Glide.with(getContext())
                .load("https://graph.facebook.com/" + profileId + "/picture?width=120&height=120")
                .asBitmap()
                .into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            float[] circle = getCircle();
            canvas.drawCircle(circle[0], circle[1], circle[2], mEmptyPaint);
            return;
        }
        super.onDraw(canvas);
    }
}
