/*
 * Plays the feed URL of the channellist entry chosen by the "pos" extra, and lists that entry's
 * VOD items in a grid below, loaded by getvodlist into the static arrayList that the adapter
 * shows. Picking a grid item swaps the player to that item's URL. Touching the video shows the
 * controls and action bar for three seconds, while the onEverySecond runnable moves the seek bar
 * and time label during playback. The retried flag, shared by the prepare, error and grid-click
 * listeners, allows one reload after each prepare or pick before the error view appears. Landscape
 * makes the window fullscreen and hides the grid; the fullscreen button and Back switch
 * orientation.
 */
package com.sylarex.mobile.Activities;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.sylarex.mobile.Adapter.VodMobileAdapter;
import com.sylarex.mobile.Classes.ChannelListClass;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerMobile extends AppCompatActivity {
    GridView vodgrid;
    /**
     * Index into MainActivityFinger.channellist for both the live feed and the VOD list; it stays
     * 0 when the "pos" extra is missing or not a number, since parseInt then throws and the catch
     * swallows it.
     */
    int position = 0;
    VideoView videoview;
    ProgressBar progressBarvideo, vodprogressbar;
    /**
     * Static, so one list serves every instance and outlives the activity; the adapter displays
     * this same object, which is why getvodlist clears it and notifies before refilling.
     */
    public static ArrayList<ChannelListClass> arrayList = new ArrayList<ChannelListClass>();
    VodMobileAdapter adapter;
    ImageButton play_pause_button, fullbtn;
    TextView currenttime, totaltime, errortext;
    LinearLayout bottonlay, vodlay, errorview;
    Handler videoinfohandler;
    int currentvideoduration = 0;
    /**
     * URL currently loaded into the player; the error listener reloads from it, and grid clicks
     * replace it.
     */
    String playingurl = "";
    SeekBar seekBar;
    private static final String TAG = "VideoPlayerMobile";
    /**
     * Set by any touch on the seek bar and cleared at the start of every tick, so
     * onProgressChanged seeks only for touch-driven changes. The tick clears it before its own
     * setProgress, which keeps that update from calling seekTo.
     */
    Boolean byuser = false;
    /**
     * Set when an error has reloaded the current URL, and cleared once a URL is prepared or picked.
     */
    Boolean retried = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_mobile);

        try {
            position = Integer.parseInt(getIntent().getStringExtra("pos"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoinfohandler = new Handler();

        Toolbar toolbar_under_vid = (Toolbar) findViewById(R.id.toolbar_under_vid);
        TextView toolbar_title = (TextView) toolbar_under_vid.findViewById(R.id.toolbar_title);
        errorview = (LinearLayout) findViewById(R.id.errorview);
        // The error view starts hidden and is shown only after a repeated error.
        try{
            errorview.setVisibility(View.GONE);}
        catch (Exception e){
            e.printStackTrace();
        }

        Typeface custom_font = Typeface.createFromAsset(getAssets(), "opensanssemibold.ttf");
        toolbar_title.setTypeface(custom_font);
        vodgrid = (GridView) findViewById(R.id.vodgrid);
        vodprogressbar = (ProgressBar) findViewById(R.id.vodprogressbar);
        progressBarvideo = (ProgressBar) findViewById(R.id.progressBarvideo);
        videoview = (VideoView) findViewById(R.id.videoview);
        bottonlay = (LinearLayout) findViewById(R.id.bottonlay);
        vodlay = (LinearLayout) findViewById(R.id.vodlay);
        play_pause_button = (ImageButton) findViewById(R.id.play_pause_button);
        fullbtn = (ImageButton) findViewById(R.id.fullbtn);
        currenttime = (TextView) findViewById(R.id.currenttime);
        totaltime = (TextView) findViewById(R.id.totaltime);
        errortext = (TextView) findViewById(R.id.errortext);
        errortext.setTypeface(custom_font);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The chosen entry's live feed starts loading at once; the spinner stays visible until
        // onPrepared hides it.
        videoview.setVideoPath(MainActivityFinger.channellist.get(position).getFeed_url());
        playingurl = MainActivityFinger.channellist.get(position).getFeed_url();
        progressBarvideo.setVisibility(View.VISIBLE);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Each successful prepare re-arms the single reload, so a later failure of the
                // same URL gets another retry.
                retried = false;
                videoview.start();
                videoview.setBackgroundColor(Color.TRANSPARENT);
                progressBarvideo.setVisibility(View.GONE);
                showvodinfohandler();
                // Duration is in milliseconds and the seek bar max uses the same unit, so a
                // progress of 65000 seeks to 1:05.
                totaltime.setText(getDurationBreakdown(videoview.getDuration()));
                currentvideoduration = videoview.getDuration();
                seekBar.setMax(videoview.getDuration());
                // Starts the once-a-second update loop, which reposts itself only while playing.
                seekBar.postDelayed(onEverySecond, 1000);


            }
        });


        // Applies the layout for the starting orientation: landscape swaps to fullscreen and hides
        // the grid, portrait clears fullscreen and shows it. onConfigurationChanged repeats the
        // same step for changes delivered to it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            vodlay.setVisibility(View.GONE);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            vodlay.setVisibility(View.VISIBLE);
        }
        // A playback error reloads the current URL and restarts it once. If it fails again before
        // it is prepared, the error view shows instead. Returning true marks the error as handled,
        // so the completion listener is not called for it.
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (retried) {
                    progressBarvideo.setVisibility(View.GONE);
                    errorview.setVisibility(View.VISIBLE);
                    return true;
                }
                retried = true;
                progressBarvideo.setVisibility(View.VISIBLE);
                videoview.setVideoPath(playingurl);
                videoview.start();
                return true;
            }
        });

        fullbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current orientation; a requested orientation stays
                // fixed, so after the first tap the sensor no longer rotates the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                byuser = true;

                // Returning false lets the seek bar handle the touch and move its thumb, which
                // fires onProgressChanged with byuser already set.
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (byuser)
                    videoview.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // On completion the video rewinds to the start and pauses with the play icon showing; the
        // tick loop then stops because nothing is playing.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoview.seekTo(0);
                videoview.pause();
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
                seekBar.setProgress(videoview.getCurrentPosition());
                currenttime.setText(getDurationBreakdown(videoview.getCurrentPosition()));
            }
        });
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Any touch on the video brings back the controls; returning false lets the
                // VideoView still process the event.
                showvodinfohandler();
                return false;
            }
        });
        play_pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (videoview.isPlaying()) {
                    videoview.pause();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
                } else {
                    videoview.start();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
                    // The tick loop stops whenever playback is not running, so resuming has to
                    // post it again.
                    seekBar.postDelayed(onEverySecond, 1000);
                }
            }
        });

        vodgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Stopping first releases the current stream before the new path is set. retried
                // is cleared so the new URL gets its own reload, any error view is hidden, and the
                // spinner shows until onPrepared.
                videoview.stopPlayback();
                videoview.setVideoPath(arrayList.get(pos).getChannel_url());
                playingurl = arrayList.get(pos).getChannel_url();
                retried = false;
                progressBarvideo.setVisibility(View.VISIBLE);
                errorview.setVisibility(View.GONE);
                // The controls are hidden while the new item loads; the action bar is left as it
                // is.
                hideall();


            }
        });
        // The adapter must exist before getvodlist runs, because getvodlist calls
        // notifyDataSetChanged on it as its first step.
        adapter = new VodMobileAdapter(arrayList, getApplicationContext());
        getvodlist();
        vodgrid.setAdapter(adapter);
    }

    private Runnable onEverySecond = new Runnable() {
        @Override
        public void run() {
            byuser = false;
            if (seekBar != null) {
                seekBar.setProgress(videoview.getCurrentPosition());
                if (videoview.getDuration() > 0) {
                    currenttime.setText(getDurationBreakdown(videoview.getCurrentPosition()));
                    currenttime.setTypeface(null, Typeface.NORMAL);
                } else {
                    // No known duration: treat the stream as live
                    currenttime.setTypeface(null, Typeface.BOLD);
                    currenttime.setText("Live");
                }
            }

            // Reposting only while playing ends the loop on pause or completion; the play button
            // and onPrepared restart it.
            if (videoview.isPlaying()) {
                seekBar.postDelayed(onEverySecond, 1000);
            }
        }
    };

    /**
     * Formats milliseconds as m:ss, or h:mm:ss with a trailing space, and whole days are dropped.
     * For example, 65000 gives "1:05", 3725000 gives "1:02:05 ", and 90000000 (25 h) gives
     * "1:00:00 ".
     */
    public static String getDurationBreakdown(long millis) {
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        hours = hours % 24;
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        minutes = minutes % 60;
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        seconds = seconds % 60;
        millis -= TimeUnit.SECONDS.toMillis(seconds);
        // Sub-second milliseconds are dropped, so 65999 still gives "1:05". The hour form is used
        // only when hours remain after whole days are removed, so 86400000 (one day) gives "0:00".
        if (hours == 0)
            return String.format("%d:%02d", minutes, seconds);
        else
            return String.format("%d:%02d:%02d ", hours, minutes, seconds);
    }

    /**
     * Same layout switch as in onCreate, run when the activity receives the orientation change
     * itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        System.out.println("On onConfigurationChanged");
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            vodlay.setVisibility(View.GONE);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            vodlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the bottom bar, the play/pause button and the action bar, with the icon matching the
     * playback state, then schedules them to hide after 3 s.
     */
    private void showvodinfohandler() {
        bottonlay.setVisibility(View.VISIBLE);
        play_pause_button.setVisibility(View.VISIBLE);
        getSupportActionBar().show();
        if (videoview.isPlaying()) {
            if (videoview.isPlaying())
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
        } else {
            if (!videoview.isPlaying())
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
        }
        // Hide the controls again after three seconds
        videoinfohandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each call posts another hide, and the first one to run removes all pending ones.
                // So after touches at 0 s and 2 s the controls hide at 3 s, not 5 s.
                videoinfohandler.removeCallbacksAndMessages(null);
                bottonlay.setVisibility(View.GONE);
                play_pause_button.setVisibility(View.GONE);
                getSupportActionBar().hide();
            }
        }, 3000);
    }

    /**
     * Hides the bottom bar and button but not the action bar.
     */
    private void hideall() {

        bottonlay.setVisibility(View.GONE);
        play_pause_button.setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // In landscape, Back first returns to portrait; a second Back in portrait leaves the
        // activity with a slide-down animation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
    }

    private void getvodlist() {
        // Empties the shared static list and refreshes the grid, so items from an earlier visit
        // are not shown while the request runs.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        String tag_string_req = "string_req";
        // The appended part starts with "&", joining it to the query of the entry's VOD URL.
        String url = MainActivityFinger.channellist.get(position).getVod_url() + "&responsetype=json&username=username&password=password&mac=" + Utilities.getmacaddress(getApplicationContext());
        vodprogressbar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                // Cleared again on arrival, so each reply replaces the list rather than adding to
                // it.
                arrayList.clear();
                adapter.notifyDataSetChanged();

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    JSONObject feedobject = jsonObject.getJSONObject("feed");
                    JSONArray itemarry = feedobject.getJSONArray("item");
                    // Items keep the server's order, one ChannelListClass per element of
                    // feed.item.
                    for (int i = 0; i < itemarry.length(); i++) {
                        JSONObject jsonobject = itemarry.getJSONObject(i);
                        ChannelListClass channelListClass = new ChannelListClass();
                        // Each item needs "title", "sd_image" and "hls_url". A missing key throws,
                        // which leaves earlier items in the list; the bar is hidden after the catch.
                        channelListClass.setChannel_name(jsonobject.getString("title"));
                        channelListClass.setImage_url(jsonobject.getString("sd_image"));
                        channelListClass.setChannel_url(jsonobject.getString("hls_url"));
                        arrayList.add(channelListClass);
                    }


                    // A single notify after the loop redraws the grid with all parsed items.
                    adapter.notifyDataSetChanged();


                } catch (JSONException je) {
                    je.printStackTrace();
                }
                vodprogressbar.setVisibility(View.INVISIBLE);


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On failure only the spinner goes; the grid stays empty because the list was
                // cleared before the request.
                vodprogressbar.setVisibility(View.INVISIBLE);

            }

        });
// Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
