/*
 * Opens the Facebook app through its launch intent when it is installed. Otherwise it opens the
 * app's store listing, first through a market URI and, if no activity handles that, through the
 * store's web page.
 */
package com.zendania.cm.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a check-in over to the Facebook app, or to its store page when the app is not installed.
 */
public class FacebookNative {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static void checkIn(Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + FACEBOOK_PACKAGE)));
            } catch (ActivityNotFoundException anfe) {
                // This web fallback is not wrapped, so on a device with no browser the
                // ActivityNotFoundException reaches the caller.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + FACEBOOK_PACKAGE)));
            }
        }
    }
}
