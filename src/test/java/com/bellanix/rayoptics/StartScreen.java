/*
 * Draws the launcher activity's decor view into a bitmap using Robolectric's native graphics, then
 * writes that bitmap as a PNG. At mdpi one dp is one pixel, so the 640x360dp landscape
 * configuration sets the capture size.
 */
package com.bellanix.rayoptics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: launches the launcher activity as a phone would (create, start,
 * resume), saves a PNG of its screen under target/ and prints its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        // setup() also makes the activity visible, so the decor view is laid out; an unlaid view
        // reports zero width and height, and createBitmap throws on zero.
        RayOpticsMainActivity activity = Robolectric.buildActivity(RayOpticsMainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and target must already exist
        // or FileOutputStream fails.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen saved to " + png);
    }
}
