package com.yl.frame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yl.appdlna.CastHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import stubs.servers.DlnaRenderer;
import stubs.servers.IrCodeServer;

/**
 * Starts the app as Android would, with the IR code server and a DLNA renderer running on this
 * machine: prints the texts on screen and writes target/launch.png. An example, not a test; run it
 * with mvn -q -B test -Dtest=LaunchApp (README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Port 18180 is the port the remote tests also start the code server on, so the app finds
        // it at its usual address.
        IrCodeServer irCodeServer = IrCodeServer.start(18180);
        // Started before the activity, so the device search launched at setup can find it.
        DlnaRenderer renderer = DlnaRenderer.start("客厅电视", 0);
        try {
            // The host's part: shared storage, granted as by a user who allowed it, and a MediaStore.
            CastHost.setUp();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Lets the device search answer and the pictures load.
            for (int i = 0; i < 30; i++) {
                // idleFor moves Robolectric's clock and runs posted work, while the sleep gives
                // real threads time to answer. Thirty rounds of 100 ms give about 3 s of each.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            View decor = activity.getWindow().getDecorView();
            System.out.println("On screen:");
            printTexts(decor);

            // The decor has a size only because setup laid it out; createBitmap throws on a zero
            // width or height.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/launch.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            // Stopped in finally so both ports are free for the next run even when drawing or
            // writing fails.
            renderer.stop();
            irCodeServer.stop();
        }
    }

    private static void printTexts(View view) {
        // Skips text views that are not visible, so only what is on screen is printed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
