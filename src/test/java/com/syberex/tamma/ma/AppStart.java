/*
 * Starts the app through AppHost and prints every visible, non-empty text on the main screen in
 * view-tree order. It then draws the whole decor view into a 1080 by 1920 PNG, using Robolectric's
 * native graphics so the pixels are real.
 */
package com.syberex.tamma.ma;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, run by the README's start command (not a test: its name matches no test
 * pattern). It starts the app as Android would, prints what the main screen shows and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity main = AppHost.start().get();
        View screen = main.getWindow().getDecorView();
        System.out.println("Main screen of " + main.getString(R.string.app_name) + ":");
        printTexts(screen);

        // EXACTLY specs force a phone-sized 1080 by 1920 layout whatever the emulated display is.
        // The layout call then places the views before they are drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist; FileOutputStream does not create it.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }

    static void printTexts(View view) {
        // A hidden view skips its whole subtree, matching what would be drawn.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
