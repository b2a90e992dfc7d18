package utils;

import android.content.Context;

/**
 * Screen size in pixels, read once from the display metrics by Init.
 */
public class Uscreen {

    public static int width;

    public static void Init(Context context) {
        width = context.getResources().getDisplayMetrics().widthPixels;
    }
}
