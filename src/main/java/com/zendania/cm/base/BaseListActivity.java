/*
 * ListActivity base that sets the theme ThemeUtilities chooses for this context after the parent's
 * onCreate.
 */
package com.zendania.cm.base;

import android.app.ListActivity;
import android.os.Bundle;

import com.zendania.android.ui.utils.ThemeUtilities;

public class BaseListActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtilities.getCurrentThemeId(this));
	}

}
