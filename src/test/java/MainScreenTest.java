/*
 * Checks MainActivityFinger after a demo login. The grid fills with the stub server's three
 * channels, and tapping one starts VideoPlayerMobile with its position. Each options menu entry
 * puts its fragment in the container and hides the grid, and the channels entry removes the
 * fragment and shows the grid again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.Activities.VideoPlayerMobile;
import com.sylarex.mobile.Fragments.Client_info_one_frag;
import com.sylarex.mobile.Fragments.Client_info_two_frag;
import com.sylarex.mobile.Fragments.ProgramGuideFragment;
import com.sylarex.mobile.R;

import java.util.Arrays;

import org.junit.Test;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsTheChannelsAndPlaysTheTappedOne() throws Exception {
        MainActivityFinger main = (MainActivityFinger) loginToMainScreen();
        GridView grid = main.findViewById(R.id.channelgrid);
        assertTrue(waitFor(() -> texts(grid).size() == 3));
        assertEquals(Arrays.asList("City News", "Wild Planet", "Stadium One"), texts(grid));

        // Clicking position 1 makes the activity's listener send the position as the string "1".
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerMobile.class.getName(), play.getComponent().getClassName());
        assertEquals("1", play.getStringExtra("pos"));
    }

    @Test
    public void optionsMenuSwapsTheGridForEachScreenAndBack() throws Exception {
        MainActivityFinger main = (MainActivityFinger) loginToMainScreen();
        int[] entries = {R.id.menu_program_guide, R.id.menu_account, R.id.menu_packages};
        Class<?>[] screens = {ProgramGuideFragment.class, Client_info_one_frag.class, Client_info_two_frag.class};
        for (int i = 0; i < entries.length; i++) {
            assertTrue(shadowOf(main).clickMenuItem(entries[i]));
            Class<?> screen = screens[i];
            // The menu's commit runs later on the main looper, so the test polls until the
            // container holds the expected fragment class.
            assertTrue(waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container))));
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            assertTrue(shown.getView().isShown());
            assertEquals(View.GONE, main.findViewById(R.id.channelgrid).getVisibility());
        }
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_channels));
        // The removal is also committed asynchronously, so the test waits until the container is
        // empty before checking the grid.
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) == null));
        assertTrue(main.findViewById(R.id.channelgrid).isShown());
    }
}
