/*
 * Opens the discounts companion app named by a themed package-name resource, or sends the user to
 * its store listing when it is not installed. Both methods get the package name the same way:
 * ThemeUtilities resolves the discount_app_pkg_name theme attribute to a string resource.
 * launchApp calls isAppInstalled to choose between starting the app and opening the store.
 */
package com.zendania.cm.discounts;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import com.zendania.android.ui.utils.ThemeUtilities;
import com.zendania.cm.R;

import java.util.List;

public class DiscountsAppLauncher {

    /**
     * Looks the package up by name. A NameNotFoundException leaves info null, so a missing package
     * returns false instead of throwing.
     */
    public static boolean isAppInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

        //Return if the package is installed
        String packageName = context.getResources().getString(ThemeUtilities.getResourceId(context, R.attr.discount_app_pkg_name));
        try {
            info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return info != null;
    }

    public static void launchApp(Context context) {
        Resources resources = context.getResources();
        String packageName = resources.getString(ThemeUtilities.getResourceId(context, R.attr.discount_app_pkg_name));
        if (isAppInstalled(context)) {
            Intent itemsIntent = new Intent(Intent.ACTION_MAIN);
            itemsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager manager = context.getPackageManager();
            // Every launcher activity on the device is listed and scanned by package name. If the
            // package has several launcher activities, the last match in the list is the one
            // launched.
            List<ResolveInfo> itemsList = manager.queryIntentActivities(itemsIntent, 0);
            String className = null;
            for (int i = 0; i < itemsList.size(); i++) {
                if (packageName.equals(itemsList.get(i).activityInfo.packageName)) {
                    className = itemsList.get(i).activityInfo.name;    //Returns the Discounts.App class name dynamically
                }
            }
            // When the package is installed but has no launcher activity, nothing is started.
            if (className != null) {    //Handle to launch discounts app
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.setClassName(packageName, className);
                context.startActivity(i);
            }
        } else {
            // The market scheme needs a store app to handle it. When none is present,
            // startActivity throws ActivityNotFoundException and the same listing is opened as a
            // web URL instead.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
    }
}
