/*
 * Runs the app end to end under Robolectric. It starts the backend server, resolves the LAUNCHER
 * activity of the app's own package and starts it through AppDriver. It then follows each activity
 * the app starts next, giving each one a second of looper time. The last activity reached is
 * measured, laid out and drawn at 720×1560 pixels and saved to target/start.png, and its visible
 * texts are printed one per line.
 */
package com.taldelia.duanxuntong;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The start (README: {@code mvn -Pstart test}): runs the app the way its host does. It starts the backend stand-in,
 * launches the manifest's LAUNCHER activity (Robolectric has created InitApplication), lets the main looper run and
 * follows the activities the app starts, then prints the screen that shows with its texts and saves it as a PNG.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // Restricting the query to the app's own package keeps launcher activities of other
        // installed packages out of the result.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match, so the manifest must declare a LAUNCHER activity; with
        // none the list is empty and get throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // Setting the class name makes the intent explicit, so AppDriver.start launches exactly
        // the resolved activity.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = AppDriver.start(launch);
        System.out.println("Launched: " + activity.getClass().getSimpleName());
        // The loop stops once startNext returns null, which leaves activity on the last screen
        // reached.
        for (Activity next = activity; next != null; next = AppDriver.startNext()) {
            activity = next;
            AppDriver.runFor(1000);
        }
        View root = activity.getWindow().getDecorView();
        // 720×1560 px is the 360dp×780dp screen of the @Config qualifiers at xhdpi's factor of 2.
        // Exact specs give the decor view that size before it is drawn into a bitmap of the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1560);
        Bitmap bitmap = Bitmap.createBitmap(720, 1560, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // Newlines inside a text are turned into spaces so that each text prints on a single line.
        for (String text : AppDriver.texts(root)) {
            System.out.println("  | " + text.replace('\n', ' '));
        }
        System.out.println("Picture: target/start.png");
    }
}
