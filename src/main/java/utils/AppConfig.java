package utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppConfig {

    /**
     * Opens this app's page in the store app, else on the web. NEW_TASK lets an application
     * context start it.
     */
    public static void OpenAppForRating(Context context) {
        String packageName = context.getPackageName();
        try {
            openUri(context, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openUri(Context context, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
