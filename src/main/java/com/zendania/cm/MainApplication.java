/*
 * Application object that hands out app-wide shared objects: fonts that fall back to the system
 * defaults, the activity and fragment classes screens launch, the navigation item provider, a
 * lazily built FragmentFactory, place-search URIs and an analytics tracker. setFonts walks a view
 * tree and applies the regular or bold application font.
 */
package com.zendania.cm;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.configuration.DefaultNavigationItemProvider;
import com.zendania.cm.configuration.NavigationItemProvider;
import com.zendania.cm.ecodrive.widgets.LegendFooter;
import com.zendania.cm.login.LoginActivity;
import com.zendania.cm.search.PlaceProvider;

import java.util.logging.Logger;

public class MainApplication extends Application {

	protected Typeface applicationFont;

	protected Typeface applicationFontBold;

	private final Logger log = Logger.getLogger(getClass().toString());

	protected FragmentFactory fragmentFactory;

	/*
	 * Iterates recursively through the view objects and looks for TextViews
	 * and LegendFooters to set the font on.
	 */
	public void setFonts(View v) {
		// Recurses into every ViewGroup child. An exception is caught inside the failing call, so
		// only that view's subtree is skipped and its siblings are still processed.
		try {
			if (v instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) v;
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					View child = viewGroup.getChildAt(i);
					setFonts(child);
				}
			} else if (v instanceof TextView) {
				setTypeface((TextView) v);
			} else if (v instanceof LegendFooter) {
				((LegendFooter) v).setTypeface(getApplicationFont());
			} else {
				log.warning("unrecognised view: " + v);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setTypeface(TextView textView) {
		if (textView != null) {
			// A view that is already bold gets the bold font, so emphasis survives the font swap.
			if (textView.getTypeface() != null && textView.getTypeface().isBold()) {

				textView.setTypeface(this.getBoldFont());
			} else {

				textView.setTypeface(this.getApplicationFont());
			}
		}
		
	}

	public Typeface getApplicationFont() {
		// Falls back to Typeface.DEFAULT when no font was assigned to the field.
		if (applicationFont == null) {
			applicationFont = Typeface.DEFAULT;
		}
		return applicationFont;
	}
	
	public Typeface getBoldFont() {
		if (applicationFontBold == null) {
			applicationFontBold = Typeface.DEFAULT_BOLD;
		}
		return applicationFontBold;
	}

	public Class getMainActivityClass() {
		return MainActivity.class;
	}
	
	public Class getLoginActivityClass() {
		return LoginActivity.class;
	}
	
	public Class getAboutActivityClass() {
		return AboutActivity.class;
	}
	
	public Class getStartUpClass() {
		return Startup.class;
	}
	
	public Fragment getDefaultFragment() {
		return new DefaultFragment();
	}

	public NavigationItemProvider getNavigationItemProvider(Activity activity) {
		return DefaultNavigationItemProvider.getInstance(activity);
	}

	public FragmentFactory getFragmentFactory(Activity activity) {

		// Built once, using the activity from the first call. Later callers get the same factory
		// whatever activity they pass.
		if (fragmentFactory == null) {
			fragmentFactory = new FragmentFactory(activity,
					getNavigationItemProvider(activity).getAllNavigationItems());
		}
		return fragmentFactory;
	}
	
	public Uri getPlaceProviderSearchUri() {
		return PlaceProvider.SEARCH_URI;
	}

	public Uri getPlaceProviderDetailsUri() {
		return PlaceProvider.DETAILS_URI;
	}
	
	public String getDefaultFavouritesPropertiesFileName() {
		return "default_favourites.properties";
	}

	public synchronized Tracker getGlobalTracker() {
	    // synchronized guards the call, but a new tracker is created from the global_tracker
	    // configuration every time.
	    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	    // To enable debug logging use: adb shell setprop log.tag.GAv4 DEBUG
	    return analytics.newTracker(R.xml.global_tracker);
	}

}
