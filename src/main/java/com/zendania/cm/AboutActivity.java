/*
 * About screen that inflates its layout, applies the app fonts to the whole content view, and
 * fills the version label with the label text and the package's version name.
 */
package com.zendania.cm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zendania.cm.base.BaseActivity;

/**
 * About screen showing the app's information and its version.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		MainApplication mainApplication = (MainApplication) getApplication();
		mainApplication.setFonts(findViewById(android.R.id.content));

		TextView version = (TextView) findViewById(R.id.version);
		version.setText(getString(R.string.app_version_label) + " " + getApplicationVersion());
	}

	/**
	 * Looks up this app's own package. The not-found case yields an empty string, which leaves the
	 * label followed by a trailing space.
	 */
	private String getApplicationVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
