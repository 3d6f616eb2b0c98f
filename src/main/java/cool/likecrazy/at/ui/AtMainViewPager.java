package cool.likecrazy.at.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager. Unlike AtCreateTripViewPager it can always be swiped.
 */
public class AtMainViewPager extends ViewPager {

    public AtMainViewPager(Context context) {
        super(context);
    }

    public AtMainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
