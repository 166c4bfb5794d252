package com.elleza.ztcnative;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The start: runs the launcher under Robolectric against the replacement server and walks a first run
 * (guide, school chooser, login as a student, home), printing each screen and saving a PNG of it where
 * native graphics work (-Drobolectric.graphicsMode=NATIVE on x86). Run by start.sh, not by the test suite.
 */
public class AppStart extends AppTest {
    private static int shot;

    static void screen(Activity a) {
        waitFor("the screen to settle", () -> true);
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) return;
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", (++shot) + "-" + a.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + file);
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("   no screenshot: " + e);
        }
    }

    @Test
    public void start() {
        Activity home = loginAs("s001", "123456", AppStart::screen);
        waitFor("the school tab", () -> shows(home, "学校通知"));
        screen(home);
    }
}
