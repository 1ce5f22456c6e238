package se.tg3.startlist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric as the app's Android host. Starts the launcher activity through its launcher
 * intent, lets the main looper run a few seconds of app clock, prints the screen's title and visible
 * texts and saves a screenshot to target/start-screen.png. Run: mvn -q test -Dtest=StartExample
 * (left out of the plain `mvn test`).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class StartExample {
    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // The app reads the wall clock and loads its list on a thread, so real time passes too.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Title: " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        List<View> roots = new ArrayList<>(List.of(decor)); // the activity first, then dialogs over it
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root != null && root != decor && root.isShown()) roots.add(root);
        }
        for (View root : roots) {
            System.out.println(root == decor ? "Screen:" : "Dialog:");
            print(root, "  ");
            if (root != decor) { // a dialog: dim the screen and draw it where its gravity puts it
                canvas.drawColor(0x99000000);
                canvas.save();
                int gravity = ((WindowManager.LayoutParams) root.getLayoutParams()).gravity & Gravity.VERTICAL_GRAVITY_MASK;
                int free = shot.getHeight() - root.getHeight();
                canvas.translate((shot.getWidth() - root.getWidth()) / 2f,
                        gravity == Gravity.BOTTOM ? free : gravity == Gravity.TOP ? 0 : free / 2f);
            }
            root.draw(canvas);
            if (root != decor) canvas.restore();
        }
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + shot.getWidth() + "x" + shot.getHeight() + ")");
    }

    private static void print(View v, String indent) {
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        } else if (v.getContentDescription() != null && v.getContentDescription().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + " [" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }
}
