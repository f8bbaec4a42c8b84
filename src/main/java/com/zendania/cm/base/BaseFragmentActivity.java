/*
 * FragmentActivity base that applies the theme id ThemeUtilities returns for this context once the
 * parent's onCreate has run.
 */
package com.zendania.cm.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zendania.android.ui.utils.ThemeUtilities;

public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtilities.getCurrentThemeId(this));
	}

}
