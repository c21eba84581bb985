package com.galvimex.andpreussenmunster;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host here runs it: the launcher activity, the splash handing over to the
 * menu, and a picture of the screen in target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * NATIVE graphics mode makes the draw below render real pixels into the PNG.
     */
    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        // The splash gets up to 20 s to start the menu.
        Activity menu = Host.next(splash, 20000);
        assertTrue(menu instanceof MenuPreussenActivity);
        Host.idle(3000);
        View root = menu.getWindow().getDecorView();
        // createBitmap throws when the decor view has a width or height of 0, that is, when it is
        // not laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
