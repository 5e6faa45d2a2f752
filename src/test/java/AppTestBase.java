import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.sylarex.mobile.Activities.LoginScreen;
import com.sylarex.mobile.R;
import com.sylarex.mobile.Utilities;
import com.sylarex.mobile.Volley.AppController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the stub server for each test and drives the app from its login screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    IptvServer server;
    String mac;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start(Utilities.getdomain());
        mac = Utilities.getmacaddress(RuntimeEnvironment.getApplication());
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        return waitFor(done, 10_000);
    }

    /** Runs the main looper, with the clock moving, until done is true or the time passes. */
    static boolean waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Runs the main looper until every request sent through the app's queue has been answered. */
    static boolean waitForRequests() throws Exception {
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(AppController.getInstance()));
        shadowOf(Looper.getMainLooper()).idle();
        return waitFor(() -> {
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** Types the credentials into a new LoginScreen and taps login. */
    static LoginScreen typeAndLogin(String username, String password) {
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        typeAndLogin(login, username, password);
        return login;
    }

    /** Types the credentials into the login form that screen shows and taps login. */
    static void typeAndLogin(Activity screen, String username, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(username);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.login_button).performClick();
    }

    /** Logs in with the demo account and opens the screen that the login starts. */
    static Activity loginToMainScreen() throws InterruptedException {
        LoginScreen login = typeAndLogin("demo", "demo");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    /** The texts of the shown TextViews under view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
