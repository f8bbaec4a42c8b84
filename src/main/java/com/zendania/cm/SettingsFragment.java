/*
 * Base for settings pages; updateSettings saves a page's values.
 */
package com.zendania.cm;

import android.support.v4.app.Fragment;

public abstract class SettingsFragment extends Fragment{  
    public abstract void updateSettings();  
}
