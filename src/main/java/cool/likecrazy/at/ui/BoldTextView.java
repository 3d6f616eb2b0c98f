/*
 * Each constructor calls its superclass and then reapplies the current typeface in Typeface.BOLD
 * style. This makes views created from XML and from code both bold.
 */
package cool.likecrazy.at.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always renders its text in the bold style of its typeface.
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        super(context);
        // A null typeface is allowed, because setTypeface(Typeface, int) then uses the default
        // family in the given style.
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
