/*
 * Fills a grid with one cell per ItemClass in the given list, each cell showing the item's image
 * and name. The adapter keeps the caller's list by reference, so the caller changes what is shown
 * by editing that list and then notifying the adapter.
 */
package com.sylarex.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sylarex.mobile.Classes.ItemClass;
import com.sylarex.mobile.R;

import java.util.ArrayList;

public class ChannelGridAdapter extends BaseAdapter {
ArrayList<ItemClass> arrayList = new ArrayList<>();
Context context;
LayoutInflater layoutInflater;



public ChannelGridAdapter(ArrayList<ItemClass> arrayList, Context context)
{
    this.arrayList = arrayList;
    this.context = context;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
}


    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i)
    {
        // The position itself is returned as the item, boxed as an Integer; code that needs the
        // ItemClass reads it from the list by position.
        return i;
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        View rootview = layoutInflater.inflate(R.layout.single_channel_grid_mobile,null);
        ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
        // Picasso shows the spinner drawable while the image at getImage_url loads and the
        // notfound drawable if loading fails; the image arrives later, once the fetch completes.
        Picasso.with(context)
                .load(arrayList.get(i).getImage_url())
                .placeholder(R.drawable.spinner)
                .error(R.drawable.notfound)
                .into(channelimage);

        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        channel_name.setText(arrayList.get(i).getName());
        channel_name.setTypeface(custom_font);



        return rootview;
    }
}
