/*
 * Lists the channels of a program guide and lets one row at a time expand to show that channel's
 * programs. A tap on a row or on its arrow opens that row when no row is open or a different row
 * is open. It records the open row in innerlistvisible and oldposition, loads that channel's
 * programs from the guide JSON held by ProgramGuideFragment into the shared arrayListinner, and
 * calls notifyDataSetChanged. Every row is then rebuilt from those two fields. A second tap on the
 * open row hides its inner list and clears innerlistvisible.
 */
package com.welrevel.mobile.Adapter;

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
import com.welrevel.mobile.Classes.ItemClass;
import com.welrevel.mobile.Fragments.ProgramGuideFragment;
import com.welrevel.mobile.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelNameAdapter extends BaseAdapter {
    ArrayList<ItemClass> arrayList = new ArrayList<>();
    /**
     * Holds the programs of the one open channel. Every row's InnerChannelNameAdapter reads this
     * same list, and parseinnerlistites refills it in place.
     */
    ArrayList<ItemClass> arrayListinner = new ArrayList<>();

    Context context;
    LayoutInflater layoutInflater;
    /**
     * Together with oldposition, records which row is open, if any. oldposition only counts while
     * this is true.
     */
    Boolean innerlistvisible=false;
     int oldposition=0;
    InnerChannelNameAdapter innerChannelNameAdapter;

    public ChannelNameAdapter(ArrayList<ItemClass> arrayList, Context context) {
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "opensanssemibold.ttf");
        // Rows are always inflated fresh, so after a rebuild a row's open state comes only from
        // innerlistvisible and oldposition, never from a recycled view.
        View rootview = layoutInflater.inflate(R.layout.channel_name_single_epg, null);
         final LinearLayout list_item = (LinearLayout) rootview. findViewById(R.id.list_item);
         final ListView innerlist = (ListView) rootview.findViewById(R.id.innerlist);
        final ImageView channelimage = (ImageView) rootview.findViewById(R.id.channel_image);
        final ImageView downarrow = (ImageView) rootview.findViewById(R.id.arrow_down);
        // Only the row at oldposition is drawn open. Every other row is left as inflated, with the
        // down arrow.
        if(innerlistvisible){
            if(position==oldposition){
                innerlist.setVisibility(View.VISIBLE);
                innerlistvisible=true;
                downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
            }
        }
        // Each row gets a new inner adapter over the shared arrayListinner. The field keeps only
        // the one built last, until a tap points it at the tapped row's, which parseinnerlistites
        // notifies.
        innerChannelNameAdapter = new InnerChannelNameAdapter(arrayListinner,context);
        innerlist.setAdapter(innerChannelNameAdapter);

        Picasso.with(context)
                .load(arrayList.get(position).getImage_url())
                .placeholder(R.drawable.spinner)           // optional
                .error(R.drawable.notfound)      // optional
                .into(channelimage);

        TextView channel_name = (TextView) rootview.findViewById(R.id.channel_name);
        channel_name.setText(arrayList.get(position).getName());

        list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this row when nothing is open or another row is open, and otherwise closes
                // it. Example: with row 2 open, a tap on row 5 sets oldposition to 5 and the
                // rebuild draws row 2 closed; a second tap on row 5 takes the else branch and
                // hides it.
                if (!innerlistvisible || oldposition!=position){
                    innerlist.setVisibility(View.VISIBLE);
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
                    innerlistvisible=true;
                    oldposition=position;
                    innerChannelNameAdapter = (InnerChannelNameAdapter) innerlist.getAdapter();
                    parseinnerlistites(position);
                    // Rebuilds the rows, so a row opened before this one closes.
                    notifyDataSetChanged();

                }else{
                    // Closing only hides this row's inner list, and the cleared flag makes any
                    // later rebuild draw it closed as well.
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.downarrowepg));
                    innerlist.setVisibility(View.GONE);
                    innerlistvisible=false;
                }

            }
        });
        downarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the row tap, so the arrow and the row body behave the same way.
                if (!innerlistvisible || oldposition!=position){
                    innerlist.setVisibility(View.VISIBLE);
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.uparrowepg));
                    innerlistvisible=true;
                    oldposition=position;
                    innerChannelNameAdapter = (InnerChannelNameAdapter) innerlist.getAdapter();
                    parseinnerlistites(position);
                    // Rebuilds the rows, so a row opened before this one closes.
                    notifyDataSetChanged();

                }else{
                    downarrow.setImageDrawable(context.getResources().getDrawable(R.drawable.downarrowepg));
                    innerlist.setVisibility(View.GONE);
                    innerlistvisible=false;
                }
            }
        });
        channel_name.setTypeface(custom_font);
        return rootview;
    }

    private void parseinnerlistites(int position) {
        arrayListinner.clear();
        innerChannelNameAdapter.notifyDataSetChanged();

        try {
            JSONObject jsonObject = new JSONObject(ProgramGuideFragment.parserresult);
            JSONObject categories = jsonObject.getJSONObject("categories");
            JSONArray category = categories.getJSONArray("category");
            // The row position is used as the category index, so the outer list must follow the
            // order of the JSON categories for each row to show its own programs.
            JSONObject programs = category.getJSONObject(position).getJSONObject("programs");
            System.out.println("getting vod's of "+category.getJSONObject(position).getString("name")+" channel");
            JSONArray program = programs.getJSONArray("program");
            for (int i = 0; i < program.length(); i++) {
                JSONObject jsonattributes = program.getJSONObject(i).getJSONObject("@attributes");
                ItemClass programclass = new ItemClass();
                // A live_name of "null" is shown as "To Be Announced".
                if(program.getJSONObject(i).getString("live_name").equals("null")){
                    programclass.setName("To Be Announced");
                }else{
                    programclass.setName(program.getJSONObject(i).getString("live_name"));
                }
                // The time range is stored in the vod_url field, and InnerChannelNameAdapter shows
                // it as the time. For example, start "0900" and end "1000" give "0900-1000".
                programclass.setVod_url(jsonattributes.getString("start") + "-" + jsonattributes.getString("end"));
                arrayListinner.add(programclass);
                System.out.println(program.getJSONObject(i).getString("live_name") + jsonattributes.getString("start") + "-" + jsonattributes.getString("end"));
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        innerChannelNameAdapter.notifyDataSetChanged();
    }

    /**
     * Animates v's height from its current height to targetHeight over duration milliseconds,
     * slowing near the end, by setting the layout height on each frame and requesting layout. v is
     * made visible first, so a gone view, whose height reads 0, grows from 0.
     */
    public static void expand(final View v, int duration, int targetHeight) {
        final int prevHeight = v.getHeight();
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                (v.getLayoutParams()).height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }



    /**
     * Animates v's height to targetHeight in the same way as expand, but leaves visibility as it
     * is, so v stays visible at the final height even when that height is 0.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                (v.getLayoutParams()).height = (Integer) animation.getAnimatedValue();
                v.requestLayout();
            }
        });

        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

}
