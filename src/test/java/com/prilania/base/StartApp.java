package com.prilania.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prilania.base.ui.mime.book.BookImportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: opens the launcher screen, saves target/start.png and prints the
 * texts on the screen. Not part of the test run (the name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BookImportActivity activity = Robolectric.buildActivity(BookImportActivity.class).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Ui.idle();
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Ui.texts(root).forEach(System.out::println);
    }
}
