/*
 * A Robolectric test that resolves the package's launch intent, builds that activity through
 * setup, then builds the activity it asked to start, since Robolectric records a started intent
 * without launching it. After draining the main looper it renders the second activity's decor view
 * and prints both class names and the file path.
 */
package com.velrabex.whatscanapp.whats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: mvn test -Dtest=StartApp. Launches the manifest's
 * MAIN/LAUNCHER activity as a phone's launcher would, follows the activity that it starts and
 * writes that screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's MAIN/LAUNCHER entry decides this intent; when there is none it is null,
        // and activityClass then fails with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // Only the intent passed to startActivity is returned here; if the launcher started
        // nothing it is null and the next line fails.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // Runs the tasks still posted to the main looper, so work the screen queued during setup
        // is done before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // Width and height come from the layout pass in setup; createBitmap throws
        // IllegalArgumentException if either is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(launcher.getClass().getSimpleName() + " started " + screen.getClass().getSimpleName()
                + "; its screen is in " + png.getAbsolutePath());
    }

    /**
     * Loads the class named by the intent's explicit component; asSubclass throws
     * ClassCastException when that class is not an Activity.
     */
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }
}
