/*
 * Fills a grid with one cell per ItemClass in the list given to the constructor, showing its image
 * and name in a custom font. The list is kept by reference, so changes the caller makes appear
 * after notifyDataSetChanged. getItem and getItemId both return the position itself, so a caller
 * that wants the ItemClass must index its own list.
 */
package com.welrevel.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welrevel.mobile.Classes.ItemClass;
import com.welrevel.mobile.R;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter {
    ArrayList<ItemClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    public ChannelGridAdapter(ArrayList<ItemClass> arrayList, Context context) {
        this.arrayList = arrayList;
        this.context = context;
        layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // The font is read from assets again on every call, and createFromAsset throws if the
        // asset is missing.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        // A new cell is inflated on every call and convertView is never reused, so no state
        // carries over from one cell to another.
        View rootview = layoutInflater.inflate(R.layout.single_channel_grid_mobile, null);
        final ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
        // Picasso shows the spinner drawable while the image loads and the notfound drawable if
        // the load fails.
        Picasso.with(context)
                .load(arrayList.get(position).getImage_url())
                .placeholder(R.drawable.spinner)           // optional
                .error(R.drawable.notfound)      // optional
                .into(channelimage);

        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        channel_name.setText(arrayList.get(position).getName());
        channel_name.setTypeface(custom_font);
        return rootview;
    }
}
