/*
 * Shows this device's channels in a grid and lets the options menu swap that grid for a fragment
 * in a container, or swap it back. onCreate binds the adapter to the static channellist and then
 * calls getchannels, which queues a Volley GET and refills the list when the reply arrives.
 * showfragment and the channels menu entry each leave one of the grid and the container visible
 * and the other gone. Because channellist is static, every instance of this screen and
 * VideoPlayerMobile share the same list object.
 */
package com.sylarex.mobile.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.sylarex.mobile.Adapter.ChannelGridAdapter;
import com.sylarex.mobile.Classes.ItemClass;
import com.sylarex.mobile.Fragments.Client_info_one_frag;
import com.sylarex.mobile.Fragments.Client_info_two_frag;
import com.sylarex.mobile.Fragments.ProgramGuideFragment;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: the grid of this device's channels. Tapping a channel plays it in
 * VideoPlayerMobile. The options menu swaps the grid for the program guide, the account details or
 * the packages, and brings the grid back.
 */
public class MainActivityFinger extends AppCompatActivity {
    /**
     * Static, so VideoPlayerMobile reads the channel at its "pos" from the same list.
     */
    public static ArrayList<ItemClass> channellist = new ArrayList<ItemClass>();
    private static final String TAG = "MainActivityFinger";
    GridView channelgrid;
    FrameLayout container;
    ChannelGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_finger);
        channelgrid = (GridView) findViewById(R.id.channelgrid);
        container = (FrameLayout) findViewById(R.id.container);
        // The adapter wraps the shared list itself, so changes to channellist appear in the grid
        // only after notifyDataSetChanged is called.
        adapter = new ChannelGridAdapter(channellist, getApplicationContext());
        channelgrid.setAdapter(adapter);
        channelgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(MainActivityFinger.this, VideoPlayerMobile.class);
                // The position is sent as a String, so the player must read it with
                // getStringExtra; tapping the second cell sends "1".
                intent.putExtra("pos", String.valueOf(pos));
                startActivity(intent);
            }
        });
        // This runs after the adapter is created because getchannels calls
        // adapter.notifyDataSetChanged straight away, and a null adapter there would throw.
        getchannels();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_finger, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_program_guide) {
            showfragment(new ProgramGuideFragment());
        } else if (id == R.id.menu_account) {
            showfragment(new Client_info_one_frag());
        } else if (id == R.id.menu_packages) {
            showfragment(new Client_info_two_frag());
        } else if (id == R.id.menu_channels) {
            // The fragment is looked up so it can be removed, which lets findFragmentById return
            // null again once the transaction has run.
            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
            if (shown != null) {
                // commit only schedules the removal on the main looper, so the fragment is still
                // attached when this method returns.
                getSupportFragmentManager().beginTransaction().remove(shown).commit();
            }
            container.setVisibility(View.GONE);
            channelgrid.setVisibility(View.VISIBLE);
        } else {
            // Ids not handled above go to the superclass; handled ones return true to mark the
            // selection consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showfragment(Fragment fragment) {
        channelgrid.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        // replace drops whatever fragment the container held, so only one screen sits behind the
        // grid at a time; like the removal, this commit runs later.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Fills channellist with the channels of this device, each as (sd_image, vod_url, hls_url,
     * name).
     */
    private void getchannels() {
        // The list is emptied and the grid refreshed before the request leaves, so entries left by
        // an earlier instance never show while waiting.
        channellist.clear();
        adapter.notifyDataSetChanged();
        String tag_string_req = "string_req";
        String url = "https://" + Utilities.getdomain() + "/feeds/iptv.php?action=getchannels&responsetype=json&mac=" + Utilities.getmacaddress(getApplicationContext());
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // Clearing again on each reply means a reply replaces the list, so two requests in
                // flight do not list every channel twice.
                channellist.clear();
                try {
                    // The reply must have the shape {"categories":{"category":[...]}}; each array
                    // element becomes one ItemClass.
                    JSONArray category = new JSONObject(response).getJSONObject("categories").getJSONArray("category");
                    for (int i = 0; i < category.length(); i++) {
                        JSONObject channel = category.getJSONObject(i);
                        // A missing key throws JSONException and stops the loop, so channels
                        // before the bad entry stay in the list and the rest are dropped.
                        channellist.add(new ItemClass(channel.getString("sd_image"), channel.getString("vod_url"), channel.getString("hls_url"), channel.getString("name")));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // This runs even after a parse failure, so the grid shows whatever was parsed
                // before it.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request the error is only logged, and the list stays empty as
                // cleared above.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
