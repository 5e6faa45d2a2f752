/*
 * Shows the programs of one channel as rows of title and time, reading the ItemClass list it was
 * given by reference. ChannelNameAdapter builds one instance per channel row over a single shared
 * list and refills that list before notifying.
 */
package com.welrevel.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrevel.mobile.Classes.ItemClass;
import com.welrevel.mobile.R;

import java.util.ArrayList;

public class InnerChannelNameAdapter extends BaseAdapter {
    ArrayList<ItemClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    public InnerChannelNameAdapter(ArrayList<ItemClass> arrayList, Context context) {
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
        // Returns the position, not the ItemClass, so callers index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
    // Each row is inflated fresh, and the font is loaded again from assets for every row.
    View rootview = layoutInflater.inflate(R.layout.innerlist_single_epg, null);

        final TextView time_epg=(TextView) rootview.findViewById(R.id.time_epg);

        TextView channel_name = (TextView) rootview.findViewById(R.id.program_title);

        channel_name.setText(arrayList.get(position).getName());
        time_epg.setTypeface(custom_font);
        channel_name.setTypeface(custom_font);
        // vod_url holds the "start-end" range built by ChannelNameAdapter, not a URL, and fills
        // the time field.
        time_epg.setText(arrayList.get(position).getVod_url());
        return rootview;
    }
}
