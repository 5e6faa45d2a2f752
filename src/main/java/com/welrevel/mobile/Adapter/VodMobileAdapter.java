/*
 * Fills a grid with one cell per ChannelListClass, showing its image and channel name. Each cell
 * has a progress bar that stays up until that cell's image load finishes.
 */
package com.welrevel.mobile.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.welrevel.mobile.Classes.ChannelListClass;
import com.welrevel.mobile.R;

import java.util.ArrayList;

public class VodMobileAdapter extends BaseAdapter {
    ArrayList<ChannelListClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
     */
    public VodMobileAdapter(ArrayList<ChannelListClass> arrayList, Context context) {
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
        // The font is read from assets on every call, and a missing asset makes createFromAsset
        // throw.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        // Each cell is inflated fresh, so its progress bar starts in its layout state and is
        // hidden only by that cell's own callback.
        View rootview = layoutInflater.inflate(R.layout.single_vod_grid_mobile, null);
        final ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
        final ProgressBar singleitemprog=(ProgressBar)rootview.findViewById(R.id.singleitemprog);


        // No placeholder is set, so the progress bar stands in while the image loads. Both
        // callbacks hide it, and on failure the notfound drawable is shown.
        Picasso.with(context)
                .load(arrayList.get(position).getImage_url())
                .error(R.drawable.notfound)      // optional
                .into(channelimage, new Callback() {
                    @Override
                    public void onSuccess() {
                        singleitemprog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        singleitemprog.setVisibility(View.GONE);
                    }
                });

        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        // The label comes from getChannel_name, whereas the ItemClass adapters use getName.
        channel_name.setText(arrayList.get(position).getChannel_name());
        channel_name.setTypeface(custom_font);
        return rootview;
    }
}
