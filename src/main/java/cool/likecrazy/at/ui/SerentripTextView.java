/*
 * A TextView subclass offering only the single-argument Context constructor.
 */
package cool.likecrazy.at.ui;

import android.content.Context;
import android.widget.TextView;

public class SerentripTextView extends TextView {
    public SerentripTextView(Context context) {
        super(context);
    }
}
