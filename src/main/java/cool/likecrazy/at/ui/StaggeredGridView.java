package cool.likecrazy.at.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Only a field type of TripListHolder; nothing shows it.
 */
public class StaggeredGridView extends View {

    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
