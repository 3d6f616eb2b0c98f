package cool.likecrazy.at.adapter.v2adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cool.likecrazy.at.R;
import cool.likecrazy.at.adapter.holder.GridViewHolder;
import cool.likecrazy.at.objects.MatchUser;
import cool.likecrazy.at.ui.CircleImageView;
import cool.likecrazy.at.ui.CircleProfileView;

import java.util.ArrayList;

/**
 * Grid adapter over MatchUser items. It holds the caller's list by reference, so changes to that
 * list show up after update().
 */
public class ItemGridViewAdapter extends BaseAdapter {


    private static final String TAG = "SampleAdapter";

    boolean img_cnt;

    public ArrayList<MatchUser> items;

    Context mContext;

    private final LayoutInflater mLayoutInflater;

    public ItemGridViewAdapter(Context context, ArrayList<MatchUser> items)
    {
        mContext = context;
        this.items = items; // Sets the adapter's item collection to the collection passed in

        // Gets the system LayoutInflater Service and assigns that layout service to mLayoutInflater

        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        GridViewHolder holder;

        // Gets the current item
        final MatchUser item = getItem(position);

        // Checks if an existing View is being reused, otherwise inflates the View

        if (null == rowView){
            // Inflates the list item layout
            rowView = mLayoutInflater.inflate(R.layout.layout_grid_item,parent,false);

            // Creates a new holder instance and assigns the widget views to it.
            holder = new GridViewHolder();

            holder.imgView = (CircleProfileView) rowView.findViewById(R.id.img_item_pic);
            holder.timeLayout = (LinearLayout) rowView.findViewById(R.id.img_item_time);
            holder.hour = (TextView) rowView.findViewById(R.id.img_item_hour);
            holder.min = (TextView) rowView.findViewById(R.id.img_item_min);
            holder.col = (TextView) rowView.findViewById(R.id.img_item_col);
            holder.qmanView = (CircleImageView)rowView.findViewById(R.id.img_item_qman);

            // Stores the ViewHolder in the tag of the View
            rowView.setTag(holder);
        }else{
            // A recycled cell always carries the GridViewHolder that was set as its tag when it
            // was inflated.
            holder = (GridViewHolder) rowView.getTag();
        }

        // The picture is keyed by the Facebook id as a decimal string, so 1234 becomes "1234".
        holder.imgView.setProfileId(Long.toString(item.getUser_facebook_id()));

        // Width and colour are set on every bind so a recycled cell never keeps the previous
        // item's border. New items get a white border and all others grey.
        holder.qmanView.setBorderWidth(2);
        if(item.isNew()) {
            holder.qmanView.setBorderColor(Color.parseColor("#ffffff"));
        }else{
            holder.qmanView.setBorderColor(Color.parseColor("#7c7c7c"));
        }
        // Only a user id of -2 makes the time layout visible here.
        if(item.getUser_id() == -2) {
            holder.timeLayout.setVisibility(View.VISIBLE);
        }else{
            holder.timeLayout.setVisibility(View.GONE);
        }

        return rowView;
    }

    /* The base adapter defines 4 methods that have to be implemented
         * to return the size of your data set, the data item, the adapterID
         */

    // Returns the number of items in the collection
    @Override
    public int getCount()
    {
        return items.size();
    }

    // Returns a MatchUser object from the collection, based on array location
    @Override
    public MatchUser getItem(int position)
    {
        return items.get(position); // Using a List collection, we just return the array element
    }

    // Returns the long value of the current adapter position
    @Override
    public long getItemId(int position)
    {
        // The id is the position, so ids shift after add, clear or setItems.
        return position;
    }

    /* Custom methods, not based on Adapter class */
    // Adds a new item to the collection

    public void add(MatchUser item)
    {
        items.add(item);
    }

    // Clears the data set
    public void clear()
    {
        items.clear();
    }

    // Notifies the attached View that the data set has been changed
    public void update()
    {
        notifyDataSetChanged();
    }

    // Getters/setters

    public ArrayList<MatchUser> getItems() {
        return items;
    }

    /**
     * Swaps the list reference without notifying, so call update() afterwards to redraw.
     */
    public void setItems(ArrayList<MatchUser> items) {
        this.items = items;
    }

    @Override
    public String toString()
    {
        return "GirdViewAdapter{" +
                "items=" + items +
                '}';
    }

}
