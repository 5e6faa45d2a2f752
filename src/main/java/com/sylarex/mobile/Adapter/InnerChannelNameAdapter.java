/*
 * Shows one row per program in the list it wraps: the program's name and, from the vod_url field,
 * its time range. ChannelNameAdapter gives every inner adapter its one shared program list, so
 * clearing or refilling that list there changes what this adapter shows once it is notified.
 */
package com.sylarex.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarex.mobile.Classes.ItemClass;
import com.sylarex.mobile.R;

import java.util.ArrayList;

public class InnerChannelNameAdapter extends BaseAdapter {
    ArrayList<ItemClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;



    public InnerChannelNameAdapter(ArrayList<ItemClass> arrayList, Context context)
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
        View rootview = layoutInflater.inflate(R.layout.innerlist_single_epg,null);


        TextView time_epg = (TextView) rootview.findViewById(R.id.time_epg);
        TextView channel_name = (TextView) rootview.findViewById(R.id.program_title);
        channel_name.setText(arrayList.get(i).getName());

        time_epg.setTypeface(custom_font);
        channel_name.setTypeface(custom_font);
        // vod_url holds the start-end text built in ChannelNameAdapter.parseinnerlistites, not a
        // URL.
        time_epg.setText(arrayList.get(i).getVod_url());
        return rootview;
    }
}
