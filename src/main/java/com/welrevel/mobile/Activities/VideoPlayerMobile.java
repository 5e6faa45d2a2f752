/*
 * Plays one channel's stream, chosen by the "pos" extra from MainActivityFinger.channellist, and
 * lists that channel's on-demand items in a grid. The prepared listener starts playback and arms
 * onEverySecond, which moves the seek bar and the time label while the video plays. The error
 * listener reloads playingurl once, using the retried flag. Picking a grid item swaps the URL.
 * Tapping the video shows the controls and the action bar for three seconds. In landscape the
 * window goes full screen and the grid is hidden, and Back or the full-screen button return to
 * portrait first. getvodlist fills the static arrayList, which the grid adapter also holds.
 */
package com.welrevel.mobile.Activities;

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
import com.welrevel.mobile.Adapter.VodMobileAdapter;
import com.welrevel.mobile.Classes.ChannelListClass;
import com.welrevel.mobile.R;
import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerMobile extends AppCompatActivity {
    private static final String TAG = "VideoPlayerMobile";

    VideoView videoview;
    ProgressBar progressBarvideo;

    /**
     * Index into MainActivityFinger.channellist; it stays 0 when the "pos" extra is missing or not
     * a number, because the parse error is caught.
     */
    int position = 0;
    GridView vodgrid;
    /**
     * Static, so the list outlives each activity instance and is shared with the adapter;
     * getvodlist empties it before every load.
     */
    public static ArrayList<ChannelListClass> arrayList = new ArrayList<>();
    VodMobileAdapter adapter;
    ProgressBar vodprogressbar;
    Handler videoinfohandler;
    LinearLayout bottonlay;
    ImageButton play_pause_button , fullbtn;
    SeekBar seekBar;
    TextView currenttime, totaltime;
    LinearLayout vodlay ,errorview;
    TextView errortext;
    /**
     * Duration in milliseconds, recorded each time a source is prepared.
     */
    int currentvideoduration = 0;
    /**
     * The URL that the error listener reloads; it is updated whenever a new source is set.
     */
    String playingurl  = "";
    // Set when the seek bar is touched so progress changes seek the video
    Boolean byuser = false;
    // Set when an error has reloaded the current URL, cleared once a URL is prepared or picked
    Boolean retried = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_mobile);
        try {
            // getStringExtra returns null when the extra is absent, and parseInt then throws
            // NumberFormatException, which this catch absorbs.
            position = Integer.parseInt(getIntent().getStringExtra("pos"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        videoinfohandler = new Handler();
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_under_vid);
        TextView toolbar_title = (TextView) myToolbar.findViewById(R.id.toolbar_title);
        errorview = (LinearLayout)findViewById(R.id.errorview);
        try {
            errorview.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "opensanssemibold.ttf");
        toolbar_title.setTypeface(custom_font);
        vodgrid = (GridView)findViewById(R.id.vodgrid);
        vodprogressbar = (ProgressBar)findViewById(R.id.vodprogressbar);
        progressBarvideo = (ProgressBar) findViewById(R.id.progressBarvideo);
        videoview=(VideoView)findViewById(R.id.videoview);
        bottonlay = (LinearLayout)findViewById(R.id.bottonlay);
        vodlay = (LinearLayout)findViewById(R.id.vodlay);
        play_pause_button = (ImageButton)findViewById(R.id.play_pause_button);
        fullbtn = (ImageButton)findViewById(R.id.fullbtn);
        currenttime = (TextView)findViewById(R.id.currenttime);
        totaltime = (TextView)findViewById(R.id.totaltime);
        errortext = (TextView)findViewById(R.id.errortext);
        errortext.setTypeface(custom_font);
        seekBar = (SeekBar)findViewById(R.id.seekBar);
        videoview.setVideoPath(MainActivityFinger.channellist.get(position).getFeed_url());
        playingurl = MainActivityFinger.channellist.get(position).getFeed_url();
        progressBarvideo.setVisibility(View.VISIBLE);
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clearing retried here gives every URL that prepares successfully its own single
                // reload after a later error.
                retried = false;
                videoview.start();
                videoview.setBackgroundColor(Color.TRANSPARENT);
                progressBarvideo.setVisibility(View.GONE);
                // Shows the controls with the right play or pause icon and schedules them to hide
                // after three seconds.
                showvodinfohandler();
                totaltime.setText(getDurationBreakdown(videoview.getDuration()));
                currentvideoduration=videoview.getDuration();
                // The seek bar maximum is the duration in milliseconds, so its progress equals the
                // playback position and can be passed straight to seekTo.
                seekBar.setMax(videoview.getDuration());
                // Starts the once-per-second updater; it reschedules itself only while the video
                // is playing.
                seekBar.postDelayed(onEverySecond, 1000);
            }
        });

        // Applies the same layout choice as onConfigurationChanged, so the orientation at creation
        // gets the matching window flags and grid visibility.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //do something for landscape
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            vodlay.setVisibility(View.GONE);
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            vodlay.setVisibility(View.VISIBLE);
        }
        videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Reloads once; a second error before the URL is prepared shows the error view
                if (retried) {
                    progressBarvideo.setVisibility(View.GONE);
                    errorview.setVisibility(View.VISIBLE);
                    return true;
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog or call the completion listener.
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
                // setRequestedOrientation locks the chosen orientation, so after a tap turning the
                // device no longer changes the layout back.
                if(VideoPlayerMobile.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }
        });

        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the seek bar still handle the touch; the flag only tells
                // user drags apart from the updater's setProgress calls.
                byuser=true;
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(videoview.isPlaying()){

                }else {

                }
                if(byuser){
                    // Progress is in milliseconds because the maximum was set to the duration, so
                    // a drag to 30000 seeks to 30 seconds.
                    videoview.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding and pausing leaves the player at 0:00 with the play icon, so the play
                // button starts the video over.
                videoview.seekTo(0);
                videoview.pause();
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
                seekBar.setProgress(videoview.getCurrentPosition());
                currenttime.setText(getDurationBreakdown(videoview.getCurrentPosition()));
            }
        });
        videoview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showvodinfohandler();
                // Returning false lets the touch continue to VideoView's own handling after the
                // controls are shown.
                return false;
            }
        });
        play_pause_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoview.isPlaying()){
                    videoview.pause();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
                }else {
                    videoview.start();
                    play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
                    // The updater stops once playback pauses, so it must be restarted whenever
                    // play resumes.
                    seekBar.postDelayed(onEverySecond, 1000);
                }

            }
        });
        vodgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This position parameter hides the field of the same name; the field still holds
                // the channel index that getvodlist uses.
                videoview.stopPlayback();
                videoview.setVideoPath(VideoPlayerMobile.arrayList.get(position).getChannel_url());
                playingurl = VideoPlayerMobile.arrayList.get(position).getChannel_url();
                // A new URL gets its own reload attempt, even if the previous one had already used
                // its retry.
                retried = false;
                progressBarvideo.setVisibility(View.VISIBLE);
                errorview.setVisibility(View.GONE);
                // The controls stay hidden until the new source is prepared and showvodinfohandler
                // runs.
                hideall();
            }
        });
        // The adapter must exist before getvodlist, because getvodlist calls notifyDataSetChanged
        // on it straight away.
        adapter = new VodMobileAdapter( arrayList , getApplicationContext());
        getvodlist();
        vodgrid.setAdapter(adapter);
    }
    private Runnable onEverySecond=new Runnable() {
        public void run() {
            // byuser is cleared before setProgress, so the updater's own progress change does not
            // trigger a seek.
            byuser=false;
            if(seekBar!=null) {
                seekBar.setProgress(videoview.getCurrentPosition());
                // A duration of 0 or less is treated as a live stream, and the label shows a bold
                // "Live" instead of a time.
                if(videoview.getDuration()>0) {
                    currenttime.setText(getDurationBreakdown(videoview.getCurrentPosition()));
                    currenttime.setTypeface(null, Typeface.NORMAL);
                }
                else {
                    currenttime.setTypeface(null, Typeface.BOLD);
                    currenttime.setText("Live");
                }
            }
            if(videoview.isPlaying()) {
                // Rescheduling only while the video plays ends the loop on pause or completion;
                // the play button and onPrepared start it again.
                seekBar.postDelayed(onEverySecond, 1000);
            }
        }
    };
    public static String getDurationBreakdown(long millis)
    {
        // Days are subtracted but not printed, so hours count only the part below one day.
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        millis -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        millis -= TimeUnit.SECONDS.toMillis(seconds);
        // Example: 3,725,000 ms gives 1 hour, then 125,000 ms gives 2 minutes, then 5,000 ms gives
        // 5 seconds, so the result is "1:02:05 " with a trailing space; 65,000 ms has no hours and
        // gives "1:05".
        if(hours==0)
            return(String.format("%d:%02d", minutes, seconds));
        else
            return(String.format("%d:%02d:%02d ", hours, minutes, seconds));

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("On onConfigurationChanged");
        //Checks the orientation of the screen for landscape and portrait
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            vodlay.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            vodlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every call posts another hide runnable. The first one to run removes all the others, so the
     * controls hide three seconds after the earliest pending call, not the latest one.
     */
    private void showvodinfohandler() {
        bottonlay.setVisibility(View.VISIBLE);
        play_pause_button.setVisibility(View.VISIBLE);
        getSupportActionBar().show();
        if(videoview.isPlaying()){
            if(videoview.isPlaying()){
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_24dp));
            }
        }else {
            if(!videoview.isPlaying()){
                play_pause_button.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_white_24dp));
            }
        }
        videoinfohandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the hide runnables still queued from earlier taps, so they do not run
                // again later.
                videoinfohandler.removeCallbacksAndMessages(null);
                bottonlay.setVisibility(View.GONE);
                play_pause_button.setVisibility(View.GONE);
                VideoPlayerMobile.this.getSupportActionBar().hide();
            }
        },3000);
    }

    private void hideall() {
        bottonlay.setVisibility(View.GONE);
        play_pause_button.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait; a second Back in portrait leaves the
        // activity.
        if(VideoPlayerMobile.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            super.onBackPressed();
            // Replaces the default exit animation with a slide down.
            overridePendingTransition(R.anim.no_change, R.anim.slide_down);
        }
    }

    private void getvodlist() {
        // The grid is emptied as soon as loading starts, so old items are not shown while the
        // request is in flight.
        arrayList.clear();
        adapter.notifyDataSetChanged();
        // Tag used to cancel the request
        String tag_string_req = "string_req";
        // Parameters are joined with '&', so the channel's VOD URL must already contain a query
        // string for this URL to be well formed.
        String url = MainActivityFinger.channellist.get(position).getVod_url()+"&responsetype=json&username=username&password=password"+"&mac="+ Utilities.getmacaddress(getApplicationContext());
        vodprogressbar.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response.toString());
                // The list is cleared again when the response arrives, so a repeated response
                // replaces the items instead of appending duplicates.
                arrayList.clear();
                adapter.notifyDataSetChanged();
                JSONArray jArray = null ;
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(response.toString());
                    // Expects {"feed":{"item":[{"title","sd_image","hls_url"},...]}}; a missing
                    // key throws JSONException and stops the loop, leaving the items parsed so far
                    // in arrayList without a notify call.
                    JSONObject feed = jObj.getJSONObject("feed");
                    jArray = feed.getJSONArray("item");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        ChannelListClass channelListClass = new ChannelListClass();
                        channelListClass.setChannel_name(object.getString("title"));
                        channelListClass.setImage_url(object.getString("sd_image"));
                        channelListClass.setChannel_url(object.getString("hls_url"));
                        arrayList.add(channelListClass);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The spinner is hidden whether or not parsing succeeded.
                vodprogressbar.setVisibility(View.INVISIBLE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // On a network error the grid stays empty, because the list was already cleared
                // when loading started.
                vodprogressbar.setVisibility(View.INVISIBLE);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }
}
