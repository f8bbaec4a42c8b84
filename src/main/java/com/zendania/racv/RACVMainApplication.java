/*
 * Supplies the club's settings to the base application: platform default fonts, RACVMainActivity
 * as the main screen, the club navigation provider, and the place search and details URIs from
 * RACVPlaceProvider.
 */
package com.zendania.racv;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;

import com.zendania.cm.MainApplication;
import com.zendania.cm.configuration.NavigationItemProvider;
import com.zendania.racv.configuration.RACVNavigationItemProvider;
import com.zendania.racv.search.RACVPlaceProvider;

public class RACVMainApplication extends MainApplication {

    @Override
    public Typeface getApplicationFont() {
        // The inherited font field is filled on the first call and reused afterwards; getBoldFont
        // does the same with the bold default.
        if (applicationFont == null) {
            applicationFont = Typeface.DEFAULT;
        }
        return applicationFont;
    }

    @Override
    public Typeface getBoldFont() {
        if (applicationFontBold == null) {
            applicationFontBold = Typeface.DEFAULT_BOLD;
        }
        return applicationFontBold;
    }

    @Override
    public Class getMainActivityClass() {
        return RACVMainActivity.class;
    }

    @Override
    public NavigationItemProvider getNavigationItemProvider(Activity activity) {
        return RACVNavigationItemProvider.getInstance(activity);
    }

    @Override
    public Uri getPlaceProviderSearchUri() {
        return RACVPlaceProvider.SEARCH_URI;
    }

    @Override
    public Uri getPlaceProviderDetailsUri() {
        return RACVPlaceProvider.DETAILS_URI;
    }
}
