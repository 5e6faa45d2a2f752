/*
 * Shows guide categories for today's date. onCreateView binds the static channellist to a
 * ChannelNameAdapter on a ListView and calls getepg, which records today's date, clears the list
 * and sends a getepgs GET for that date with a fixed id and the device MAC. The response is kept
 * in the static parserresult, each entry of categories.category becomes an ItemClass with name,
 * image and feed URL, and the adapter is notified. Because channellist and parserresult are
 * static, every instance of this fragment shares them.
 */
package com.welrevel.mobile.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.welrevel.mobile.Adapter.ChannelNameAdapter;
import com.welrevel.mobile.Classes.ItemClass;
import com.welrevel.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramGuideFragment extends Fragment {
    ProgressBar channelnameprog;
    ChannelNameAdapter channelNameAdapter;
    /**
     * Static, so it is shared across instances; getepg clears it before sending the request and
     * again before refilling.
     */
    static ArrayList<ItemClass> channellist = new ArrayList<ItemClass>();
    public   static  String parserresult="";
    /**
     * Today's day, month and year, set by getepg; the month is stored counting from 1.
     */
    int date;
    int month;
    int year;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout parameters on the layout's root element are not applied.
        View rootview=inflater.inflate(R.layout.program_guide_frag,null);
        channelnameprog=(ProgressBar)rootview.findViewById(R.id.channelnameprog);
        channelNameAdapter=new ChannelNameAdapter(channellist,getActivity());
        ListView channelnameepg=(ListView)rootview.findViewById(R.id.channelnameepg);
        channelnameepg.setAdapter(channelNameAdapter);
        getepg();
        return rootview;
    }
    private void getepg() {
        Calendar c = Calendar.getInstance();
        date = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so March is 2 and the +1 makes it 3.
        month = c.get(Calendar.MONTH)+1;
        year= c.get(Calendar.YEAR);
        try {
            // A missing progress bar view would throw here; the try keeps that from stopping the
            // request.
            channelnameprog.setVisibility(View.VISIBLE);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Emptied and notified before the request so old rows disappear while loading.
        channellist.clear();
        channelNameAdapter.notifyDataSetChanged();
        String tag_string_req = "string_req";
        // The date is joined without zero padding, so day 5 of month 3 gives a date ending in
        // -3-5; id is fixed at 16.
        String url = "https://"+ Utilities.getdomain()+"/feeds/iptv.php?action=getepgs&responsetype=json&type=vod&date="+year+"-"+month+"-"+date+"&id=16"+"&mac="+Utilities.getmacaddress(getActivity());
        System.out.println("getting all channels");
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("MobilemainActivity", response.toString());
                // Saved before parsing, so parserresult keeps the raw body even when the JSON is
                // bad.
                parserresult = response.toString();
                System.out.println("done getting all channels"+response.toString());
                try {
                    channelnameprog.setVisibility(View.GONE);
                } catch (Exception e) {

                    e.printStackTrace();
                }

                JSONObject reader = null;
                // Cleared again so that if two requests overlap, each response replaces the rows
                // rather than appending to the other's.
                channellist.clear();
                try {
                    reader = new JSONObject(response.toString());
                    JSONObject categories = reader.getJSONObject("categories");
                    JSONArray category = categories.getJSONArray("category");
                    // A missing key in any entry throws out of the loop, keeping rows added before
                    // it and dropping the rest.
                    for (int i = 0; i < category.length(); i++) {

                        JSONObject item = category.getJSONObject(i);
                        //to add items in to list
                        ItemClass channellistclass = new ItemClass();
                        channellistclass.setName(item.getString("name"));
                        // sd_image becomes the image URL and hls_url the feed URL; vod_url is
                        // never set.
                        channellistclass.setImage_url(item.getString("sd_image"));
                        channellistclass.setFeed_url(item.getString("hls_url"));
                        channellist.add(channellistclass);
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // Called even after a parse failure, so the list shows whatever rows were added,
                // possibly none.
                channelNameAdapter.notifyDataSetChanged();



            }

        }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("MobilemainActivity", "Error: " + error.getMessage());
                // Only the progress bar is hidden; the list was cleared before the request and
                // stays empty.
                channelnameprog.setVisibility(View.GONE);
            }


        });

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
