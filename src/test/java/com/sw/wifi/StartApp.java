/*
 * Starts the app under Robolectric with native graphics, waits until the start's requests reach
 * the server, prints every text of the main screen and saves the screen as a PNG under target.
 */
package com.sw.wifi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sw.wifi.activity.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The README's start command: launches the app as the launcher does, prints the screen and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        loadNativeGraphics();
        MainTabActivity main = startApp();
        waitFor("the start's requests", () -> server.requestCount("/user/getState") > 0);
        // Two seconds of simulated main-looper time let answers posted after the first getState
        // request update the screen before it is captured.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        View screen = main.getWindow().getDecorView();
        System.out.println("== " + main.getClass().getSimpleName() + " shows:");
        for (String text : texts(screen))
            System.out.println("  " + text);
        // The bitmap takes the laid-out decor view's size; ARGB_8888 keeps full colour and alpha,
        // and the quality of 100 has no effect on lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates the target folder if it is missing; without it the output stream could not be
        // opened.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
