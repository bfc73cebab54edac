package com.eltevan.ldjliveapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): the API server replacement, then the app from the manifest's
 * launcher under Robolectric, following the screens it opens by itself; prints the resumed
 * activity and its texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.server();
        Activity activity = AppDriver.launch();
        for (Activity next = AppDriver.follow(); next != null; next = AppDriver.follow()) {
            activity = next;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("RESUMED " + activity.getClass().getName());
        for (String text : AppDriver.texts(root)) {
            System.out.println("TEXT " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN target/screen.png " + root.getWidth() + "x" + root.getHeight());
    }
}
