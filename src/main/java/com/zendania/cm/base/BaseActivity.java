/*
 * Activity base that applies the theme id ThemeUtilities returns for this context, right after the
 * framework's onCreate.
 */
package com.zendania.cm.base;

import android.app.Activity;
import android.os.Bundle;

import com.zendania.android.ui.utils.ThemeUtilities;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtilities.getCurrentThemeId(this));
        
    }

}
