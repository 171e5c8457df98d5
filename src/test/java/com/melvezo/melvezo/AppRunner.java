/*
 * Launches the app's first screen through AppTest.updated, which waits until Sign-in is enabled,
 * then prints each visible view of the window, one line apiece. With NATIVE graphics it also draws
 * the decor view into a bitmap and writes it as a PNG under the app.out directory, or under target
 * when that property is unset.
 */
package com.melvezo.melvezo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program the way its host would (mvn -q test-compile exec:exec@run-app): UpdateActivity under
 * Robolectric with the web host stand-in running, then prints what the screen shows and, with NATIVE graphics
 * (x86_64), saves target/screenshots/update.png.
 */
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class AppRunner extends AppTest {

    @Test
    public void start() throws Exception {
        updated();
        View root = update.getWindow().getDecorView();
        print(root, "");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor view's laid-out size, and createBitmap throws if either
            // side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("app.out", "target"), "screenshots/update.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only a positive id is looked up as a resource name, so views with NO_ID (-1) print no
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String enabled = view.isEnabled() ? "" : " (disabled)";
        System.out.println(indent + view.getClass().getSimpleName() + id + " [" + view.getWidth() + "x" + view.getHeight() + "]" + text + enabled);
        if (view instanceof ViewGroup) {
            // Each child's line is indented two spaces more than its parent's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
