/*
 * Fetches today's VOD category list and shows it as rows in a ListView. onCreateView binds the
 * shared static list to a new ChannelNameAdapter and calls getepg. getepg builds a date from the
 * device calendar, empties the list, shows a spinner and queues a GET request. The response is
 * kept raw in a static string, parsed into ItemClass entries and pushed to the adapter; errors
 * only hide the spinner.
 */
package com.sylarex.mobile.Fragments;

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
import com.sylarex.mobile.Adapter.ChannelNameAdapter;
import com.sylarex.mobile.Classes.ItemClass;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramGuideFragment extends Fragment {
    ProgressBar channelnameprog;
    /**
     * Static, so all instances share one list. getepg clears it before each request, and each
     * response replaces what it holds.
     */
    static ArrayList<ItemClass> channellist = new ArrayList<ItemClass>();
    /**
     * Filled by getepg on each call and used only to build the request URL.
     */
    int date, month, year;
    ChannelNameAdapter channelNameAdapter;
    /**
     * Static raw text of the last response, set before parsing so it is kept even if parsing
     * fails.
     */
    public static String parserresult = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View rootview = inflater.inflate(R.layout.program_guide_frag, null);
        channelnameprog = (ProgressBar)rootview.findViewById(R.id.channelnameprog);
        // Wraps the static list, so any instance's clear or add changes what this adapter shows,
        // though only the adapter that made the request is notified.
        channelNameAdapter = new ChannelNameAdapter(channellist,getActivity());
        ListView channelnameepg = (ListView)rootview.findViewById(R.id.channelnameepg);
        channelnameepg.setAdapter(channelNameAdapter);
        getepg();
        return rootview;

    }
    private void getepg() {
        Calendar c = Calendar.getInstance();
        date = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH);
        // Calendar.MONTH counts from zero, so a value of 2 becomes 3. Day and month are not
        // zero-padded, so single-digit values go into the URL as one digit.
        month = month + 1;
        year = c.get(Calendar.YEAR);

        try{
            // Any exception here is only printed and the request still goes out.
            channelnameprog.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Cleared before the request, and the adapter told, since it may hold an earlier list.
        channellist.clear();
        channelNameAdapter.notifyDataSetChanged();
        String tag_string_req = "string_req";
        // Date is sent as year-month-day, built from the fields set above; type=vod and the device
        // MAC complete the query.
        String url = "https://"+ Utilities.getdomain()+"/feeds/iptv.php?action=getepgs&responsetype=json&type=vod&date=" + year + "-" + month + "-" + date  + "&id=16&mac="+Utilities.getmacaddress(getActivity());

        System.out.println("getting all channels");
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MobilemainActivity", response.toString());
                // Stored before the JSON is parsed, so it holds malformed responses too.
                parserresult = response.toString();
                System.out.println("done getting all channels" + response.toString());
                try{
                    channelnameprog.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Cleared again so a second request's response does not append duplicates.
                channellist.clear();
                try {
                    JSONObject reader = new JSONObject(response.toString());
                    // A missing categories object or category array throws, leaving the list
                    // empty, and the adapter is still notified below.
                    JSONObject categories = reader.getJSONObject("categories");
                    JSONArray category = categories.getJSONArray("category");
                    // A category lacking name, sd_image or hls_url ends the loop with an
                    // exception. Entries already added stay in the list, and the adapter is
                    // still notified after the catch.
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject categoryjson = category.getJSONObject(i);

                        ItemClass channellistclass = new ItemClass();
                        channellistclass.setName(categoryjson.getString("name"));
                        channellistclass.setImage_url(categoryjson.getString("sd_image"));

                        // The stream URL goes into feed_url; vod_url is never set here.
                        channellistclass.setFeed_url(categoryjson.getString("hls_url"));
                        channellist.add(channellistclass);

                    }
                }catch(JSONException e){e.printStackTrace();
                }
                // Outside the try, so the adapter refreshes after both full and partial parses.
                channelNameAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("MobilemainActivity", "Error: " + error.getMessage());
                // The list stays as cleared before the request, so the view shows no rows.
                channelnameprog.setVisibility(View.GONE);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
