/*
 * Runs the app end to end once under Robolectric with native graphics. AppDriver launches and
 * settles it, the decor view of the top activity is drawn into a bitmap and written as PNG, and
 * the activity class and visible texts are printed. Those printed lines are its only output; it
 * asserts nothing.
 */
package com.cyvotia.app367219;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (no test: surefire runs it only when named with -Dtest=AppLauncher),
 * then saves a screenshot of the screen on top to target/screen.png and prints its activity and
 * visible texts. The platform server stand-in must be running (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity top = driver.settle();
        View screen = top.getWindow().getDecorView();
        // The decor view must already be laid out by settle, since createBitmap throws for a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory's target folder.
        File file = new File("target/screen.png");
        // The stream is not closed if compress throws.
        OutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen on top: " + top.getClass().getName());
        for (String text : AppDriver.visibleTexts(screen)) {
            System.out.println("  " + text);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
