/*
 * Holds the views of one category row: a name, a city count and an image whose height can change.
 */
package cool.likecrazy.at.adapter.holder;

import android.widget.TextView;

import cool.likecrazy.at.ui.DynamicHeightImageView;

public class CategoryListHolder {
    public TextView categoryName;
    public TextView cityCnt;
    public DynamicHeightImageView img;
}
