/*
 * Robolectric tests of the video player activity. Each test taps a channel tile on the main
 * screen, takes the intent that the tap fires and builds the player from it. The tests then check
 * the VideoView's path, the on-demand grid, the play/pause and fullscreen controls, and what a
 * failing stream shows. The expected URLs and titles depend on the data the app receives after
 * logging in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.Activities.VideoPlayerMobile;
import com.sylarex.mobile.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VideoPlayerTest extends AppTestBase {

    /** Logs in, waits for the channel grid and taps channel pos: the intent that opens the player. */
    private static Intent tapChannel(int pos) throws Exception {
        MainActivityFinger main = (MainActivityFinger) loginToMainScreen();
        GridView grid = main.findViewById(R.id.channelgrid);
        // The click below needs a child view at pos, so pos must fall between 0 and 2 once the
        // grid holds its three tiles.
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        // This is only the intent that the click started, not a running activity, so callers build
        // the player from it themselves.
        return shadowOf(main).getNextStartedActivity();
    }

    private ActivityController<VideoPlayerMobile> playChannel(int pos) throws Exception {
        // setup() runs create, start and resume, so the player's views and video path exist before
        // any assertion reads them.
        return Robolectric.buildActivity(VideoPlayerMobile.class, tapChannel(pos)).setup();
    }

    private static String path(VideoPlayerMobile player) {
        // Reads the path through the Robolectric shadow, because VideoView has no getter for the
        // path it was given.
        return shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath();
    }

    @Test
    public void playsTheChannelAndItsOnDemandItems() throws Exception {
        VideoPlayerMobile player = playChannel(1).get();
        // Channel 1 is expected to start on its live HLS stream before any on-demand item is
        // chosen.
        assertEquals("https://localhost:8443/live/wildplanet.m3u8", path(player));

        GridView vodgrid = player.findViewById(R.id.vodgrid);
        // The on-demand titles arrive after the activity starts, so the test waits for all three
        // before checking their order.
        assertTrue(waitFor(() -> texts(vodgrid).size() == 3));
        assertEquals(Arrays.asList("Ocean Giants", "Desert Nights", "Rainforest"), texts(vodgrid));
        // Tapping index 2 ("Rainforest") switches the same VideoView to that item's mp4.
        vodgrid.performItemClick(vodgrid.getChildAt(2), 2, 2);
        assertEquals("https://localhost:8443/vod/rainforest.mp4", path(player));
    }

    @Test
    public void controlsSwapPlayPauseAndTurnTheScreen() throws Exception {
        ActivityController<VideoPlayerMobile> controller = playChannel(0);
        VideoPlayerMobile player = controller.get();
        ImageButton playPause = player.findViewById(R.id.play_pause_button);
        // The first click starts playback and shows the pause icon, and the second click undoes
        // both; icons are compared by the resource id the drawable was created from.
        playPause.performClick();
        assertTrue(((VideoView) player.findViewById(R.id.videoview)).isPlaying());
        assertEquals(R.drawable.ic_pause_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        playPause.performClick();
        assertFalse(((VideoView) player.findViewById(R.id.videoview)).isPlaying());
        assertEquals(R.drawable.ic_play_arrow_white_24dp, shadowOf(playPause.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.fullbtn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Robolectric does not apply a requested orientation by itself, so the landscape
        // configuration is pushed in by hand to reach the layout that hides vodlay.
        controller.configurationChange(land);
        assertEquals(View.GONE, player.findViewById(R.id.vodlay).getVisibility());

        // In fullscreen, back only turns the screen to portrait and leaves the activity running.
        player.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(player.isFinishing());
    }

    @Test
    public void aStreamThatFailsAgainShowsTheErrorView() throws Exception {
        Intent play = tapChannel(0);
        for (Class<? extends Activity> copy : Arrays.asList(VideoPlayerMobile.class,
                com.welrevel.mobile.Activities.VideoPlayerMobile.class)) {
            // Each player class gets a copy of the same intent, retargeted to that class in the
            // same package, so both see the same channel extras.
            Activity player = Robolectric.buildActivity(copy, new Intent(play).setClassName(play.getComponent().getPackageName(), copy.getName())).setup().get();
            MediaPlayer.OnErrorListener onError = shadowOf((VideoView) player.findViewById(R.id.videoview)).getOnErrorListener();
            // The error listener is called directly with a null MediaPlayer; the first error keeps
            // the progress bar showing, and only a second error shows the error view.
            onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertEquals(View.GONE, player.findViewById(R.id.errorview).getVisibility());
            assertEquals(View.VISIBLE, player.findViewById(R.id.progressBarvideo).getVisibility());
            onError.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertEquals(View.VISIBLE, player.findViewById(R.id.errorview).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.progressBarvideo).getVisibility());
        }
    }
}
