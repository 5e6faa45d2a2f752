/*
 * Checks LoginScreen against the stub server: the form on a fresh install, a login that sets the
 * "reg" flag in the "app_data" preferences and starts MainActivityFinger, server errors shown as
 * toasts, and relaunches that authenticate behind the splash layout while the flag is set. reg
 * reads that flag, and assertLoginForm checks that the form is visible and the splash is gone.
 * Some tests seed the flag directly, or remove the network through Robolectric's shadows, to reach
 * the relaunch branches without a real login first.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.sylarex.mobile.Activities.LoginScreen;
import com.sylarex.mobile.Activities.MainActivityFinger;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginScreenTest extends AppTestBase {

    private static boolean reg() {
        // The default is false, so a flag that was never written reads as an unregistered device.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE).getBoolean("reg", false);
    }

    private static void assertLoginForm(LoginScreen login) {
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginlay).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.splashlay).getVisibility());
    }

    @Test
    public void freshInstallShowsTheLoginForm() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertLoginForm(login);
        assertFalse(login.getSupportActionBar().isShowing());
        TextView title = login.findViewById(R.id.title);
        // assertNotSame compares references: the title's typeface must differ from the default
        // that a plain TextView gets.
        assertNotSame(new TextView(login).getTypeface(), title.getTypeface());
    }

    @Test
    public void loginRegistersAndAuthenticatesTheDevice() throws Exception {
        LoginScreen login = typeAndLogin("demo", "demo");
        assertTrue(waitFor(login::isFinishing));
        assertEquals("Device Authenticated", ShadowToast.getTextOfLatestToast());
        assertTrue(reg());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityFinger.class.getName(), next.getComponent().getClassName());
        // The status report goes out asynchronously after the login, so the test polls until the
        // stub records "Authenticated" for this device's MAC.
        assertTrue(waitFor(() -> "Authenticated".equals(server.statusOf(mac))));
    }

    @Test
    public void theRepeatsLoginScreenRegistersAndAuthenticatesTheDeviceToo() throws Exception {
        // The com.welrevel LoginScreen is driven with the same form ids and must also lead to
        // MainActivityFinger.
        com.welrevel.mobile.Activities.LoginScreen login = Robolectric.buildActivity(com.welrevel.mobile.Activities.LoginScreen.class).setup().get();
        typeAndLogin(login, "demo", "demo");
        assertTrue(waitFor(login::isFinishing));
        assertEquals(MainActivityFinger.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheForm() throws Exception {
        LoginScreen login = typeAndLogin("demo", "nope");
        // The rejection arrives in an asynchronous reply, so the test waits for any toast before
        // checking its text.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(reg());
        assertFalse(login.isFinishing());
        assertLoginForm(login);
    }

    @Test
    public void blankFieldSendsNoRequest() throws Exception {
        LoginScreen login = typeAndLogin("demo", "   ");
        assertEquals("Userid and password cannot be empty", ShadowToast.getTextOfLatestToast());
        // A password of spaces is rejected before sending; the test takes the absence of any
        // dialog as proof that no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void relaunchAuthenticatesBehindTheSplash() throws Exception {
        LoginScreen first = typeAndLogin("demo", "demo");
        assertTrue(waitFor(first::isFinishing));
        // Clearing the toasts ensures the check below sees the relaunch's toast, not the first
        // login's.
        ShadowToast.reset();
        LoginScreen relaunch = Robolectric.buildActivity(LoginScreen.class).setup().get();
        // With the flag already set, the relaunch shows the splash and hides the form while it
        // authenticates.
        assertEquals(View.VISIBLE, relaunch.findViewById(R.id.splashlay).getVisibility());
        assertEquals(View.GONE, relaunch.findViewById(R.id.loginlay).getVisibility());
        assertTrue(waitFor(relaunch::isFinishing));
        assertEquals("Device Authenticated", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityFinger.class.getName(), shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relaunchOfADeviceTheServerDoesNotKnowShowsTheForm() throws Exception {
        // The flag is set without a login, so the stub server has never seen this MAC and rejects
        // the relaunch.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putBoolean("reg", true).commit();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast());
        assertLoginForm(login);
        // A failed authentication clears the flag, so the next launch shows the form.
        assertFalse(reg());
    }

    @Test
    public void relaunchWithoutNetworkSendsNoRequest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("app_data", Context.MODE_PRIVATE).edit().putBoolean("reg", true).commit();
        // A null active network makes Utilities.isnetworkavailable return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals("Network not available", ShadowToast.getTextOfLatestToast());
        // The server does not know this device: a request would clear the flag.
        waitFor(() -> !reg(), 2_000);
        assertTrue(reg());
        assertLoginForm(login);
    }

    @Test
    public void registerLinkOpensTheRegisterPage() {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent browse = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertNotNull(browse.getData());
        // The link must open exactly Utilities.getregisterurl in an ACTION_VIEW intent.
        assertEquals(Utilities.getregisterurl(), browse.getData().toString());
    }
}
