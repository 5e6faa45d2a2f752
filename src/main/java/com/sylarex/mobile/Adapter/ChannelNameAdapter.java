/*
 * Builds the program guide's channel list, where tapping a channel row or its arrow opens a list
 * of that channel's programs inside the row. Every row gets its own InnerChannelNameAdapter, but
 * all of them wrap the one arrayListinner, which parseinnerlistites clears and refills from the
 * JSON string in ProgramGuideFragment.parserresult. Opening a row records its position in
 * oldposition and calls notifyDataSetChanged, and getView then builds only that row expanded.
 * expand and collapse are static helpers that animate a view's height.
 */
package com.sylarex.mobile.Adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sylarex.mobile.Classes.ItemClass;
import com.sylarex.mobile.Fragments.ProgramGuideFragment;
import com.sylarex.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNameAdapter extends BaseAdapter {
    ArrayList<ItemClass> arrayList = new ArrayList<>();
    ArrayList<ItemClass> arrayListinner = new ArrayList<>();
    Context context;
    LayoutInflater layoutInflater;
/**
 * parseinnerlistites notifies this adapter without a null check, so it must be set before that
 * call; getView sets it for each row built.
 */
InnerChannelNameAdapter innerChannelNameAdapter;
/**
 * These fields are adapter-wide, not per row. Only one channel is tracked as open, at oldposition.
 * A tap on the open row closes it; a tap on another row opens that one and rebuilds the rows, which
 * closes the row open before.
 */
Boolean innerlistvisible = false;
int oldposition = 0;
    public ChannelNameAdapter(ArrayList<ItemClass> arrayList, Context context)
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
    public View getView(final int position, View view, ViewGroup viewGroup)
    {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        final View rootview = layoutInflater.inflate(R.layout.channel_name_single_epg,null);
        final LinearLayout list_item = (LinearLayout) rootview.findViewById(R.id.list_item);
        final ListView innerlist = (ListView) rootview.findViewById(R.id.innerlist);


        ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
        final ImageView downarrow = (ImageView) rootview.findViewById(R.id.arrow_down);
        // After the rebuild that a tap starts, every row passes through here and only the row at
        // oldposition comes out expanded, with its arrow pointing up.
        if(innerlistvisible)
        {
            if(position==oldposition) {
                innerlist.setVisibility(View.VISIBLE);
                innerlistvisible = true;
                downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
            }
        }

        // The field is overwritten by each row built. A tap points it back at the tapped row's
        // adapter, which parseinnerlistites notifies.
        innerChannelNameAdapter = new InnerChannelNameAdapter(arrayListinner,context);
        innerlist.setAdapter(innerChannelNameAdapter);

        Picasso.with(context)
                .load(arrayList.get(position).getImage_url())
                .placeholder(R.drawable.spinner)
                .error(R.drawable.notfound)
                .into(channelimage);


        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        channel_name.setText(arrayList.get(position).getName());

        // Tapping the row toggles its program list. Example: with row 2 open, tapping row 5 makes
        // oldposition 5, refills the programs and rebuilds all rows, so row 5 is built expanded
        // and row 2 is rebuilt without being expanded; tapping row 5 again takes the else branch,
        // which hides only this row's list and clears the flag without a rebuild, leaving
        // oldposition at 5.
        list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(!innerlistvisible || oldposition != position)
                {
                    innerlist.setVisibility(View.VISIBLE);
                downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
                    innerlistvisible = true;
                    oldposition = position;
                    innerChannelNameAdapter = (InnerChannelNameAdapter) innerlist.getAdapter();

                    // The list is refilled before the rebuild; the rebuilt rows wrap the same
                    // arrayListinner, so the row at oldposition shows the programs just parsed.
                    parseinnerlistites(position);
                    notifyDataSetChanged();
                }
                else
                {
                    // Closing changes only this row's views; oldposition keeps its value, and
                    // since innerlistvisible is now false, the next tap on any row, this one
                    // included, opens that row.
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.downarrowepg));
                    innerlist.setVisibility(View.GONE);
                    innerlistvisible = false;
                }
            }
        });

        // The arrow repeats the row's toggle step for step, so any change to one listener belongs
        // in the other too.
        downarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(!innerlistvisible || oldposition != position)
                {
                    innerlist.setVisibility(View.VISIBLE);
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
                    innerlistvisible = true;
                    oldposition = position;
                    innerChannelNameAdapter = (InnerChannelNameAdapter) innerlist.getAdapter();
                    parseinnerlistites(position);
                    notifyDataSetChanged();
                }
                else
                {
                downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.downarrowepg));
                innerlist.setVisibility(View.GONE);
                innerlistvisible = false;
                }
            }
        });


        channel_name.setTypeface(custom_font);



        return rootview;
    }

    /**
     * Fills arrayListinner with the programs of the category at the given position, naming each
     * and storing its start-end time text. A JSONException is caught and printed, never passed on
     * to the click handler.
     */
    private void parseinnerlistites(int position)
    {
        arrayListinner.clear();
        innerChannelNameAdapter.notifyDataSetChanged();

        try
        {
            // The string is parsed again on every tap. The path is categories, then category, then
            // the entry at the row's position, so the rows of arrayList must be in the same order
            // as that array; an index past its end throws a JSONException.
            JSONArray channel_list = new JSONObject(ProgramGuideFragment.parserresult).getJSONObject("categories").getJSONArray("category");



                JSONObject object = channel_list.getJSONObject(position).getJSONObject("programs");
                System.out.println("getting vod's of " + channel_list.getJSONObject(position).getString("name") + " channel");
                // Every program entry needs live_name and an @attributes object holding start and
                // end; a missing key throws and ends the loop at that entry.
                JSONArray vodarray = object.getJSONArray("program");

                for (int j=0;j<vodarray.length();j++)
                {
                    JSONObject jsonattributes = vodarray.getJSONObject(j).getJSONObject("@attributes");

                        ItemClass programclass = new ItemClass();

                    // A live_name of "null" is shown as "To Be Announced". This includes a JSON
                    // null, which org.json's getString returns as "null".
                    if(vodarray.getJSONObject(j).getString("live_name").equals("null"))
                        programclass.setName("To Be Announced");
                    else
                        programclass.setName(vodarray.getJSONObject(j).getString("live_name"));


                        // The time range is kept in the vod_url field, which
                        // InnerChannelNameAdapter shows as the time; a start of "20:00" and an end
                        // of "21:00" give "20:00-21:00".
                        programclass.setVod_url(jsonattributes.getString("start")+"-"+jsonattributes.getString("end"));
                       arrayListinner.add(programclass);

                    System.out.println(vodarray.getJSONObject(j).getString("live_name") +jsonattributes.getString("start")+"-"+jsonattributes.getString("end"));
                }


        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // On a JSONException, the programs added before the failure stay in arrayListinner, and
        // the adapter is told of them here too.
        innerChannelNameAdapter.notifyDataSetChanged();
    }


    /**
     * Animates v's height in pixels from its current height to targetHeight over duration
     * milliseconds, slowing toward the end. The view is made visible first so it is seen while
     * growing; getHeight is 0 before v has been laid out, so such a view grows from 0.
     */
    public static void expand(final View v, int duration, int targetHeight) {

        int prevHeight = v.getHeight();

        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Runs the same height animation as expand, but leaves visibility unchanged, so a view
     * collapsed to 0 stays VISIBLE with zero height.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();

    }
}
