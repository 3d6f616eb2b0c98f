/*
 * Gives every RecyclerView item a fixed top inset, so cards sit a constant gap apart and the first
 * card is also pushed down from the list's top edge.
 */
package cool.likecrazy.at.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels above every card, including the first one.
 */
public class CustomRecyclerDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public CustomRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only the top is set; the other sides keep the zeros the superclass call leaves.
        outRect.top = space;
    }
}
