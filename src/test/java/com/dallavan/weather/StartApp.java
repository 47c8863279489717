package com.dallavan.weather;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dallavan.weather.ui.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host here (README): opens it from the launcher with the location
 * permission granted, lets the location come from the IP fallback and the weather load, then
 * prints the main screen's texts and writes target/start-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        MainActivity main = host.openMainScreen();
        View screen = main.getWindow().getDecorView();
        System.out.println("Visible texts: " + AppHost.visibleTexts(screen));
        // The decor view must already be laid out, or its width and height are 0 and createBitmap
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }
}
