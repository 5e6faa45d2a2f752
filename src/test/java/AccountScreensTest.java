/*
 * Drives the program guide, account and packages fragments from the main screen's options menu
 * against the stub server that AppTestBase starts. open logs in, picks a menu entry and idles the
 * main looper so the queued fragment transaction runs. show instead puts a given fragment into the
 * container at once with commitNow. Most tests run their checks twice: once with the fragment the
 * menu made, and once with a freshly constructed fragment of the com.welrevel package. The
 * assertions read only shown, non-empty texts through AppTestBase.texts, so collapsed or hidden
 * rows drop out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.R;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The program guide, account and packages screens, opened from the main screen's menu. */
public class AccountScreensTest extends AppTestBase {

    private static MainActivityFinger open(int menuEntry) throws Exception {
        MainActivityFinger main = (MainActivityFinger) loginToMainScreen();
        shadowOf(main).clickMenuItem(menuEntry);
        // clickMenuItem only schedules the activity's commit; idling the looper runs it, so the
        // container holds the fragment when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Shows fragment in the main screen's container, as its menu does. */
    private static void show(MainActivityFinger main, Fragment fragment) {
        // commitNow runs the transaction before returning, so the fragment's view exists on the
        // next line, unlike after the activity's plain commit.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    private static List<String> guide(MainActivityFinger main) {
        return texts(main.findViewById(R.id.channelnameepg));
    }

    /** The guide's row at position, looked up again because opening a row rebuilds the rows. */
    private static View row(MainActivityFinger main, int position) {
        // getChildAt indexes the ListView's current child views, which the tests take as rows from
        // the top.
        return ((ListView) main.findViewById(R.id.channelnameepg)).getChildAt(position);
    }

    @Test
    public void programGuideOpensAndClosesEachChannelsPrograms() throws Exception {
        MainActivityFinger main = open(R.id.menu_program_guide);
        for (Fragment guide : new Fragment[] {main.getSupportFragmentManager().findFragmentById(R.id.container),
                new com.welrevel.mobile.Fragments.ProgramGuideFragment()}) {
            show(main, guide);
            // The rows come from an asynchronous request, so the test polls until all three
            // channel names are shown.
            assertTrue(waitFor(() -> guide(main).size() == 3));
            assertEquals(Arrays.asList("City News", "Wild Planet", "Stadium One"), guide(main));

            row(main, 0).findViewById(R.id.list_item).performClick();
            // Seven texts are the channel name plus three programs with a time and a title each: 1
            // + 3 × 2.
            assertTrue(waitFor(() -> texts(row(main, 0)).size() == 7));
            assertEquals(Arrays.asList("City News", "06:00-09:00", "Headlines", "09:00-12:00", "To Be Announced",
                    "18:00-19:00", "Evening Report"), texts(row(main, 0)));
            row(main, 0).findViewById(R.id.arrow_down).performClick();
            // The down arrow collapses the row, hiding its inner list of programs.
            assertEquals(View.GONE, row(main, 0).findViewById(R.id.innerlist).getVisibility());

            row(main, 1).findViewById(R.id.list_item).performClick();
            // Five texts are the name plus two programs: 1 + 2 × 2.
            assertTrue(waitFor(() -> texts(row(main, 1)).size() == 5));
            assertEquals(Arrays.asList("Wild Planet", "07:00-08:00", "Birds of Prey", "20:00-21:30", "River Life"),
                    texts(row(main, 1)));

            // With one channel open, a tap on another opens that one and closes the first.
            row(main, 2).findViewById(R.id.list_item).performClick();
            // Three texts are the name plus the single program: 1 + 1 × 2.
            assertTrue(waitFor(() -> texts(row(main, 2)).size() == 3));
            assertEquals(Arrays.asList("Stadium One", "15:00-17:00", "Match Day"), texts(row(main, 2)));
            // Only the name is left for the second row, which shows it collapsed once the third
            // row opened.
            assertEquals(Arrays.asList("Wild Planet"), texts(row(main, 1)));
        }
    }

    @Test
    public void programGuideOpenedAgainListsEachChannelOnce() throws Exception {
        MainActivityFinger main = open(R.id.menu_program_guide);
        List<String> channels = Arrays.asList("City News", "Wild Planet", "Stadium One");
        // Opened again before the first reply comes, then once more after the replies, in the app and its repeat.
        for (Runnable reopen : new Runnable[] {() -> shadowOf(main).clickMenuItem(R.id.menu_program_guide),
                () -> show(main, new com.welrevel.mobile.Fragments.ProgramGuideFragment())}) {
            reopen.run();
            // Two openings in a row send two requests before either reply comes; the assertion
            // below requires the replies not to pile up duplicate channels.
            reopen.run();
            // This waits until the app's request queue holds no unanswered request, so every reply
            // has been applied.
            assertTrue(waitForRequests());
            assertEquals(channels, guide(main));
            reopen.run();
            assertTrue(waitForRequests());
            assertEquals(channels, guide(main));
        }
    }

    @Test
    public void programGuideKeepsTheChannelsBeforeOneTheReplyLeavesUnnamed() throws Exception {
        // Dropping the name of the second channel in the stub's data makes that entry unreadable;
        // the finally block puts it back.
        JSONObject wildPlanet = server.data.getJSONArray("channels").getJSONObject(1);
        Object name = wildPlanet.remove("name");
        try {
            MainActivityFinger main = open(R.id.menu_program_guide);
            assertTrue(waitForRequests());
            // Only the channel before the unnamed one remains; the one after it is dropped as
            // well.
            assertEquals(Arrays.asList("City News"), guide(main));
        } finally {
            wildPlanet.put("name", name);
        }
    }

    @Test
    public void accountShowsTheDetailsOfTheLoggedInAccount() throws Exception {
        MainActivityFinger main = open(R.id.menu_account);
        for (Fragment account : new Fragment[] {main.getSupportFragmentManager().findFragmentById(R.id.container),
                new com.welrevel.mobile.Fragments.Client_info_one_frag()}) {
            show(main, account);
            TextView lastlogin = main.findViewById(R.id.lastlogindt);
            // A shown, non-empty last-login field is taken as the sign that the account reply has
            // been applied to every field.
            assertTrue(waitFor(() -> lastlogin.isShown() && lastlogin.length() > 0));
            String[][] expected = {{"namedt", "Dana Moreau"}, {"emaildt", "dana.moreau@example.com"},
                    {"addressdt", "12 Harbour Road Flat 4"}, {"statedt", "Ontario"}, {"postalcodedt", "K1A 0B1"},
                    {"countrydt", "Canada"}};
            for (String[] field : expected) {
                // Each view id is resolved at run time from the resource name in the first column.
                int id = main.getResources().getIdentifier(field[0], "id", main.getPackageName());
                assertEquals(field[1], ((TextView) main.findViewById(id)).getText().toString());
            }
            // The last login must begin with today's ISO date and a space, so the stub is expected
            // to report the login this test just made.
            assertTrue(lastlogin.getText().toString().startsWith(LocalDate.now().toString() + " "));
        }
    }

    @Test
    public void packagesListsTheAccountsProductsEachTimeTheyAreShown() throws Exception {
        MainActivityFinger main = open(R.id.menu_packages);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Two packages, each listed as a header, the product, two dates and the billing period:
        // ten texts in all.
        List<String> products = Arrays.asList("Package (0) :", "Basic/Live TV", "2026-01-05", "2027-01-05", "Annually",
                "Package (1) :", "Cinema/On Demand", "2026-06-01", "2027-01-01", "Monthly");
        for (Fragment packages : new Fragment[] {fragments.findFragmentById(R.id.container),
                new com.welrevel.mobile.Fragments.Client_info_two_frag()}) {
            show(main, packages);
            assertTrue(waitForRequests());
            assertEquals(products, texts(main.findViewById(R.id.packagelist)));
            // The same fragment's view made again lists the products once more, not twice.
            fragments.beginTransaction().detach(packages).commitNow();
            fragments.beginTransaction().attach(packages).commitNow();
            assertTrue(waitForRequests());
            assertEquals(products, texts(main.findViewById(R.id.packagelist)));
        }
    }
}
