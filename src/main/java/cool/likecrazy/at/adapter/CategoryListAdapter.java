/*
 * Adapts a list of Category objects to rows showing a network image, the category name and a city
 * count. getView inflates a row only when no recycled view is given, stores its views in a
 * CategoryListHolder tag and sets fonts once, then fills the holder for the current position on
 * every call. The adapter holds the caller's list itself, so add and clear change that list and
 * need update afterwards to redraw.
 */
package cool.likecrazy.at.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.holder.CategoryListHolder;
import cool.likecrazy.at.objects.Category;
import cool.likecrazy.at.ui.DynamicHeightImageView;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {

    private final static String TAG = "SampleAdapter";
    ImageLoader imageLoader;
    Tracker t;
    Context mContext;
    public ArrayList<Category> items;
    private final LayoutInflater mLayoutInflater;


    public CategoryListAdapter(Context context, ArrayList<Category> items) {
        this.mContext = context;
        this.items = items;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Category item = getItem(position);
        // Inflation, view lookups and typefaces happen once per new row; recycled rows reuse the
        // tagged holder.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_create_item_category, parent, false);
            CategoryListHolder vh = new CategoryListHolder();
            vh.img = (DynamicHeightImageView) convertView.findViewById(R.id.create_item_category_img);
            vh.categoryName = (TextView) convertView.findViewById(R.id.create_item_category_name);
            vh.cityCnt = (TextView) convertView.findViewById(R.id.create_item_category_citycnt);

            vh.categoryName.setTypeface(Appc.godic);
            vh.cityCnt.setTypeface(Appc.godic2);

            convertView.setTag(vh);
        }


        CategoryListHolder holder = (CategoryListHolder) convertView.getTag();
        // The loader comes from the app singleton, and the photo path is appended to a fixed base
        // address.
        imageLoader = Appc.getInstance().getImageLoader();
        holder.img.setImageUrl("http://files.example/city_category/"+item.getCity_category_photo_url(), imageLoader);
        holder.categoryName.setText(item.getCity_category_name());
        // For example, a count of 12 shows as "12 cities".
        holder.cityCnt.setText(item.getCity_count()+" cities");

        return convertView;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Category getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when items move.
        return position;
    }

    public void add(Category item) {
        items.add(item);
    }

    public void clear() {
        items.clear();
    }

    public void update() {
        this.notifyDataSetChanged();
    }

    public ArrayList<Category> getItems() {
        return items;
    }

    /**
     * Replaces the list without notifying; call update afterwards to redraw.
     */
    public void setItems(ArrayList<Category> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }
}
