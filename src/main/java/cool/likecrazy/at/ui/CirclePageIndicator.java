/*
 * Draws a row of page dots for a ViewPager and keeps the filled dot in step with the pager.
 * setViewPager subscribes to the pager's page changes and to its adapter's data changes.
 * onPageSelected and the adapter observer update mCurrentPage, and notifyDataSetChanged measures
 * and draws again. Page events pass on to one optional listener. setCurrentItem needs setViewPager
 * to have been called first.
 */
package cool.likecrazy.at.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of the bound ViewPager, the current page's dot filled. The page count is read
 * when drawing, and the dots are redrawn whenever the pager's adapter reports a change.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set once in init to 3dp in pixels, for example 9 px at density 3.0.
     */
    private float mRadius;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Clamped when drawing, so an index past the last page fills the last dot.
     */
    private int mCurrentPage;

    /**
     * Registered on only one adapter at a time. setViewPager moves it, so a replaced adapter stops
     * redrawing this view.
     */
    private final DataSetObserver mPagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The pager has already handled the change, so its current item is up to date.
            mCurrentPage = mViewPager.getCurrentItem();
            notifyDataSetChanged();
        }
    };

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRadius = 3 * getResources().getDisplayMetrics().density;
        // Other pages use half-transparent white and the current page uses opaque white.
        mPagePaint.setColor(0x80FFFFFF);
        mCurrentPaint.setColor(0xFFFFFFFF);
    }

    private int getPageCount() {
        // With no pager, or a pager without an adapter, there are no dots and the view measures to
        // its padding alone.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Dots are 2 radii wide with 2 radii between them.
        int width = (int) Math.ceil(Math.max(0, count * 4 - 2) * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize respects the parent's EXACTLY and AT_MOST limits. Example: 3 pages at radius
        // 9 give (12 - 2) * 9 = 90 px plus padding. One page gives 2 radii, and 0 pages gives 0
        // because of the max.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float step = 4 * mRadius;
        // Centres the row. With 3 dots, step 36 and width 200: x = (200 - 72) / 2 = 64, so the
        // dots sit at 64, 100 and 136.
        float x = (getWidth() - (count - 1) * step) / 2f;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Guards against a page index left over from a larger adapter.
        int current = Math.min(mCurrentPage, count - 1);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * step, y, mRadius, i == current ? mCurrentPaint : mPagePaint);
        }
    }

    /**
     * May be called again, with the same pager holding a new adapter or with another pager.
     */
    @Override
    public void setViewPager(ViewPager view) {
        // Unhooking the old pager and adapter first stops a repeated call from leaving duplicate
        // listeners.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mPagesObserver);
        }
        mViewPager = view;
        // A null view throws here.
        mViewPager.addOnPageChangeListener(this);
        mAdapter = mViewPager.getAdapter();
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mPagesObserver);
        }
        // Takes the pager's current page, so the right dot is filled without waiting for a page
        // event.
        mCurrentPage = mViewPager.getCurrentItem();
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Moves the pager as well as the dot.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // When the item actually changes, ViewPager itself calls onPageSelected, which sets the
        // same value again.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // requestLayout is needed because the width depends on the page count. invalidate redraws
        // the dot colours.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only forwarded. The filled dot jumps between pages and never slides.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
