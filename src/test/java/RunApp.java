import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: Robolectric is its host. Launches the manifest's launcher activity against the
 * stub server; with -Dusername and -Dpassword it types them and taps login, then follows each
 * activity that the app starts. Prints every screen it reaches with its texts and writes a PNG of
 * it to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show(screen, 1);
        String username = System.getProperty("username");
        if (username == null) {
            return;
        }
        typeAndLogin(screen, username, System.getProperty("password", ""));
        int n = 2;
        for (Intent next; (next = nextStarted(screen)) != null; n++) {
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
            waitFor(() -> false, 2_000);
            show(screen, n);
        }
        if (n == 2) {
            show(screen, n);
        }
    }

    /** The activity that from starts within five seconds, or null. */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.compareAndSet(null, shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        }, 5_000);
        return next.get();
    }

    private static void show(Activity screen, int n) throws Exception {
        View decor = screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName();
        System.out.println("SCREEN " + name + ": " + String.join(" | ", texts(decor)));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File png = new File("target/screens", n + "-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG " + png);
    }
}
