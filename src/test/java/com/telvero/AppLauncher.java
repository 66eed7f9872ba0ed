package com.telvero;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: builds HomeActivity with the stand-in data host serving, opens each tab,
 * prints the texts on the screen and writes a PNG of it to target/launch/. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int[] TABS = {R.id.tabWallpaper, R.id.tabRingtone, R.id.tabAppLock, R.id.tabTools, R.id.tabSettings};

    @BeforeClass
    public static void startHost() throws Exception {
        System.out.println("Data host: http://" + HostServer.startHost() + "/");
    }

    @Test
    public void launch() throws Exception {
        // The native graphics runtime sets up its JNI constants for the first thread that decodes a
        // picture: decoding one here keeps the thumbnails' loader threads from being that thread.
        BitmapFactory.decodeFile("stubs/host/tk/WP/img/c1_t.png");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        File folder = new File("target/launch");
        folder.mkdirs();
        for (int tab : TABS) {
            activity.findViewById(tab).performClick();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(150);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = activity.getWindow().getDecorView();
            String name = activity.getResources().getResourceEntryName(tab);
            System.out.println("== " + name + " ==");
            printTexts(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        System.out.println("Screens written to " + folder.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
