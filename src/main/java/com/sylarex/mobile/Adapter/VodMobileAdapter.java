/*
 * Fills a grid with one cell per ChannelListClass, each showing the item's image and channel name.
 * Each cell has its own progress bar that stays up while Picasso fetches the image and is hidden
 * once the fetch ends, whichever way it ends.
 */
package com.sylarex.mobile.Adapter;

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
import com.sylarex.mobile.Classes.ChannelListClass;
import com.sylarex.mobile.R;

import java.util.ArrayList;

public class VodMobileAdapter extends BaseAdapter
{

    ArrayList<ChannelListClass> arrayList = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;

    public VodMobileAdapter(ArrayList<ChannelListClass> arrayList, Context context)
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
        View rootview = layoutInflater.inflate(R.layout.single_vod_grid_mobile,null);
        ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
      final   ProgressBar singleitemprog =(ProgressBar)rootview.findViewById(R.id.singleitemprog);

        // No placeholder is set here; the cell's progress bar serves as the loading sign, and the
        // notfound drawable replaces the image if loading fails.
        Picasso.with(context)
                .load(arrayList.get(i).getImage_url())
                .error(R.drawable.notfound)
                .into(channelimage, new Callback() {
                    @Override
                    public void onSuccess()
                    {
                        singleitemprog.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError()
                    {
              singleitemprog.setVisibility(View.GONE);
                    }
                });


        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        channel_name.setText(arrayList.get(i).getChannel_name());
        channel_name.setTypeface(custom_font);



        return rootview;
    }
}
