/*
 * ViewPager whose paging can be switched off. While mIsEnabled is false, both touch callbacks
 * return false, so the pager neither intercepts nor consumes touches and pages change only when
 * code changes them.
 */
package cool.likecrazy.at.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AtCreateTripViewPager extends ViewPager {
    /**
     * Starts false, so swiping stays off until setmIsEnabled(true) is called.
     */
    private boolean mIsEnabled = false;
    public AtCreateTripViewPager(Context context) {
        super(context);
    }

    public AtCreateTripViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
        public boolean onInterceptTouchEvent(MotionEvent mMotionEvent) {
            return mIsEnabled ? super.onInterceptTouchEvent(mMotionEvent) : false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent mMotionEvent) {
            return mIsEnabled ? super.onTouchEvent(mMotionEvent) : false;
        }

        public void setmIsEnabled(boolean isEnabled) {
            mIsEnabled = isEnabled;
        }
}
