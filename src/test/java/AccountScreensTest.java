import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.R;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The program guide, account and packages screens, opened from the main screen's menu. */
public class AccountScreensTest extends AppTestBase {

    private static MainActivityFinger open(int menuEntry) throws Exception {
        MainActivityFinger main = (MainActivityFinger) loginToMainScreen();
        shadowOf(main).clickMenuItem(menuEntry);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void programGuideOpensAndClosesEachChannelsPrograms() throws Exception {
        MainActivityFinger main = open(R.id.menu_program_guide);
        ListView guide = main.findViewById(R.id.channelnameepg);
        assertTrue(waitFor(() -> texts(guide).size() == 3));
        assertEquals(Arrays.asList("City News", "Wild Planet", "Stadium One"), texts(guide));

        View first = guide.getChildAt(0);
        first.findViewById(R.id.list_item).performClick();
        assertTrue(waitFor(() -> texts(first).size() == 7));
        assertEquals(Arrays.asList("City News", "06:00-09:00", "Headlines", "09:00-12:00", "To Be Announced",
                "18:00-19:00", "Evening Report"), texts(first));
        first.findViewById(R.id.arrow_down).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.innerlist).getVisibility());

        View second = guide.getChildAt(1);
        second.findViewById(R.id.list_item).performClick();
        assertTrue(waitFor(() -> texts(second).size() == 5));
        assertEquals(Arrays.asList("Wild Planet", "07:00-08:00", "Birds of Prey", "20:00-21:30", "River Life"), texts(second));
    }

    @Test
    public void accountShowsTheDetailsOfTheLoggedInAccount() throws Exception {
        MainActivityFinger main = open(R.id.menu_account);
        TextView lastlogin = main.findViewById(R.id.lastlogindt);
        assertTrue(waitFor(() -> lastlogin.isShown() && lastlogin.length() > 0));
        String[][] expected = {{"namedt", "Dana Moreau"}, {"emaildt", "dana.moreau@example.com"},
                {"addressdt", "12 Harbour Road Flat 4"}, {"statedt", "Ontario"}, {"postalcodedt", "K1A 0B1"},
                {"countrydt", "Canada"}};
        for (String[] field : expected) {
            int id = main.getResources().getIdentifier(field[0], "id", main.getPackageName());
            assertEquals(field[1], ((TextView) main.findViewById(id)).getText().toString());
        }
        assertTrue(lastlogin.getText().toString().startsWith(LocalDate.now().toString() + " "));
    }

    @Test
    public void packagesListsTheAccountsProducts() throws Exception {
        MainActivityFinger main = open(R.id.menu_packages);
        ListView packages = main.findViewById(R.id.packagelist);
        assertTrue(waitFor(() -> packages.getChildCount() == 2));
        List<String> shown = texts(packages);
        assertEquals(Arrays.asList("Package (0) :", "Basic/Live TV", "2026-01-05", "2027-01-05", "Annually",
                "Package (1) :", "Cinema/On Demand", "2026-06-01", "2027-01-01", "Monthly"), shown);
    }
}
